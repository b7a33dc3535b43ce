// Stand-in for the management server's TLS inspection rule.
package com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase;

import com.velrino.infrastructure.types.CPUUID;
import com.velrino.objects.rulebase.RulebaseRule;

import java.util.List;

public class TLSRule extends RulebaseRule {

    private TLSRuleSrcField srcs;
    private TLSRuleDstField dsts;
    private TLSRuleSvcField svcs;
    private TLSRuleSiteCategoryField siteCategory;
    private List<CPUUID> blades;
    private List<CPUUID> installOnTargets;
    private CPUUID action;
    private CPUUID track;
    private CPUUID certificate;

    public void setSrcs(TLSRuleSrcField srcs) {
        this.srcs = srcs;
    }

    public void setDsts(TLSRuleDstField dsts) {
        this.dsts = dsts;
    }

    public void setSvcs(TLSRuleSvcField svcs) {
        this.svcs = svcs;
    }

    public void setSiteCategory(TLSRuleSiteCategoryField siteCategory) {
        this.siteCategory = siteCategory;
    }

    public void setBlades(List<CPUUID> blades) {
        this.blades = blades;
    }

    public void setInstallOnTargets(List<CPUUID> installOnTargets) {
        this.installOnTargets = installOnTargets;
    }

    public void setAction(CPUUID action) {
        this.action = action;
    }

    public void setTrack(CPUUID track) {
        this.track = track;
    }

    public void setCertificate(CPUUID certificate) {
        this.certificate = certificate;
    }
}
