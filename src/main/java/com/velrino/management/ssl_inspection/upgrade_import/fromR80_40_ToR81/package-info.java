/**
 * Applies the rules in this package only to upgrades from V_R80_40 to V_R81.
 */
@RelevantVersions(fromVersion = CpUpgradeVersion.V_R80_40, toVersion = CpUpgradeVersion.V_R81)
package com.velrino.management.ssl_inspection.upgrade_import.fromR80_40_ToR81;

import com.velrino.management.upgrade.anno.RelevantVersions;
import com.velrino.management.upgrade.objects.CpUpgradeVersion;
