/*
 * Stand-in for the dbexporterlibrary, which no registry serves: written from its caller,
 * BatteryFragment. Exports one table of an app database as CSV (a header row of the column names,
 * then a row each) into a folder of the given name in the device's Documents folder.
 */
package com.android.dbexporterlibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class ExportDbUtil {
    private final Context context;
    private final String databaseName;
    private final String directoryName;
    private final ExporterListener listener;

    public ExportDbUtil(Context context, String databaseName, String directoryName, ExporterListener listener) {
        this.context = context;
        this.databaseName = databaseName;
        this.directoryName = directoryName;
        this.listener = listener;
    }

    public void exportSingleTable(String tableName, String fileName) {
        File database = context.getDatabasePath(databaseName);
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), directoryName);
        File file = new File(directory, fileName);
        if (!database.exists()) {
            listener.fail("Export failed", "No database " + databaseName);
            return;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query(tableName, null, null, null, null, null, null)) {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Unable to create " + directory);
            }
            try (Writer writer = new FileWriter(file)) {
                writer.write(String.join(",", cursor.getColumnNames()) + "\n");
                while (cursor.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        if (i > 0) {
                            row.append(',');
                        }
                        String value = cursor.getString(i);
                        row.append(value == null ? "" : value);
                    }
                    writer.write(row.append('\n').toString());
                }
            }
            listener.success("Exported to " + file.getPath());
        } catch (IOException | SQLiteException e) {
            listener.fail("Export failed", e.getMessage());
        }
    }
}
