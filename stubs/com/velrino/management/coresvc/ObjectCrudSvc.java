// Stand-in for the management server's object service: creates objects in the in-memory store.
package com.velrino.management.coresvc;

import com.velrino.objects.DbObject;
import com.velrino.infrastructure.types.CPUUID;

public class ObjectCrudSvc {

    private final InMemoryStore store;

    public ObjectCrudSvc(InMemoryStore store) {
        this.store = store;
    }

    /** A new object of that class with a new id, in that folder, kept in the store when persist is set. */
    public <T extends DbObject> T createInstance(Class<T> type, CPUUID folderId, boolean persist) {
        T object;
        try {
            object = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getSimpleName(), e);
        }
        object.setObjId(store.newId());
        object.setFolder(folderId);
        if (persist) {
            store.put(object);
        }
        return object;
    }
}
