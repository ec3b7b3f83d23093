/*
 * Robolectric tests for the test tool's result dialog, covering its empty state, its list of
 * stored results, printing a result's PDF and deleting one or all results. Rows are written
 * straight into the database through TestDatabaseHelper before the dialog is shown, and the
 * assertions then read its views, adapter and database. A shadowed PrintManager catches the
 * PrintDocumentAdapter the dialog hands over, and printThrough then drives that adapter's layout
 * and write steps itself.
 */
package io.fennovo.demo.testtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;
import io.fennovo.demo.testtool.database.TestDatabaseHelper;
import io.fennovo.demo.testtool.database.TestViewModel;
import io.fennovo.demo.testtool.result.Common;
import io.fennovo.demo.testtool.result.ResultListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 15: the test tool's result list, its printing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResultListDialogTest.HostPrintManager.class)
public class ResultListDialogTest {
    /**
     * The print framework, the host here: it keeps the job's adapter.
     */
    @Implements(PrintManager.class)
    public static class HostPrintManager {
        /**
         * Holds the adapter from the most recent print call; it is static and never cleared, so
         * each print in a test replaces the one before.
         */
        static PrintDocumentAdapter printed;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            printed = adapter;
            // No PrintJob is returned, so only the captured adapter tells the test that printing
            // was asked for.
            return null;
        }
    }

    /**
     * Inserts one result row under the column names CASE_NUMBER, RESULT, DATE and PDF_NAME; the id
     * returned by insert is ignored.
     */
    private static void store(MainActivity activity, String caseNumber, String result, long date, String pdf) {
        ContentValues values = new ContentValues();
        values.put("CASE_NUMBER", caseNumber);
        values.put("RESULT", result);
        values.put("DATE", date);
        values.put("PDF_NAME", pdf);
        new TestDatabaseHelper(activity).getWritableDatabase().insert(TestDatabaseHelper.TABLE_NAME, null, values);
    }

    /**
     * Shows the dialog under the tag "results", which emptyListShowsOnlyTheStartButton uses to
     * find the fragment again. The idle lets the pending fragment transaction and list updates run
     * before the view is read.
     */
    private static View show(MainActivity activity) {
        ResultListDialog dialog = ResultListDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "results");
        Screens.idle();
        return dialog.requireView();
    }

    @Test
    public void emptyListShowsOnlyTheStartButton() {
        MainActivity activity = Screens.start();
        View view = show(activity);
        // With no stored rows, only the no-test text and the start button are visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtNoTest).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.buttonStartTest).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.recyclerViewResults).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.buttonDeleteAllTests).getVisibility());

        // The start button closes the dialog, whose list stops listening with it.
        LiveData<?> tests = new ViewModelProvider(activity.getSupportFragmentManager().findFragmentByTag("results"))
                .get(TestViewModel.class).getAllTests();
        assertTrue(tests.hasObservers());
        view.findViewById(R.id.buttonStartTest).performClick();
        // The dismissal runs only when the looper idles, and only after it do the observers go
        // away.
        Screens.idle();
        assertFalse(tests.hasObservers());
    }

    @Test
    public void resultsAreListedPrintedAndDeleted() throws Exception {
        MainActivity activity = Screens.start();
        // C-2 has the later DATE, and the test expects it at position 0, so the list is ordered
        // newest first.
        store(activity, "C-1", "passed", 1_000_000L, "c1.pdf");
        // No file named missing.pdf is ever written, so printing this row must fail.
        store(activity, "C-2", "failed", 2_000_000L, "missing.pdf");
        // The name is joined to getAppPath with no separator, so this path is only correct if
        // getAppPath ends with one.
        File pdf = new File(Common.getAppPath(activity) + "c1.pdf");
        // The app folder may not exist yet in a fresh test sandbox.
        pdf.getParentFile().mkdirs();
        byte[] report = "%PDF-1.4 report".getBytes();
        Files.write(pdf.toPath(), report);

        View view = show(activity);
        RecyclerView list = view.findViewById(R.id.recyclerViewResults);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.txtNoTest).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("C-2", ((TextView) newest.findViewById(R.id.txtTestCaseNumber)).getText().toString());
        assertEquals("failed", ((TextView) newest.findViewById(R.id.txtTestResult)).getText().toString());

        // The sheet button hands the PDF to the print framework, which lays it out and writes it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonTestPDF).performClick();
        File destination = File.createTempFile("printed", ".pdf");
        boolean[] done = new boolean[2];
        printThrough(HostPrintManager.printed, destination, done);
        assertTrue(done[0]);
        // The printed bytes must equal the stored file byte for byte, so the adapter copies the
        // PDF unchanged.
        assertArrayEquals(report, Files.readAllBytes(destination.toPath()));

        newest.findViewById(R.id.buttonTestPDF).performClick();
        // done is reused and done[0] is still true from the print above, so only done[1] tells
        // whether this write failed.
        printThrough(HostPrintManager.printed, File.createTempFile("printed", ".pdf"), done);
        assertTrue(done[1]);

        // Deleting the newest row (C-2) must update both the adapter and the database.
        newest.findViewById(R.id.buttonDeleteTest).performClick();
        Screens.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, new TestDatabaseHelper(activity).getAllTests().size());

        view.findViewById(R.id.buttonDeleteAllTests).performClick();
        // Delete-all first asks for confirmation in an AlertDialog; the positive button confirms
        // it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the list is empty, the no-test text shows again.
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtNoTest).getVisibility());
    }

    /**
     * done[0]: the write finished; done[1]: the write failed.
     */
    private static void printThrough(PrintDocumentAdapter adapter, File destination, boolean[] done) throws Exception {
        // The adapter is null if no print call has happened yet in this JVM.
        assertNotNull(adapter);
        PrintAttributes attributes = new PrintAttributes.Builder().build();
        // Passes null as the previous attributes, as for a first layout. The callback checks that
        // the adapter reports a whole document rather than a photo.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info.getContentType());
            }
        }, new Bundle());
        // TRUNCATE overwrites whatever the temp file holds. The descriptor closes as soon as
        // onWrite returns, so the checks that follow see only what the adapter wrote
        // synchronously.
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(destination,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE)) {
            // Asks for every page, so the adapter has no page range to cut down.
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            done[0] = true;
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            done[1] = true;
                        }
                    });
        }
    }
}
