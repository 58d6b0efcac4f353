// Stand-in for the LitePal ORM, which is not served here: keeps model objects as real rows in one
// SQLite database ("litepal.db"), one table per model class named after its simple class name.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps model objects as rows of one SQLite table per class, but stores only int, long, boolean,
 * float, double and String fields and silently skips fields of any other type, whereas LitePal
 * also maps types such as java.util.Date and associations between models.
 */
public final class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<String> readyTables = new HashSet<>();

    private LitePal() {
    }

    /** Opens (creating if needed) the database on the application context. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null) {
            helper.close();
        }
        readyTables.clear();
        // The version is fixed at 1 and onUpgrade is empty, so once a table exists it never gains
        // columns for fields added later, unlike LitePal, which alters its tables when the version
        // in litepal.xml is raised.
        helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** All rows of the model's table, in id order, as new instances. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        SQLiteDatabase db = database(modelClass);
        List<Field> fields = storedFields(modelClass);
        String order = idField(modelClass) != null ? "id" : null;
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(tableName(modelClass), null, null, null, null, null, order)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0) {
                        readColumn(cursor, column, field, item);
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return result;
    }

    // ---- helpers shared with org.litepal.crud.LitePalSupport ----

    /** The writable database, with the model's table created if it does not exist yet. */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(modelClass);
        if (!readyTables.contains(table)) {
            createTable(db, modelClass);
            readyTables.add(table);
        }
        return db;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** Declared non-static, non-transient fields of a supported type, up the model's hierarchy. */
    public static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class
                && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The int or long field named "id", or null. */
    public static Field idField(Class<?> modelClass) {
        for (Field field : storedFields(modelClass)) {
            if (field.getName().equals("id")
                    && (field.getType() == int.class || field.getType() == long.class)) {
                return field;
            }
        }
        return null;
    }

    /** Values of every stored field except the id. */
    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : storedFields(model.getClass())) {
                if (field.getName().equals("id")) {
                    continue;
                }
                Class<?> type = field.getType();
                String key = field.getName();
                if (type == int.class) values.put(key, field.getInt(model));
                else if (type == long.class) values.put(key, field.getLong(model));
                else if (type == boolean.class) values.put(key, field.getBoolean(model) ? 1 : 0);
                else if (type == float.class) values.put(key, field.getFloat(model));
                else if (type == double.class) values.put(key, field.getDouble(model));
                else if (type == String.class) values.put(key, (String) field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) return "INTEGER";
        if (type == float.class || type == double.class) return "REAL";
        if (type == String.class) return "TEXT";
        return null;
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        List<Field> fields = storedFields(modelClass);
        Field id = idField(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean first = true;
        for (Field field : fields) {
            if (!first) sql.append(", ");
            first = false;
            sql.append('"').append(field.getName()).append("\" ");
            sql.append(field.equals(id) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    private static void readColumn(Cursor cursor, int column, Field field, Object target)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(column);
        if (type == int.class) field.setInt(target, isNull ? 0 : cursor.getInt(column));
        else if (type == long.class) field.setLong(target, isNull ? 0L : cursor.getLong(column));
        else if (type == boolean.class) field.setBoolean(target, !isNull && cursor.getInt(column) != 0);
        else if (type == float.class) field.setFloat(target, isNull ? 0f : cursor.getFloat(column));
        else if (type == double.class) field.setDouble(target, isNull ? 0d : cursor.getDouble(column));
        else if (type == String.class) field.set(target, isNull ? null : cursor.getString(column));
    }
}
