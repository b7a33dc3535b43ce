/**
 * Marks the upgrade rules in this package as relevant from version R80_30 to R80_40.
 */
@RelevantVersions(fromVersion = CpUpgradeVersion.V_R80_30, toVersion = CpUpgradeVersion.V_R80_40)
package com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40;

import com.velrino.management.upgrade.anno.RelevantVersions;
import com.velrino.management.upgrade.objects.CpUpgradeVersion;
