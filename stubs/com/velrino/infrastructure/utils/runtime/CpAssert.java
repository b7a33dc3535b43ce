// Stand-in for the management server's runtime assertion: logs the failed assertion and returns.
package com.velrino.infrastructure.utils.runtime;

import com.velrino.infrastructure.logging.CPLogger;
import com.velrino.infrastructure.logging.TdLog;

public final class CpAssert {

    private static final CPLogger logger = new CPLogger(CpAssert.class);

    private CpAssert() {
    }

    public static void fail(String message, Object... args) {
        TdLog.error(logger, "assertion failed: " + message, args);
    }
}
