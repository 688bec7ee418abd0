// Small stand-in for AndBase (com.ab): how an entity class maps to a table.
package com.ab.db.orm;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Table name: @Table(name), else the simple class name. Columns: the non-static, non-transient fields
 * (superclasses included) of type String, int, long, boolean, float, double or their boxes, named by
 * @Column(name), else by the field name. The field "_id" or "id" is the auto-increment primary key.
 */
public class TableHelper {
    public final String tableName;
    public final Map<String, Field> columns = new LinkedHashMap<>();
    public Field idField;
    public String idColumn;

    public TableHelper(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        tableName = table != null ? table.name() : clazz.getSimpleName();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                String name = column != null ? column.name() : f.getName();
                f.setAccessible(true);
                columns.put(name, f);
                if (idField == null && (f.getName().equals("_id") || f.getName().equals("id"))) {
                    idField = f;
                    idColumn = name;
                }
            }
        }
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        String sep = "";
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(sep).append('"').append(e.getKey()).append("\" ").append(e.getValue() == idField
                    ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(e.getValue().getType()));
            sep = ", ";
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class) {
            return "INTEGER";
        }
        return t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : null;
    }
}
