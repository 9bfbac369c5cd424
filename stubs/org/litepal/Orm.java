// Part of the LitePal stand-in (not the real library): the SQLite engine behind LitePal,
// FluentQuery and LitePalSupport. Only save() is public, for LitePalSupport; the app never
// calls this class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public final class Orm {

    /**
     * In this stub the database name is fixed, the version is always 1, and tables follow the
     * model classes on first use; LitePal itself takes the name, version and mapped classes from
     * its litepal.xml asset.
     */
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> readyTables = new HashSet<>();

    private Orm() {
    }

    /** Keeps the context; a new initialize starts over with a fresh helper and table checks. */
    static synchronized void init(Context appContext) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        readyTables.clear();
        context = appContext;
    }

    /** Inserts (id 0) or updates by id; returns the row id, or -1 on failure. */
    public static synchronized long save(Object model, long id) {
        SQLiteDatabase db = ready(model.getClass());
        String table = model.getClass().getSimpleName();
        ContentValues values = new ContentValues();
        for (Field f : columns(model.getClass())) {
            put(values, f.getName(), get(f, model));
        }
        if (id <= 0) {
            return db.insert(table, null, values);
        }
        return db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0 ? id : -1;
    }

    static synchronized <T> List<T> query(Class<T> cls, String where, String[] args, String limit) {
        SQLiteDatabase db = ready(cls);
        List<Field> fields = columns(cls);
        String[] cols = new String[fields.size() + 1];
        cols[0] = "id";
        for (int i = 0; i < fields.size(); i++) {
            cols[i + 1] = fields.get(i).getName();
        }
        ArrayList<T> rows = new ArrayList<>();
        Cursor c = db.query(cls.getSimpleName(), cols, where, args, null, null, "id", limit);
        try {
            while (c.moveToNext()) {
                T row = newInstance(cls);
                set(baseObjIdField(), row, c.getLong(0));
                for (int i = 0; i < fields.size(); i++) {
                    read(fields.get(i), row, c, i + 1);
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    static synchronized int delete(Class<?> cls, String where, String[] args) {
        return ready(cls).delete(cls.getSimpleName(), where, args);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2
                ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Opens the database and creates or widens the table of this class on first use. */
    private static SQLiteDatabase ready(Class<?> cls) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (readyTables.contains(cls)) {
            return db;
        }
        String table = cls.getSimpleName();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }
        for (Field f : columns(cls)) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        readyTables.add(cls);
        return db;
    }

    /** Stored fields: non-static, non-transient fields of supported types, up to LitePalSupport. */
    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        names.add("id");
        for (Class<?> k = cls; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null
                        || !names.add(f.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : null;
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Boolean) {
            values.put(name, (Boolean) v ? 1L : 0L);
        } else if (v instanceof Date) {
            values.put(name, ((Date) v).getTime());
        } else if (v instanceof Integer || v instanceof Long) {
            values.put(name, ((Number) v).longValue());
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else {
            values.put(name, (String) v);
        }
    }

    /** Sets a field from the cursor; a NULL leaves a primitive at its constructor value. */
    private static void read(Field f, Object row, Cursor c, int i) {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                set(f, row, null);
            }
        } else if (t == int.class || t == Integer.class) {
            set(f, row, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            set(f, row, c.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            set(f, row, c.getLong(i) != 0);
        } else if (t == float.class || t == Float.class) {
            set(f, row, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            set(f, row, c.getDouble(i));
        } else if (t == Date.class) {
            set(f, row, new Date(c.getLong(i)));
        } else {
            set(f, row, c.getString(i));
        }
    }

    private static Field baseObjIdField() {
        try {
            Field f = LitePalSupport.class.getDeclaredField("baseObjId");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
