// Stand-in for the management server's legacy SSL inspection rulebase object: its rules are owned objects.
package com.velrino.objects.ssl_inspection_rulebase.dummy;

import com.velrino.management.dlecommon.ngm_api.CpmiOwned;
import com.velrino.objects.DbObject;

import java.util.ArrayList;
import java.util.List;

public class CpmiSslInspectionRulebase extends DbObject {

    private List<CpmiOwned> rule = new ArrayList<>();

    public List<CpmiOwned> getRule() {
        return rule;
    }

    public void setRule(List<CpmiOwned> rule) {
        this.rule = rule;
    }
}
