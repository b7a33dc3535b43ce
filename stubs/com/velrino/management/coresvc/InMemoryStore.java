// Stand-in for the management server's database: the objects by id and the folders by path, in memory.
package com.velrino.management.coresvc;

import com.velrino.infrastructure.types.CPUUID;
import com.velrino.objects.DbObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InMemoryStore {

    private final Map<CPUUID, DbObject> objects = new LinkedHashMap<>();
    private final Map<String, CPUUID> folders = new LinkedHashMap<>();

    CPUUID newId() {
        return CPUUID.fromString(UUID.randomUUID().toString());
    }

    void put(DbObject object) {
        objects.put(object.getObjId(), object);
    }

    void remove(CPUUID id) {
        objects.remove(id);
    }

    CPUUID folderId(String path) {
        return folders.computeIfAbsent(path, folder -> newId());
    }

    public DbObject get(CPUUID id) {
        return objects.get(id);
    }

    /** The stored objects of that class, in the order they were stored. */
    public <T> List<T> all(Class<T> type) {
        return objects.values().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
