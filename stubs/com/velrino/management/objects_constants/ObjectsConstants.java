// Stand-in for the management server's constant object ids; the ids are of this stand-in's making.
package com.velrino.management.objects_constants;

import com.velrino.infrastructure.types.CPUUID;

public final class ObjectsConstants {

    public static final class Access {
        public static final CPUUID INTERNET_OBJID = CPUUID.fromString("00000000-0000-4000-a000-000000000001");
    }

    public static final class TLSInspectionRulebase {
        public static final CPUUID INSPECT_OBJID = CPUUID.fromString("00000000-0000-4000-a000-000000000002");
        public static final CPUUID BYPASS_OBJID = CPUUID.fromString("00000000-0000-4000-a000-000000000003");
    }
}
