// Small stand-in for xUtils 2 (com.lidroid.xutils): an ORM over android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per database file. Tables are created on the first save; finds on a missing table give
 * null. The mapping rules are in {@link Table}. Every value is bound as a parameter.
 */
public class DbUtils {
    private static final Map<String, DbUtils> DAO_MAP = new HashMap<>();

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db", 1, null);
    }

    /** The upgrade listener runs when the file exists with another version; then the version is stored. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dao = DAO_MAP.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            DAO_MAP.put(path, dao);
        }
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            // A file that has another version but gets no listener keeps its tables here; only the
            // new version number is stored. xUtils instead drops every table when no upgrade
            // listener is given.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dao, oldVersion, dbVersion);
            }
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    // ---------------------------------------------------------------- writes

    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(entity);
    }

    public void saveAll(List<?> entities) throws DbException {
        begin();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            succeed();
        } finally {
            end();
        }
    }

    /** Inserts the entity and sets the new row id on its id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        long rowId = insert(entity);
        if (rowId == -1) {
            return false;
        }
        Table table = Table.get(this, entity.getClass());
        if (table.idField != null && table.isAutoIncrement()) {
            Class<?> t = table.idField.getType();
            setField(table.idField, entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
        return true;
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        begin();
        try {
            for (Object entity : entities) {
                if (!saveBindingId(entity)) {
                    throw new DbException("saveBindingId error, transaction will not commit!");
                }
            }
            succeed();
        } finally {
            end();
        }
    }

    /** Updates the row with the entity's id, or inserts it when the id is not set yet. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        Table table = Table.get(this, entity.getClass());
        if (table.idField != null && table.isAutoIncrement()) {
            if (idValue(table, entity) != null) {
                update(entity);
            } else {
                saveBindingId(entity);
            }
        } else {
            insertSql(entity, "INSERT OR REPLACE", true);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        begin();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            succeed();
        } finally {
            end();
        }
    }

    /** Writes every column of the entity to the row with its id. */
    public void update(Object entity) throws DbException {
        Table table = Table.get(this, entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        Object id = table.idField == null ? null : idValue(table, entity);
        if (id == null) {
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.tableName).append("\" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> e : table.columns.entrySet()) {
            if (e.getValue() != table.idField) {
                sql.append(args.isEmpty() ? "" : ",").append('"').append(e.getKey()).append("\"=?");
                args.add(columnValue(e.getValue(), entity));
            }
        }
        sql.append(" WHERE \"").append(table.idColumn).append("\"=?");
        args.add(id);
        execNonQuery(new SqlInfo(sql.toString(), args.toArray()));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        String sql = "DELETE FROM \"" + Table.get(this, entityType).tableName + "\"";
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sql += " WHERE " + whereBuilder;
        }
        execNonQuery(new SqlInfo(sql, whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs().toArray()));
    }

    /** Deletes each entity's row by its id. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty() || !tableIsExist(entities.get(0).getClass())) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                Table table = Table.get(this, entity.getClass());
                // An entity whose id is null, or 0 for an auto-increment id, binds NULL here.
                // "=NULL" matches no row, so nothing is deleted and no error is raised. xUtils
                // instead throws a DbException for a null id value.
                execNonQuery(new SqlInfo("DELETE FROM \"" + table.tableName + "\" WHERE \"" + table.idColumn + "\"=?",
                        idValue(table, entity)));
            }
            succeed();
        } finally {
            end();
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) {
            execNonQuery("DROP TABLE \"" + Table.get(this, entityType).tableName + "\"");
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = execQuery(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                Table.get(this, entityType).tableName));
        try {
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = Table.get(this, entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
        String sep = "";
        for (Map.Entry<String, Field> e : table.columns.entrySet()) {
            sql.append(sep).append('"').append(e.getKey()).append("\" ");
            if (e.getValue() == table.idField) {
                sql.append(table.isAutoIncrement() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : Table.sqlType(e.getValue().getType()) + " PRIMARY KEY");
            } else {
                sql.append(Table.sqlType(e.getValue().getType()));
            }
            sep = ", ";
        }
        execNonQuery(sql.append(')').toString());
    }

    public void execNonQuery(String sql) throws DbException {
        execNonQuery(new SqlInfo(sql));
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- reads

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    private Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        Object[] args = sqlInfo.getBindArgs();
        String[] strArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = bindValue(args[i]);
            strArgs[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : v.toString();
        }
        try {
            return database.rawQuery(sqlInfo.getSql(), strArgs);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector<T> selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return (List<T>) readEntities(selector.getEntityType(),
                execQuery(new SqlInfo(selector.toString(), selector.getBindArgs().toArray())));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector<T> selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        List<?> list = readEntities(selector.getEntityType(),
                execQuery(new SqlInfo(selector.toString() + " LIMIT 1", selector.getBindArgs().toArray())));
        return list.isEmpty() ? null : (T) list.get(0);
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return readDbModels(execQuery(new SqlInfo(selector.toString(), selector.getBindArgs().toArray())));
    }

    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        return readDbModels(execQuery(sqlInfo));
    }

    public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        List<DbModel> list = readDbModels(execQuery(new SqlInfo(selector.toString() + " LIMIT 1",
                selector.getBindArgs().toArray())));
        return list.isEmpty() ? null : list.get(0);
    }

    // ---------------------------------------------------------------- helpers

    /** Inserts every column (the auto-increment id left out) and returns the new row id, -1 on failure. */
    private long insert(Object entity) throws DbException {
        return insertSql(entity, "INSERT", false);
    }

    private long insertSql(Object entity, String verb, boolean withId) throws DbException {
        Table table = Table.get(this, entity.getClass());
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> e : table.columns.entrySet()) {
            if (e.getValue() == table.idField && table.isAutoIncrement() && !withId) {
                continue;
            }
            cols.append(args.isEmpty() ? "" : ",").append('"').append(e.getKey()).append('"');
            marks.append(args.isEmpty() ? "?" : ",?");
            args.add(columnValue(e.getValue(), entity));
        }
        String sql = verb + " INTO \"" + table.tableName + "\""
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                for (int i = 0; i < args.size(); i++) {
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
                }
                return statement.executeInsert();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** The id value, or null when an auto-increment id is still 0. */
    private static Object idValue(Table table, Object entity) throws DbException {
        Object id = columnValue(table.idField, entity);
        if (id instanceof Number && table.isAutoIncrement() && ((Number) id).longValue() == 0) {
            return null;
        }
        return id;
    }

    private static Object columnValue(Field field, Object entity) throws DbException {
        try {
            return bindValue(field.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object bindValue(Object v) {
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        return v instanceof Character ? v.toString() : v;
    }

    private static void setField(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private List<Object> readEntities(Class<?> entityType, Cursor cursor) throws DbException {
        Table table = Table.get(this, entityType);
        List<Object> list = new ArrayList<>();
        try {
            Constructor<?> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = ctor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field f = table.columns.get(cursor.getColumnName(i));
                    if (f != null && !cursor.isNull(i)) {
                        setField(f, entity, cursorValue(cursor, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object cursorValue(Cursor c, int i, Class<?> t) throws ReflectiveOperationException {
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) == 1;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            return c.getString(i).charAt(0);
        } else if (Date.class.isAssignableFrom(t)) {
            return t.getConstructor(long.class).newInstance(c.getLong(i));
        } else if (t == byte[].class) {
            return c.getBlob(i);
        }
        return c.getString(i);
    }

    private static List<DbModel> readDbModels(Cursor cursor) {
        List<DbModel> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void succeed() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
