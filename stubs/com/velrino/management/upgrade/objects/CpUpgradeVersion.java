// Stand-in for the management server's versions, oldest first: an upgrade steps from each to the next.
package com.velrino.management.upgrade.objects;

public enum CpUpgradeVersion {
    V_R80_30,
    V_R80_40,
    V_R81
}
