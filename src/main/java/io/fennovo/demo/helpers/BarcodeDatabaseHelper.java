/*
 * Keeps scanned codes in barcode.db. SQLiteOpenHelper opens the file on the first
 * getReadableDatabase or getWritableDatabase call and runs onCreate only when the file is new.
 * Callers insert with addData, read every row through getListContents, and remove rows one at a
 * time or all at once.
 */
package io.fennovo.demo.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the scanned codes in the SQLite table barcode_table (ID, CODE, TYPE).
 */
public class BarcodeDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "barcode.db";
    public static final String TABLE_NAME = "barcode_table";
    public static final String COL_ID = "ID";
    public static final String COL_CODE = "CODE";
    public static final String COL_TYPE = "TYPE";

    public BarcodeDatabaseHelper(Context context) {
        // Schema version 1. Raising it makes onUpgrade run on existing installs, and that drops
        // every stored code.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing ids, so an id freed by deleteCode never comes
        // back.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_CODE + " TEXT, " + COL_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns the new row's id, or -1 when the row could not be inserted.
     */
    public long addData(String code, String type) {
        ContentValues values = new ContentValues();
        values.put(COL_CODE, code);
        values.put(COL_TYPE, type);
        return getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * All stored codes as (ID, CODE, TYPE), oldest first.
     */
    public Cursor getListContents() {
        // The export reads columns by position 0, 1 and 2, so this column order must stay. The
        // caller owns the cursor and must close it.
        return getReadableDatabase().query(TABLE_NAME, new String[]{COL_ID, COL_CODE, COL_TYPE},
                null, null, null, null, COL_ID + " ASC");
    }

    public void deleteCode(int id) {
        // The id is bound as an argument, and an id with no matching row deletes nothing.
        getWritableDatabase().delete(TABLE_NAME, COL_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllBarcodes() {
        // Removes every row but keeps the table. The AUTOINCREMENT counter is not reset, so new
        // ids continue from the highest one used.
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
