/*
 * Opens the database file at schema version 1 and creates the table on first use. Reads turn every
 * row into a TestModel, and deletes work by ID or on all rows.
 */
package io.fennovo.demo.testtool.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the test results in the SQLite table test_result_table (ID, CASE_NUMBER, RESULT, DATE in
 * milliseconds, PDF_NAME).
 */
public class TestDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "test_result.db";
    public static final String TABLE_NAME = "test_result_table";

    public TestDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the IDs of deleted rows, so an ID held by a
        // TestModel never names a later result.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CASE_NUMBER TEXT, RESULT TEXT, DATE INTEGER, PDF_NAME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored result before recreating the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * All results, newest first.
     */
    public List<TestModel> getAllTests() {
        List<TestModel> tests = new ArrayList<>();
        // The projection order fixes the indexes 0 to 4 read below. DATE holds epoch milliseconds
        // and is turned back into a Date.
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[]{"ID", "CASE_NUMBER", "RESULT", "DATE", "PDF_NAME"}, null, null, null, null, "DATE DESC")) {
            while (cursor.moveToNext()) {
                tests.add(new TestModel(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        new Date(cursor.getLong(3)), cursor.getString(4)));
            }
        }
        return tests;
    }

    public void delete(long id) {
        // An id that has no row deletes nothing.
        getWritableDatabase().delete(TABLE_NAME, "ID = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
