// Stand-in for the management server's logger: names the class that logs.
package com.velrino.infrastructure.logging;

public class CPLogger {

    private final Class<?> owner;

    public CPLogger(Class<?> owner) {
        this.owner = owner;
    }

    public String getName() {
        return owner.getSimpleName();
    }
}
