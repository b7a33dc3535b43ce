// Stand-in for the management server's upgrade environment: the domain upgraded and the rule versions already run.
package com.velrino.management.upgrade.objects;

import com.velrino.infrastructure.types.CPUUID;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class UpgradeEnvironment {

    private final String currDomain;
    private final Map<CPUUID, Set<Integer>> ruleVersions = new HashMap<>();

    public UpgradeEnvironment(String currDomain) {
        this.currDomain = currDomain;
    }

    public String getCurrDomain() {
        return currDomain;
    }

    /** The versions of that rule already run, or null where it never ran. */
    public Set<Integer> getRuleVersionsById(CPUUID ruleId) {
        return ruleVersions.get(ruleId);
    }

    public void addRuleVersion(CPUUID ruleId, int version) {
        ruleVersions.computeIfAbsent(ruleId, id -> new TreeSet<>()).add(version);
    }
}
