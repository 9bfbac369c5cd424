// Stand-in for the LitePal ORM library (org.litepal), not the real one: a small ORM on
// android.database.sqlite with the part of LitePal's API that the app calls.
package org.litepal;

import android.content.Context;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        Orm.init(app != null ? app : context);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = Orm.query(modelClass, "id = ?", new String[]{String.valueOf(id)}, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All rows (no ids) or the rows with these ids, ordered by id, in a mutable list. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return Orm.query(modelClass, null, null, null);
        }
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return Orm.query(modelClass, where.append(')').toString(), args, null);
    }

    /** conditions[0] is the where clause, the rest its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(Orm.clause(conditions), Orm.args(conditions));
    }

    /** Deletes the matching rows (all rows without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Orm.delete(modelClass, Orm.clause(conditions), Orm.args(conditions));
    }
}
