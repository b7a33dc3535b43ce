// Stand-in for the management server's owned object: keeps the fields it is read with.
package com.velrino.management.dlecommon.ngm_api;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CpmiOwned {

    @JsonAnySetter
    @JsonAnyGetter
    private final Map<String, Object> fields = new LinkedHashMap<>();

    /** The fields as text, one ":name (value)" each. */
    public String toFwset() {
        return fields.entrySet().stream()
                .map(field -> ":" + field.getKey() + " (" + field.getValue() + ")")
                .collect(Collectors.joining(" ", "(", ")"));
    }
}
