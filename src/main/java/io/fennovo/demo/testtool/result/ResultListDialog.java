/*
 * Shows a dialog that lists stored test results and reacts to its buttons. It gets a TestViewModel
 * scoped to this dialog, observes the list of tests and passes each update to a TestItemAdapter.
 * Depending on whether any tests exist, it switches between the list and an empty-state view. Taps
 * on row buttons come back through the adapter's item-click listener, where the id chooses between
 * printing the test's PDF through PdfDocumentAdapter and deleting the test through the view model,
 * while deleting all tests asks for confirmation first.
 */
package io.fennovo.demo.testtool.result;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;
import io.fennovo.demo.testtool.database.TestViewModel;
import io.fennovo.demo.testtool.database.adapter.TestItemAdapter;

import java.util.Objects;

public class ResultListDialog extends DialogFragment {

    public static ResultListDialog newInstance() {
        return new ResultListDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme; setStyle has to run here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.ResultListDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_test_list, container, false);

        // Scoped to this fragment, so the view model lives as long as the dialog and is not shared
        // with the activity.
        TestViewModel testViewModel = new ViewModelProvider(this).get(TestViewModel.class);

        Button close = view.findViewById(R.id.buttonCloseList);
        // Dismissal is allowed even after the fragment's state has been saved, though that
        // dismissal is then not recorded in the saved state.
        close.setOnClickListener(v -> dismissAllowingStateLoss());

        Button deleteAll = view.findViewById(R.id.buttonDeleteAllTests);
        // Only a positive button is set, so tests are removed only when the user confirms; closing
        // the prompt any other way deletes nothing.
        deleteAll.setOnClickListener(v -> new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.test_list_delete)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> testViewModel.deleteAllTests())
                .create()
                .show());

        Button startTest = view.findViewById(R.id.buttonStartTest);
        // Starting a test from here only closes the dialog, the same as the close button.
        startTest.setOnClickListener(v -> dismissAllowingStateLoss());

        TextView txtNoTest = view.findViewById(R.id.txtNoTest);
        txtNoTest.setText(getString(R.string.no_test_performed));

        TextView txtTitleTestList = view.findViewById(R.id.txtTitleTestList);
        txtTitleTestList.setText(getString(R.string.performed_tests));

        final TestItemAdapter adapter = new TestItemAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewResults);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Show the list with its header and footer only when there are tests; otherwise show the empty state
        testViewModel.getAllTests().observe(getViewLifecycleOwner(), testModels -> {
            // Runs on every change to the stored tests while the dialog's view exists. The count
            // is read after the new list is set, so it reflects the latest data; for example,
            // after the last test is deleted the count is 0 and the empty state appears.
            adapter.setTestModels(testModels);

            if (adapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                deleteAll.setVisibility(View.GONE);
                startTest.setVisibility(View.VISIBLE);
                txtNoTest.setVisibility(View.VISIBLE);
                txtTitleTestList.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                deleteAll.setVisibility(View.VISIBLE);
                startTest.setVisibility(View.GONE);
                txtNoTest.setVisibility(View.GONE);
                txtTitleTestList.setVisibility(View.VISIBLE);
            }
        });

        // The position and the action code in id come from TestItemAdapter, and the model is
        // looked up again at that position in the adapter's current list.
        adapter.setOnItemClickListener((parent, itemView, position, id) -> {
            String pdfName = adapter.getTestItemAt(position).getPdfName();

            if (id == TestItemAdapter.ACTION_SHEET) {
                printPDF(pdfName);
            } else if (id == TestItemAdapter.ACTION_DELETE) {
                testViewModel.delete(adapter.getTestItemAt(position));
            }
        });

        return view;
    }

    /**
     * Needs the fragment to be attached, since requireActivity and requireContext throw otherwise.
     */
    public void printPDF(String pdfName) {
        PrintManager printManager = (PrintManager) requireActivity().getSystemService(Context.PRINT_SERVICE);

        try {
            // The file path is the app path from Common with pdfName appended as it is; any
            // exception while setting up the print job is logged instead of being passed to the
            // caller.
            PrintDocumentAdapter printAdapter = new PdfDocumentAdapter(requireContext(), Common.getAppPath(requireContext()) + pdfName);
            // Hands the adapter to the system print service, which then drives its onLayout and
            // onWrite calls; the job name is fixed and the attributes are left at their defaults.
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
        } catch (Exception ex) {
            Log.e("Demo App", Objects.requireNonNull(ex.getMessage()));
        }
    }
}
