// Stand-in for the management server's TLS policy service: the default TLS inspection layer in the in-memory store.
package com.velrino.management.ssl_inspection.dle.services;

import com.velrino.infrastructure.types.CPUUID;
import com.velrino.management.coresvc.ObjectCrudSvc;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSInspectionRulebase;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRule;
import com.velrino.objects.rulebase.RulebaseSection;

public class TLSPolicySvc {

    private final ObjectCrudSvc objectCrudSvc;
    private CPUUID defaultLayerId;

    public TLSPolicySvc(ObjectCrudSvc objectCrudSvc) {
        this.objectCrudSvc = objectCrudSvc;
    }

    /** On first call creates the default layer, whose root section holds one default rule; then its id. */
    public CPUUID getOrCreateDefaultTLSInspectionRulebase() {
        if (defaultLayerId == null) {
            TLSInspectionRulebase layer = objectCrudSvc.createInstance(TLSInspectionRulebase.class, null, true);
            RulebaseSection rootSection = objectCrudSvc.createInstance(RulebaseSection.class, null, false);
            TLSRule defaultRule = objectCrudSvc.createInstance(TLSRule.class, null, true);
            defaultRule.setName("Default");
            rootSection.getChildren().add(defaultRule.getObjId());
            layer.setRootSection(rootSection);
            defaultLayerId = layer.getObjId();
        }
        return defaultLayerId;
    }
}
