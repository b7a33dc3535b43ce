// Stand-in for the management server's TLS rule destination column.
package com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase;

import com.velrino.infrastructure.types.CPUUID;

import java.util.List;

public class TLSRuleDstField extends TLSRuleField {

    private List<CPUUID> dsts;

    public void setDsts(List<CPUUID> dsts) {
        this.dsts = dsts;
    }
}
