package io.fennovo.demo.testtool.result;

import android.content.Context;

import java.io.File;

/**
 * Where the test tool keeps its files.
 */
public class Common {
    /**
     * The folder of the PDF reports in the app's external files, ending in a separator so that a
     * report's name can be appended.
     */
    public static String getAppPath(Context context) {
        return new File(context.getExternalFilesDir(null), "TestResults").getPath() + File.separator;
    }
}
