// Stand-in for the management server's stored object: its id and the folder it was created in.
package com.velrino.objects;

import com.velrino.infrastructure.types.CPUUID;

public class DbObject {

    private CPUUID objId;
    private CPUUID folder;

    public CPUUID getObjId() {
        return objId;
    }

    public void setObjId(CPUUID objId) {
        this.objId = objId;
    }

    public void setFolder(CPUUID folder) {
        this.folder = folder;
    }
}
