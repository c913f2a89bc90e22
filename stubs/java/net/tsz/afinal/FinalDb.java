// Stand-in for afinal's FinalDb: a small ORM over Android's SQLite (database "afinal.db").
// Each entity class has its own table, named after the class with dots replaced by underscores.
// The columns are the entity's instance fields of simple types (String, numbers, boolean, Date),
// named as the fields. A field named "id" or "_id" is the primary key; a numeric id is given by
// SQLite when the saved entity's id is 0 or null. Entities need a no-argument constructor.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {
    private static final String DB_NAME = "afinal.db";

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * isDebug only switched on SQL logging in the library; the stand-in logs nothing.
     */
    public static FinalDb create(Context context, boolean isDebug) {
        return new FinalDb(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) {
        TableInfo table = tableInfo(entity.getClass());
        ContentValues values = columnValues(table, entity);
        if (table.id != null) {
            Object id = get(table.id, entity);
            // A numeric id of 0 or null is left for SQLite to assign.
            if (!(table.autoId && (id == null || ((Number) id).longValue() == 0))) {
                put(values, table.id.getName(), id);
            }
        }
        db.insertOrThrow(table.name, table.id != null ? table.id.getName() : null, values);
    }

    /**
     * Updates the row with the entity's id.
     */
    public void update(Object entity) {
        TableInfo table = tableInfo(entity.getClass());
        db.update(table.name, columnValues(table, entity), idWhere(table, entity), null);
    }

    /**
     * Writes the entity's columns (not its id) into every row matching strWhere.
     */
    public void update(Object entity, String strWhere) {
        TableInfo table = tableInfo(entity.getClass());
        db.update(table.name, columnValues(table, entity), emptyToNull(strWhere), null);
    }

    /**
     * Deletes the row with the entity's id.
     */
    public void delete(Object entity) {
        TableInfo table = tableInfo(entity.getClass());
        db.delete(table.name, idWhere(table, entity), null);
    }

    /**
     * A null or empty strWhere deletes every row of the class's table.
     */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(tableInfo(clazz).name, emptyToNull(strWhere), null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return findAllByWhere(clazz, strWhere, null);
    }

    /**
     * orderBy is put after ORDER BY as it is, so it may carry a LIMIT too. Never returns null.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        TableInfo table = tableInfo(clazz);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.name);
        if (!TextUtils.isEmpty(strWhere)) {
            sql.append(" WHERE ").append(strWhere);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), null);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                if (table.id != null) {
                    read(cursor, table.id, entity);
                }
                for (Field field : table.columns) {
                    read(cursor, field, entity);
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Looks the class up once and creates its table if the database has none yet. */
    private synchronized TableInfo tableInfo(Class<?> clazz) {
        TableInfo table = tables.get(clazz);
        if (table == null) {
            table = new TableInfo(clazz);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
            if (table.id != null) {
                sql.append('"').append(table.id.getName()).append('"')
                        .append(table.autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
            }
            for (Field field : table.columns) {
                if (sql.charAt(sql.length() - 1) != '(') {
                    sql.append(", ");
                }
                sql.append('"').append(field.getName()).append('"');
            }
            sql.append(')');
            db.execSQL(sql.toString());
            tables.put(clazz, table);
        }
        return table;
    }

    private static String idWhere(TableInfo table, Object entity) {
        Object id = table.id == null ? null : get(table.id, entity);
        if (id == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " has no id value");
        }
        return "\"" + table.id.getName() + "\"=" + (table.autoId ? id.toString() : "'" + id.toString().replace("'", "''") + "'");
    }

    private static ContentValues columnValues(TableInfo table, Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            put(values, field.getName(), get(field, entity));
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        String key = "\"" + column + "\"";
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static void read(Cursor cursor, Field field, Object entity) {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else {
            value = new Date(cursor.getLong(index));
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + clazz.getName(), e);
        }
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    private static boolean isColumnType(Class<?> type) {
        return type == String.class || type == Date.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == float.class || type == Float.class
                || type == double.class || type == Double.class
                || type == boolean.class || type == Boolean.class;
    }

    /** The table of one entity class: its id field (if any) and its other column fields. */
    private static final class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<>();
        Field id;
        boolean autoId;

        TableInfo(Class<?> clazz) {
            name = clazz.getName().replace('.', '_');
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !isColumnType(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    if (id == null && ("id".equals(fieldName) || "_id".equals(fieldName))) {
                        id = field;
                        Class<?> type = field.getType();
                        autoId = type != String.class && type != Date.class && type != boolean.class && type != Boolean.class;
                    } else {
                        columns.add(field);
                    }
                }
            }
        }
    }
}
