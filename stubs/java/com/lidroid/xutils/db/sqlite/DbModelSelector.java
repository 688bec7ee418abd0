// Small stand-in for xUtils 2 (com.lidroid.xutils): a query returning chosen columns (DbModel rows).
package com.lidroid.xutils.db.sqlite;

import android.text.TextUtils;

import java.util.List;

public class DbModelSelector {
    private final Selector<?> selector;
    private String[] columnExpressions;
    private String groupByColumnName;

    DbModelSelector(Selector<?> selector, String[] columnExpressions, String groupByColumnName) {
        this.selector = selector;
        this.columnExpressions = columnExpressions;
        this.groupByColumnName = groupByColumnName;
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(Selector.from(entityType), null, null);
    }

    public DbModelSelector select(String... columnExpressions) {
        this.columnExpressions = columnExpressions;
        return this;
    }

    public DbModelSelector where(String columnName, String op, Object value) {
        selector.where(columnName, op, value);
        return this;
    }

    public DbModelSelector and(String columnName, String op, Object value) {
        selector.and(columnName, op, value);
        return this;
    }

    public DbModelSelector groupBy(String columnName) {
        groupByColumnName = columnName;
        return this;
    }

    public DbModelSelector orderBy(String columnName, boolean desc) {
        selector.orderBy(columnName, desc);
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    public List<Object> getBindArgs() {
        return selector.getBindArgs();
    }

    @Override
    public String toString() {
        // Unlike xUtils 2, this stub has no having, limit or offset, so the SQL holds only
        // columns, FROM, WHERE, GROUP BY and ORDER BY.
        String cols = columnExpressions == null || columnExpressions.length == 0 ? "*" : TextUtils.join(",", columnExpressions);
        return "SELECT " + cols + selector.clauses(groupByColumnName);
    }
}
