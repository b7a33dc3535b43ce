// Stand-in for the management server's log: prints the level, the logger's class, the message and its arguments.
package com.velrino.infrastructure.logging;

import java.util.Arrays;

public final class TdLog {

    private TdLog() {
    }

    public static void info(CPLogger logger, String message, Object... args) {
        print("INFO", logger, message, args);
    }

    public static void warn(CPLogger logger, String message, Object... args) {
        print("WARN", logger, message, args);
    }

    public static void error(CPLogger logger, String message, Object... args) {
        print("ERROR", logger, message, args);
    }

    public static void debug(CPLogger logger, String message, Object... args) {
        print("DEBUG", logger, message, args);
    }

    public static void info(String message, Object... args) {
        print("INFO", null, message, args);
    }

    public static void error(String message, Object... args) {
        print("ERROR", null, message, args);
    }

    private static void print(String level, CPLogger logger, String message, Object[] args) {
        System.out.println(level + (logger == null ? "" : " [" + logger.getName() + "]") + " " + message
                + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }
}
