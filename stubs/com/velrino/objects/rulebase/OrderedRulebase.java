// Stand-in for the management server's ordered rulebase (a layer): its rules stand in its root section.
package com.velrino.objects.rulebase;

import com.velrino.objects.DbObject;

public class OrderedRulebase extends DbObject {

    private RulebaseSection rootSection;

    public RulebaseSection getRootSection() {
        return rootSection;
    }

    public void setRootSection(RulebaseSection rootSection) {
        this.rootSection = rootSection;
    }
}
