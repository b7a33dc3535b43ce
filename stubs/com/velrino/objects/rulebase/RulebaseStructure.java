// Stand-in for the management server's structure of a rulebase, read from its response.
package com.velrino.objects.rulebase;

public class RulebaseStructure {

    private final RulebaseResponse response;

    public RulebaseStructure(RulebaseResponse response) {
        this.response = response;
    }

    public OrderedRulebase getRulebase() {
        return response.getRulebase();
    }

    public RulebaseSection getRootSection() {
        return getRulebase().getRootSection();
    }
}
