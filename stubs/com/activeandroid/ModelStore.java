// Stand-in for ActiveAndroid, written for this app from the way its code calls the library (not the
// library's source). This class is the stand-in's own plumbing, not part of ActiveAndroid's API: it
// opens the database, creates the tables from @Table/@Column, and turns rows into models and back.
// ActiveAndroid, Model, app.Application and the query classes use it; the app does not.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelStore {
    private static final String TAG = "ActiveAndroid";

    /** Application meta-data naming the database file. */
    static final String META_DB_NAME = "AA_DB_NAME";
    /** Application meta-data listing the model classes, comma-separated fully-qualified names. */
    static final String META_MODELS = "AA_MODELS";
    static final String DEFAULT_DB_NAME = "Application.db";

    /** The primary key column every table gets. */
    static final String ID_COLUMN = "Id";

    private static volatile SQLiteDatabase database;

    private static final Map<Class<?>, List<ColumnInfo>> COLUMNS = new ConcurrentHashMap<Class<?>, List<ColumnInfo>>();

    private ModelStore() {
    }

    // ---------------------------------------------------------------- database

    /**
     * Opens the database named by meta-data AA_DB_NAME with foreign keys on, and creates a table
     * for each class named in AA_MODELS that does not have one yet.
     */
    public static synchronized void open(Context context) {
        Bundle metaData = readMetaData(context);
        String name = metaData == null ? null : metaData.getString(META_DB_NAME);
        if (name == null || name.trim().length() == 0) {
            name = DEFAULT_DB_NAME;
        }

        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created below, on every start, with CREATE TABLE IF NOT EXISTS.
            }

            // The version is fixed at 1 and onUpgrade does nothing. ActiveAndroid instead reads
            // AA_DB_VERSION and runs the SQL scripts in assets/migrations on upgrade. Here an
            // existing table is never altered, since CREATE TABLE IF NOT EXISTS skips it.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();

        List<Class<? extends Model>> models = modelClasses(context, metaData);
        db.beginTransaction();
        try {
            for (Class<? extends Model> type : models) {
                db.execSQL(createTableSql(type));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // A second start in the same process (tests make a new application each time) replaces the
        // database handle; the old one is closed so it does not leak.
        SQLiteDatabase previous = database;
        database = db;
        if (previous != null && previous != db) {
            try {
                previous.close();
            } catch (RuntimeException e) {
                Log.w(TAG, "Closing the previous database failed", e);
            }
        }
    }

    public static SQLiteDatabase database() {
        SQLiteDatabase db = database;
        if (db == null) {
            throw new IllegalStateException("ActiveAndroid database is not open: the application class must extend "
                    + "com.activeandroid.app.Application and call super.onCreate()");
        }
        return db;
    }

    private static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "No application info for " + context.getPackageName(), e);
            return null;
        }
    }

    private static List<Class<? extends Model>> modelClasses(Context context, Bundle metaData) {
        List<Class<? extends Model>> models = new ArrayList<Class<? extends Model>>();
        String names = metaData == null ? null : metaData.getString(META_MODELS);
        if (names == null || names.trim().length() == 0) {
            // With no AA_MODELS no table is made; ActiveAndroid in that case scans the app's
            // classes for Model subclasses.
            Log.w(TAG, "Meta-data " + META_MODELS + " is missing: no tables are created");
            return models;
        }
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.length() == 0) {
                continue;
            }
            Class<?> type;
            try {
                type = Class.forName(name, true, context.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(META_MODELS + " names an unknown class: " + name, e);
            }
            if (!Model.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(META_MODELS + " names a class that does not extend Model: " + name);
            }
            models.add(type.asSubclass(Model.class));
        }
        return models;
    }

    // ---------------------------------------------------------------- schema

    static String createTableSql(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type))).append(" (")
                .append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : columns(type)) {
            Column annotation = column.annotation;
            sql.append(", ").append(quote(column.name)).append(' ').append(sqlType(column.type));
            if (column.isReference()) {
                sql.append(" REFERENCES ").append(quote(tableName(column.type))).append('(').append(ID_COLUMN)
                        .append(") ON DELETE ").append(annotation.onDelete().name().replace('_', ' '));
            }
            if (annotation.notNull()) {
                sql.append(" NOT NULL");
            }
            if (annotation.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(annotation.onUniqueConflict().name());
            }
        }
        sql.append(')');
        return sql.toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == Long.class || type == long.class || type == Integer.class || type == int.class
                || type == Short.class || type == short.class || type == Byte.class || type == byte.class
                || type == Boolean.class || type == boolean.class || type == Date.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        // Any other field type throws here. ActiveAndroid also stores enums by name and byte
        // arrays, and converts other types with registered TypeSerializers.
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    /** The table name given by the class's @Table annotation, exactly as written. */
    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        return table.name();
    }

    static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /** The @Column fields of the class and its superclasses up to Model, superclass fields first. */
    static List<ColumnInfo> columns(Class<?> type) {
        List<ColumnInfo> columns = COLUMNS.get(type);
        if (columns == null) {
            columns = new ArrayList<ColumnInfo>();
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    Column annotation = field.getAnnotation(Column.class);
                    if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(new ColumnInfo(field, annotation));
                }
            }
            columns = Collections.unmodifiableList(columns);
            COLUMNS.put(type, columns);
        }
        return columns;
    }

    static final class ColumnInfo {
        final Field field;
        final Column annotation;
        final String name;
        final Class<?> type;

        ColumnInfo(Field field, Column annotation) {
            this.field = field;
            this.annotation = annotation;
            this.name = annotation.name().length() == 0 ? field.getName() : annotation.name();
            this.type = field.getType();
        }

        boolean isReference() {
            return Model.class.isAssignableFrom(type);
        }
    }

    // ---------------------------------------------------------------- writing

    /** Inserts the model as a new row and sets its id, or updates the row with its id. */
    static void save(Model model) {
        SQLiteDatabase db = database();
        Class<? extends Model> type = model.getClass();
        String table = quote(tableName(type));
        List<ColumnInfo> columns = columns(type);
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            try {
                values[i] = toSqlValue(columns.get(i).field.get(model));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Long id = model.rowId();
        if (id != null) {
            if (columns.isEmpty()) {
                if (exists(db, table, id)) {
                    return;
                }
            } else {
                // When the model has an id, ActiveAndroid's save runs only an UPDATE; this one
                // falls back to an INSERT when no row matched.
                StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
                for (int i = 0; i < columns.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i).name)).append(" = ?");
                }
                sql.append(" WHERE ").append(ID_COLUMN).append(" = ?");
                Object[] args = new Object[values.length + 1];
                System.arraycopy(values, 0, args, 0, values.length);
                args[values.length] = id;
                SQLiteStatement statement = db.compileStatement(sql.toString());
                try {
                    bind(statement, args);
                    if (statement.executeUpdateDelete() > 0) {
                        return;
                    }
                } finally {
                    statement.close();
                }
            }
            // The row is gone (deleted or replaced): store the model as a new row.
        }

        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table);
        if (columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i).name));
                marks.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            bind(statement, values);
            model.setRowId(statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    private static boolean exists(SQLiteDatabase db, String quotedTable, long id) {
        Cursor cursor = query(db, "SELECT 1 FROM " + quotedTable + " WHERE " + ID_COLUMN + " = ?", new Object[]{id});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Deletes the rows of the model's table that match the where clause (all rows without one). */
    public static void delete(Class<? extends Model> type, String where, Object[] args) {
        String sql = "DELETE FROM " + quote(tableName(type)) + (where == null ? "" : " WHERE " + where);
        SQLiteStatement statement = database().compileStatement(sql);
        try {
            bind(statement, args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    // ---------------------------------------------------------------- reading

    /**
     * Loads the rows of the model's table that match the where clause (all rows without one), at
     * most one when single is set.
     */
    public static <T extends Model> List<T> select(Class<T> type, String where, Object[] args, boolean single) {
        return select(type, where, args, single, new HashMap<String, Model>());
    }

    /** As select, with the already loaded models (by class and id) that references may reuse. */
    static <T extends Model> List<T> select(Class<T> type, String where, Object[] args, boolean single,
            Map<String, Model> loaded) {
        String sql = "SELECT * FROM " + quote(tableName(type)) + (where == null ? "" : " WHERE " + where)
                + (single ? " LIMIT 1" : "");
        List<T> result = new ArrayList<T>();
        Cursor cursor = query(database(), sql, args);
        try {
            while (cursor.moveToNext()) {
                result.add(load(type, cursor, loaded));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    static String key(Class<?> type, long id) {
        return type.getName() + '#' + id;
    }

    /**
     * Makes a model from the cursor's current row. A model field is filled with the referenced
     * row's model; every model is made once per load (kept in loaded), so reference cycles end.
     */
    private static <T extends Model> T load(Class<T> type, Cursor cursor, Map<String, Model> loaded) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
        String key = key(type, id);
        // loaded lives for one select call only, so two separate loads of the same row give two
        // objects. ActiveAndroid keeps a process-wide cache by table and id and returns the cached
        // object.
        Model known = loaded.get(key);
        if (known != null) {
            return type.cast(known);
        }

        T model = newInstance(type);
        model.setRowId(id);
        loaded.put(key, model);

        for (ColumnInfo column : columns(type)) {
            int index = cursor.getColumnIndex(column.name);
            if (index < 0) {
                continue;
            }
            Object value = cursor.isNull(index) ? null : readValue(cursor, index, column, loaded);
            if (value == null && column.type.isPrimitive()) {
                continue;
            }
            try {
                column.field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    private static Object readValue(Cursor cursor, int index, ColumnInfo column, Map<String, Model> loaded) {
        Class<?> type = column.type;
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        }
        if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        }
        if (type == Short.class || type == short.class) {
            return cursor.getShort(index);
        }
        if (type == Byte.class || type == byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == Boolean.class || type == boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        }
        if (type == Float.class || type == float.class) {
            return cursor.getFloat(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (column.isReference()) {
            Class<? extends Model> referenced = type.asSubclass(Model.class);
            long referencedId = cursor.getLong(index);
            Model known = loaded.get(key(referenced, referencedId));
            if (known != null) {
                return known;
            }
            List<? extends Model> rows = select(referenced, ID_COLUMN + " = ?", new Object[]{referencedId}, true, loaded);
            return rows.isEmpty() ? null : rows.get(0);
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    // ---------------------------------------------------------------- arguments

    /** Runs a query with its arguments bound as parameters (null allowed, unlike rawQuery's). */
    private static Cursor query(SQLiteDatabase db, String sql, final Object[] args) {
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /** Boolean as 1/0, Date as millis, a model as its id, numbers as numbers, the rest as text. */
    static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Model) {
            return ((Model) value).rowId();
        }
        if (value == null || value instanceof Number || value instanceof String) {
            return value;
        }
        return value.toString();
    }

    static void bind(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object value = toSqlValue(args[i]);
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Double || value instanceof Float) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(index, ((Number) value).longValue());
            } else {
                program.bindString(index, value.toString());
            }
        }
    }
}
