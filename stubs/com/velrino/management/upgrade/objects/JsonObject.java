// Stand-in for the management server's view of a database object's JSON, over a Jackson node.
package com.velrino.management.upgrade.objects;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.types.CPUUID;

public class JsonObject {

    private final JsonNode node;

    public JsonObject(JsonNode node) {
        this.node = node;
    }

    /** The field, or null where it is missing. */
    public JsonObject get(String field) {
        JsonNode value = node.get(field);
        return value == null ? null : new JsonObject(value);
    }

    /** The field, or null where it is missing or no array. */
    public JsonObject getArray(String field) {
        JsonNode value = node.get(field);
        return value == null || !value.isArray() ? null : new JsonObject(value);
    }

    public int size() {
        return node.size();
    }

    public JsonObject getFromArray(int index) {
        return new JsonObject(node.get(index));
    }

    /** The node as a plain Java value: text as String, null as null. */
    public Object deserialize() {
        return JacksonContext.getObjectMapper().convertValue(node, Object.class);
    }

    public void put(String field, JsonObject value) {
        ((ObjectNode) node).set(field, value.node);
    }

    public String getString(String field) {
        JsonNode value = node.get(field);
        return value == null ? null : value.asText();
    }

    public Boolean getBoolean(String field) {
        JsonNode value = node.get(field);
        return value == null ? null : value.asBoolean();
    }

    public CPUUID getUuid(String field) {
        String text = getString(field);
        return text == null ? null : CPUUID.fromString(text);
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
