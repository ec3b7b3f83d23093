/*
 * Reads every stored code through BarcodeDatabaseHelper and writes a header line plus one line per
 * row to barcodes.csv in Documents, replacing any earlier file. A toast shows the path on success,
 * or a failure message when writing throws IOException. csvField escapes each text field.
 */
package io.fennovo.demo.helpers;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import io.fennovo.demo.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the stored codes to barcodes.csv in the device's Documents folder and says where.
 */
public class BarcodeExportListToCsv {
    public static final String FILE_NAME = "barcodes.csv";

    public static void exportDataBaseIntoCSV(Context context) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File file = new File(folder, FILE_NAME);
        BarcodeDatabaseHelper db = new BarcodeDatabaseHelper(context);
        // try-with-resources closes the cursor even when writing fails. The mkdirs result is
        // ignored, because a missing folder makes FileWriter throw, and that lands in the catch
        // below.
        try (Cursor data = db.getListContents()) {
            folder.mkdirs();
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("id,code,type\n");
                while (data.moveToNext()) {
                    // Positions 0, 1 and 2 follow the column order that getListContents requests.
                    writer.write(data.getInt(0) + "," + csvField(data.getString(1)) + "," + csvField(data.getString(2)) + "\n");
                }
            }
            Toast.makeText(context, context.getString(R.string.export_saved, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Quotes a field that holds a comma, a quote or a line break, doubling its quotes.
     */
    static String csvField(String value) {
        // A null stored value becomes an empty field.
        if (value == null) {
            return "";
        }
        if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            // Example: a,"b contains a comma, its quote is doubled, and it is written as "a,""b".
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
