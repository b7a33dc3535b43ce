// Stand-in for the management server's object id: holds the id's text, whatever string it is handed.
package com.velrino.infrastructure.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

public final class CPUUID {

    private final String text;

    private CPUUID(String text) {
        this.text = text;
    }

    @JsonCreator
    public static CPUUID fromString(String text) {
        return new CPUUID(text);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CPUUID && Objects.equals(text, ((CPUUID) other).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }

    @JsonValue
    @Override
    public String toString() {
        return text;
    }
}
