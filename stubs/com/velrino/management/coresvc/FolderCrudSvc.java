// Stand-in for the management server's folder service: one id per folder path, kept in the in-memory store.
package com.velrino.management.coresvc;

import com.velrino.infrastructure.types.CPUUID;

public class FolderCrudSvc {

    private final InMemoryStore store;

    public FolderCrudSvc(InMemoryStore store) {
        this.store = store;
    }

    public CPUUID getFolderIdByPath(String path) {
        return store.folderId(path);
    }
}
