// Stand-in for the management server's TLS rule service column.
package com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase;

import com.velrino.infrastructure.types.CPUUID;

import java.util.List;

public class TLSRuleSvcField extends TLSRuleField {

    private List<CPUUID> svcs;

    public void setSvcs(List<CPUUID> svcs) {
        this.svcs = svcs;
    }
}
