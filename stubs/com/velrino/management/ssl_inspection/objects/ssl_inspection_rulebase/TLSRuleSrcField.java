// Stand-in for the management server's TLS rule source column.
package com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase;

import com.velrino.infrastructure.types.CPUUID;

import java.util.List;

public class TLSRuleSrcField extends TLSRuleField {

    private List<CPUUID> srcs;

    public void setSrcs(List<CPUUID> srcs) {
        this.srcs = srcs;
    }
}
