// Stand-in for the management server's TLS rule site category column.
package com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase;

import com.velrino.infrastructure.types.CPUUID;

import java.util.List;

public class TLSRuleSiteCategoryField extends TLSRuleField {

    private List<CPUUID> siteCategories;

    public void setSiteCategories(List<CPUUID> siteCategories) {
        this.siteCategories = siteCategories;
    }
}
