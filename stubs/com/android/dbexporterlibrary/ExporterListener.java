/*
 * Stand-in for the dbexporterlibrary, which no registry serves: written from its caller,
 * BatteryFragment. Receives the outcome of an ExportDbUtil export.
 */
package com.android.dbexporterlibrary;

public interface ExporterListener {
    void success(String message);

    void fail(String message, String errorMsg);
}
