// Small stand-in for AndBase (com.ab): a DAO storing one entity class in its table (values bound as parameters).
package com.ab.db.orm.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ab.db.orm.TableHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Callers open the database with startReadableDatabase before an operation and close it after. */
public class AbDBDaoImpl<T> {
    private final SQLiteOpenHelper dbHelper;
    private final Class<T> clazz;
    private final TableHelper table;
    private SQLiteDatabase db;

    public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
        this.dbHelper = dbHelper;
        this.clazz = clazz;
        this.table = new TableHelper(clazz);
    }

    public void startReadableDatabase(boolean transaction) {
        db = dbHelper.getReadableDatabase();
        if (transaction) {
            db.beginTransaction();
        }
    }

    public void closeDatabase(boolean transaction) {
        if (transaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        db.close();
    }

    /** Inserts every column but the id; returns the new row id, -1 on failure. */
    public long insert(T entity) {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> e : table.columns.entrySet()) {
            if (e.getValue() != table.idField) {
                cols.append(args.isEmpty() ? "\"" : ",\"").append(e.getKey()).append('"');
                marks.append(args.isEmpty() ? "?" : ",?");
                args.add(get(e.getValue(), entity));
            }
        }
        SQLiteStatement statement = db.compileStatement("INSERT INTO \"" + table.tableName + "\" (" + cols
                + ") VALUES (" + marks + ")");
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
        }
        long rowId = statement.executeInsert();
        statement.close();
        return rowId;
    }

    /** Writes every column to the row with the entity's id; returns the number of rows changed. */
    public int update(T entity) {
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.tableName).append("\" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> e : table.columns.entrySet()) {
            if (e.getValue() != table.idField) {
                sql.append(args.isEmpty() ? "\"" : ",\"").append(e.getKey()).append("\"=?");
                args.add(get(e.getValue(), entity));
            }
        }
        sql.append(" WHERE \"").append(table.idColumn).append("\"=?");
        args.add(get(table.idField, entity));
        SQLiteStatement statement = db.compileStatement(sql.toString());
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
        }
        int rows = statement.executeUpdateDelete();
        statement.close();
        return rows;
    }

    public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
                             String having, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(table.tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field f = table.columns.get(cursor.getColumnName(i));
                    if (f != null && !cursor.isNull(i)) {
                        f.set(entity, value(cursor, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object value(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) == 1;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        return c.getString(i);
    }
}
