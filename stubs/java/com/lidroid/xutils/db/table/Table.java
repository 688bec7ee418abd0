// Small stand-in for xUtils 2 (com.lidroid.xutils): how an entity class maps to a table.
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table name: @Table(name), else the class name with '.' turned into '_'. Columns: the fields of the
 * class and its superclasses that are not static, transient or @Transient and have a storable type;
 * the column name is @Column(column), else the field name. The field named "id" (or "_id") is the
 * primary key, auto-increment when it is a whole number.
 */
public class Table {
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    public final String tableName;
    /** Column name to field, the id column included. */
    public final Map<String, Field> columns = new LinkedHashMap<>();
    public String idColumn;
    public Field idField;

    private Table(Class<?> entityType) {
        com.lidroid.xutils.db.annotation.Table t = entityType.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
        tableName = t != null && t.name().length() > 0 ? t.name() : entityType.getName().replace('.', '_');
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class)
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                Column col = f.getAnnotation(Column.class);
                String name = col != null && col.column().length() > 0 ? col.column() : f.getName();
                if (columns.containsKey(name)) {
                    continue;
                }
                f.setAccessible(true);
                columns.put(name, f);
                if (idField == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                    idField = f;
                    idColumn = name;
                }
            }
        }
    }

    public static synchronized Table get(DbUtils db, Class<?> entityType) {
        Table table = TABLES.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    public boolean isAutoIncrement() {
        Class<?> t = idField.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    /** SQLite column type for a field type, or null when the type is not stored. */
    public static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t == byte[].class ? "BLOB" : null;
    }
}
