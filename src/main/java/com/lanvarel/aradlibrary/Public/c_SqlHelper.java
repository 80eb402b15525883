package com.lanvarel.aradlibrary.Public;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's local SQLite database: saved destination numbers (tSaveHesab) and the one-row
 * settings table (tSetting). Callers pass complete SQL statements.
 */
public class c_SqlHelper extends SQLiteOpenHelper {

    /**
     * A different name opens a different, empty database file.
     */
    private static final String a_DbName = "Hampa.db";
    private static final int a_DbVersion = 1;

    /** Opens nothing yet, so it may be built before an Activity has its base context. */
    public c_SqlHelper(Context a_Context) {
        super(a_Context, a_DbName, null, a_DbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet. The insert below seeds the
        // single tSetting row.
        db.execSQL("CREATE TABLE tSaveHesab (Id INTEGER PRIMARY KEY AUTOINCREMENT, sType INTEGER, sShomare TEXT, sName TEXT)");
        db.execSQL("CREATE TABLE tSetting (ShowEnMean INTEGER, ShowFaMean INTEGER, ShowDailyNtf INTEGER, ShowImage INTEGER, ShowAndPlaySound INTEGER, DailyNtfTime TEXT)");
        db.execSQL("INSERT INTO tSetting (ShowEnMean, ShowFaMean, ShowDailyNtf, ShowImage, ShowAndPlaySound, DailyNtfTime) VALUES (1, 1, 0, 1, 1, '8:0')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Escapes single quotes for use inside an SQL string literal: doubling each one keeps a value
     * inside the quotes (O'Neil becomes O''Neil). A null value passes through as null.
     */
    public static String a_EscapeSql(String a_Value) {
        return a_Value == null ? null : a_Value.replace("'", "''");
    }

    public void a_Execute(String a_Sql) {
        // close() runs even when execSQL throws, and the SQLException still reaches the caller.
        try {
            getWritableDatabase().execSQL(a_Sql);
        } finally {
            close();
        }
    }

    /** First row of the query, or null when it returns no rows. */
    public HashMap<String, Object> a_getHashMap(String a_Sql) {
        // A limit of 1 stops reading after the first row.
        List<HashMap<String, Object>> a_List = b_Query(a_Sql, 1);
        return a_List.isEmpty() ? null : a_List.get(0);
    }

    public List<HashMap<String, Object>> a_getList(String a_Sql) {
        return b_Query(a_Sql, Integer.MAX_VALUE);
    }

    /**
     * Rows as maps: INTEGER columns as Integer (Long when too big), REAL as Double, TEXT as
     * String, and NULL as "" like c_ArrayUtil does for server rows.
     */
    private List<HashMap<String, Object>> b_Query(String a_Sql, int a_MaxRows) {
        List<HashMap<String, Object>> a_List = new ArrayList<>();
        Cursor a_Cursor = null;
        try {
            // There are no selection args, so values go inside the SQL text, with string values
            // passed through a_EscapeSql.
            a_Cursor = getReadableDatabase().rawQuery(a_Sql, null);
            while (a_List.size() < a_MaxRows && a_Cursor.moveToNext()) {
                HashMap<String, Object> a_Row = new HashMap<>();
                for (int i = 0; i < a_Cursor.getColumnCount(); i++) {
                    Object a_Value;
                    switch (a_Cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            long a_Long = a_Cursor.getLong(i);
                            // E.g. 42 becomes an Integer; 3000000000 does not fit an int and stays
                            // a Long.
                            a_Value = (a_Long == (int) a_Long) ? (Object) (int) a_Long : (Object) a_Long;
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            a_Value = a_Cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            // A NULL and an empty TEXT therefore look the same to callers.
                            a_Value = "";
                            break;
                        default:
                            a_Value = a_Cursor.getString(i);
                    }
                    a_Row.put(a_Cursor.getColumnName(i), a_Value);
                }
                a_List.add(a_Row);
            }
        } finally {
            if (a_Cursor != null) a_Cursor.close();
            // The helper is closed after every query. The rows are already copied into maps, so
            // they stay usable.
            close();
        }
        return a_List;
    }
}
