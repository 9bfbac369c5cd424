// Stand-in for LitePal's LitePalSupport base class (org.litepal.crud), not the real library:
// a model saved in a table named after its class, with the row id in baseObjId.
package org.litepal.crud;

import org.litepal.LitePal;
import org.litepal.Orm;

public class LitePalSupport {

    protected long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts when not saved yet (and takes the new id), else updates the row by id. */
    public boolean save() {
        long id = Orm.save(this, baseObjId);
        if (id <= 0) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Deletes the row by id and resets baseObjId to 0; returns the rows deleted. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int n = LitePal.deleteAll(getClass(), "id = ?", String.valueOf(baseObjId));
        baseObjId = 0;
        return n;
    }
}
