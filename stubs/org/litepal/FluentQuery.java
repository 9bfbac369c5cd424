// Stand-in for LitePal's FluentQuery (org.litepal), not the real library: a where clause
// with its arguments, run against the small ORM in Orm.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String where;
    private final String[] args;

    FluentQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Orm.query(modelClass, where, args, null);
    }

    /** The first matching row by id, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = Orm.query(modelClass, where, args, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
