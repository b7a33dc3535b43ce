// Stand-in for the management server's constant TLS inspection object ids; the ids are of this stand-in's making.
package com.velrino.blades_common.constants;

import com.velrino.infrastructure.types.CPUUID;

public final class TLSInspectionObjectsConstants {

    public static final class InstallPolicy {
        public static final CPUUID POLICY_TLS_TARGETS_UID = CPUUID.fromString("00000000-0000-4000-b000-000000000001");
    }

    public static final class Tracks {
        public static final CPUUID NONE_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000001");
        public static final CPUUID ALERT_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000002");
        public static final CPUUID MAIL_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000003");
        public static final CPUUID LOG_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000004");
        public static final CPUUID SNMP_TRAP_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000005");
        public static final CPUUID USER_ALERT_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000006");
        public static final CPUUID USER_ALERT2_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000007");
        public static final CPUUID USER_ALERT3_OBJID = CPUUID.fromString("00000000-0000-4000-c000-000000000008");
    }
}
