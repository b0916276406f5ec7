/*
 * Stand-in for LitePal's DataSupport (org.litepal), which no reachable registry serves: a small
 * working replacement with only the calls this app makes. Every model class that extends it is
 * stored for real in one SQLite database, in a table named after the class, with an "id" key and a
 * column per field under the field's own name. Conditions are SQL with "?" placeholders, and their
 * values are bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private static SQLiteOpenHelper helper;

    /** Opens the app's database; the Application calls it once at start. */
    public static void initialize(Context context) {
        // The name and version are fixed here, whereas LitePal reads them from the app's
        // litepal.xml.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Always inserts a new row and keeps no id on the object, unlike LitePal, whose save() updates
     * a model that was already saved and returns whether it succeeded.
     */
    public void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        helper.getWritableDatabase().insert(table(getClass()), null, values);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(table(modelClass), null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                T row = modelClass.newInstance();
                for (Field field : fields(modelClass)) {
                    String value = cursor.getString(cursor.getColumnIndex(field.getName()));
                    // Only int and long fields are converted back. Every other field is given the
                    // stored string, whereas LitePal restores each type it supports.
                    if (field.getType() == int.class) {
                        field.setInt(row, value == null ? 0 : Integer.parseInt(value));
                    } else if (field.getType() == long.class) {
                        field.setLong(row, value == null ? 0 : Long.parseLong(value));
                    } else {
                        field.set(row, value);
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public static int count(Class<?> modelClass) {
        return where().count(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return helper.getWritableDatabase().delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    /** The conditions of a where(...) call, applied by count(...). */
    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public int count(Class<?> modelClass) {
            Cursor cursor = helper.getReadableDatabase().query(table(modelClass), new String[]{"count(*)"},
                    clause(conditions), args(conditions), null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Creates the class's table when it is missing, and returns its name. */
    private static String table(Class<?> modelClass) {
        StringBuilder columns = new StringBuilder("id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            columns.append(", ").append(field.getName());
        }
        String name = modelClass.getSimpleName();
        helper.getWritableDatabase().execSQL("create table if not exists " + name + " (" + columns + ")");
        return name;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
