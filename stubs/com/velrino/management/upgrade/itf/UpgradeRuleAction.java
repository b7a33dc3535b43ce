// Stand-in for the management server's answer of an upgrade rule: keep the object it upgraded, or skip it.
package com.velrino.management.upgrade.itf;

public enum UpgradeRuleAction {
    UPGRADE,
    SKIP
}
