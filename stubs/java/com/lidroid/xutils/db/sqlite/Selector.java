// Small stand-in for xUtils 2 (com.lidroid.xutils): a query on one entity table.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** T is the entity type, so that finds return List<T>. */
public class Selector<T> {
    private final Class<T> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<>();

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<>(entityType);
    }

    public Selector<T> where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        whereBuilder.expr(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy.add('"' + columnName + '"' + (desc ? " DESC" : ""));
        return this;
    }

    public DbModelSelector select(String... columnExpressions) {
        return new DbModelSelector(this, columnExpressions, null);
    }

    public DbModelSelector groupBy(String columnName) {
        return new DbModelSelector(this, null, columnName);
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public List<Object> getBindArgs() {
        return whereBuilder == null ? Collections.emptyList() : whereBuilder.getBindArgs();
    }

    /** " FROM table [WHERE ..] [GROUP BY ..] [ORDER BY ..]". */
    String clauses(String groupBy) {
        StringBuilder sb = new StringBuilder(" FROM \"").append(Table.get(null, entityType).tableName).append('"');
        if (whereBuilder != null) {
            sb.append(" WHERE ").append(whereBuilder);
        }
        if (groupBy != null) {
            sb.append(" GROUP BY ").append(groupBy);
        }
        // Unlike xUtils 2, this stub offers no limit, offset or or() conditions, so the query ends
        // after ORDER BY and its conditions are joined only with AND.
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "SELECT *" + clauses(null);
    }
}
