// Small stand-in for xUtils 2 (com.lidroid.xutils): an SQL statement with its bound values.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
    private String sql;
    private Object[] bindArgs;

    public SqlInfo() {
    }

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Object[] getBindArgs() {
        return bindArgs == null ? new Object[0] : bindArgs;
    }
}
