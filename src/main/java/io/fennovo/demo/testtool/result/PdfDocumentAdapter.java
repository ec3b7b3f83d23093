/*
 * Serves an existing file on disk to the Android print framework as a print document. The
 * framework first calls onLayout, which reports a document with an unknown page count. It then
 * calls onWrite, which streams the file's bytes unchanged into the descriptor the framework
 * supplies. Both methods check the cancellation signal and end by calling one of the callback's
 * outcome methods.
 */
package io.fennovo.demo.testtool.result;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter {
    // declaring variables
    Context context;
    /**
     * File path that is opened on each onWrite call; the file is not read before then.
     */
    String path;

    // constructor of class
    public PdfDocumentAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("file name");
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();

            // The second argument tells the framework whether the layout changed; it is true
            // whenever the new attributes differ from the old ones, which lets the framework ask
            // for a fresh write.
            callback.onLayoutFinished(builder.build(), !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream in = null;
        OutputStream out = null;

        try {
            File file = new File(path);
            in = new FileInputStream(file);
            out = new FileOutputStream(destination.getFileDescriptor());

            // Copies in 16 KB chunks; the loop ends at end of file, when read returns -1, or as
            // soon as cancellation is seen, which can leave the output partial.
            byte[] buf = new byte[16384];
            int size;

            while ((size = in.read(buf)) >=0 && !cancellationSignal.isCanceled()) {
                out.write(buf, 0, size);
            }

            // Cancellation is checked again to tell a cut-off copy from a complete one; the
            // requested page ranges are not used and the whole file is reported as written.
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }

        } catch (Exception e) {
            // Any failure, such as a missing file, is reported to the framework as a write failure
            // carrying the exception message.
            callback.onWriteFailed(e.getMessage());
            Log.e("Demo App", e.getMessage());
            e.printStackTrace();
        } finally {
            // Each stream is closed only if it was opened; an error while closing is only logged
            // and does not change the result already sent.
            try {
                if (in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e("Demo App", e.getMessage());
            }
        }
    }
}
