// Stand-in for xUtils 2 DbUtils: a small ORM over android.database.sqlite, one table per bean class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table name: the bean's class name with '.' as '_'. Columns: the bean's non-static, non-transient fields of
 * plain types (String, numbers, boolean, Date, byte[]), superclasses included; other fields are not stored.
 * The key is the field "id" (or "_id"): an int/long key is AUTOINCREMENT and is set on the bean when it
 * is saved unset (0 or null); any other key is stored as given.
 */
public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static DbUtils instance;

    private final Context context;
    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

    private DbUtils(Context context) {
        this.context = context;
        this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** One instance per application: every caller shares the same database. */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app || !instance.db.isOpen()) {
            instance = new DbUtils(app);
        }
        return instance;
    }

    /**
     * Each save writes the generated key back into the bean (see insert); xUtils 2's plain save
     * leaves the bean's id as it was, and only saveBindingId and saveBindingIdAll set it.
     */
    public synchronized void save(Object entity) throws DbException {
        if (entity instanceof List) {
            saveAll((List<?>) entity);
            return;
        }
        insert(entity, false);
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the bean, or replaces the row with the same key. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        Table t = table(entityType);
        try {
            if (t.exists()) {
                db.delete(t.name, null, null);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        Table t = table(entityType);
        try {
            if (t.exists()) {
                db.delete(t.name, where == null ? null : where.toSql(), where == null ? null : where.getArgs());
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Null when the bean's table was never created, else the rows (maybe none). */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, null);
    }

    /** Null when the table is missing or empty. */
    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<?> list = query(selector, "1");
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    private List<Object> query(Selector selector, String limit) throws DbException {
        Table t = table(selector.getEntityType());
        Cursor c = null;
        try {
            if (!t.exists()) {
                return null;
            }
            WhereBuilder where = selector.getWhere();
            c = db.query(t.name, null, where == null ? null : where.toSql(), where == null ? null : where.getArgs(),
                    null, null, selector.getOrderBy(), limit);
            List<Object> result = new ArrayList<Object>();
            while (c.moveToNext()) {
                result.add(t.read(c));
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void insert(Object entity, boolean replace) throws DbException {
        Table t = table(entity.getClass());
        try {
            t.create();
            ContentValues values = t.values(entity);
            boolean bindId = t.autoId && values.get(t.id.getName()) == null;
            long rowId = db.insertWithOnConflict(t.name, null, values,
                    replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT);
            if (rowId == -1) {
                throw new DbException("insert into " + t.name + " failed");
            }
            if (bindId) {
                t.setId(entity, rowId);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private Table table(Class<?> type) throws DbException {
        Table t = tables.get(type);
        if (t == null) {
            if (sqlType(type) != null || type.getName().startsWith("java.")) {
                throw new DbException("not a bean: " + type.getName());
            }
            t = new Table(type);
            if (t.id == null) {
                throw new DbException(type.getName() + " has no id field");
            }
            tables.put(type, t);
        }
        return t;
    }

    private class Table {
        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field id;
        boolean autoId;
        boolean created;

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(f);
                    if (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        id = f;
                    }
                }
            }
            Class<?> k = id == null ? null : id.getType();
            autoId = k == int.class || k == Integer.class || k == long.class || k == Long.class;
        }

        boolean exists() {
            if (created) {
                return true;
            }
            Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[] {name});
            try {
                created = c.moveToFirst();
            } finally {
                c.close();
            }
            return created;
        }

        void create() {
            if (exists()) {
                return;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            for (int i = 0; i < columns.size(); i++) {
                Field f = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == id) {
                    sql.append(autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            created = true;
        }

        ContentValues values(Object entity) {
            ContentValues cv = new ContentValues();
            try {
                for (Field f : columns) {
                    Object v = f.get(entity);
                    if (f == id && autoId && (v == null || ((Number) v).longValue() == 0)) {
                        continue;
                    }
                    String col = f.getName();
                    if (v == null) {
                        cv.putNull(col);
                    } else if (v instanceof String) {
                        cv.put(col, (String) v);
                    } else if (v instanceof Boolean) {
                        cv.put(col, (Boolean) v ? 1 : 0);
                    } else if (v instanceof Date) {
                        cv.put(col, ((Date) v).getTime());
                    } else if (v instanceof Double || v instanceof Float) {
                        cv.put(col, ((Number) v).doubleValue());
                    } else if (v instanceof Number) {
                        cv.put(col, ((Number) v).longValue());
                    } else if (v instanceof byte[]) {
                        cv.put(col, (byte[]) v);
                    } else {
                        cv.put(col, v.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return cv;
        }

        Object read(Cursor c) {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (Field f : columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> k = f.getType();
                    if (c.isNull(i)) {
                        if (!k.isPrimitive()) {
                            f.set(entity, null);
                        }
                    } else if (k == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (k == int.class || k == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (k == long.class || k == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (k == short.class || k == Short.class) {
                        f.set(entity, c.getShort(i));
                    } else if (k == byte.class || k == Byte.class) {
                        f.set(entity, (byte) c.getInt(i));
                    } else if (k == boolean.class || k == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (k == float.class || k == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (k == double.class || k == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (k == Date.class) {
                        f.set(entity, new Date(c.getLong(i)));
                    } else if (k == byte[].class) {
                        f.set(entity, c.getBlob(i));
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        void setId(Object entity, long rowId) {
            try {
                Class<?> k = id.getType();
                if (k == int.class || k == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String sqlType(Class<?> k) {
        if (k == String.class) {
            return "TEXT";
        }
        if (k == int.class || k == Integer.class || k == long.class || k == Long.class || k == short.class
                || k == Short.class || k == byte.class || k == Byte.class || k == boolean.class
                || k == Boolean.class || k == Date.class) {
            return "INTEGER";
        }
        if (k == float.class || k == Float.class || k == double.class || k == Double.class) {
            return "REAL";
        }
        if (k == byte[].class) {
            return "BLOB";
        }
        // char, Character and java.sql.Date fields get no column type here, so they are not
        // stored; xUtils 2 has column converters that store them.
        return null;
    }
}
