// Small stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Conditions are joined with AND. Operators: "=", "!=", "<", ">", "<=", ">=", "like", "in" (a collection or array). */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return b().expr(columnName, op, value);
    }

    /**
     * Unlike xUtils 2, which writes each value into the SQL text and also has or() and a between
     * operator, this stub binds every value as a ? parameter.
     */
    public WhereBuilder expr(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else if ("in".equalsIgnoreCase(op)) {
            Iterable<?> items = value instanceof Iterable ? (Iterable<?>) value : Arrays.asList((Object[]) value);
            sql.append(" IN (");
            String sep = "";
            for (Object item : items) {
                sql.append(sep).append('?');
                bindArgs.add(item);
                sep = ",";
            }
            sql.append(')');
        } else {
            sql.append(' ').append(op).append(" ?");
            bindArgs.add(value);
        }
        return this;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return expr(columnName, op, value);
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
