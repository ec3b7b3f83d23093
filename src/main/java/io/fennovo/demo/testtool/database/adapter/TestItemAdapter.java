/*
 * Feeds a RecyclerView with one row per TestModel, showing its case number, its result and a
 * formatted date. The whole list is swapped in through setTestModels. Each bound row wires its two
 * image buttons to one AdapterView.OnItemClickListener and uses the id argument to say which
 * button was pressed, so the owner can fetch the model again with getTestItemAt.
 */
package io.fennovo.demo.testtool.database.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;
import io.fennovo.demo.testtool.database.TestModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestItemAdapter extends RecyclerView.Adapter<TestItemAdapter.TestItemHolder> {
    /**
     * Action codes passed in the id argument of onItemClick: ACTION_SHEET comes from the PDF
     * button and ACTION_DELETE from the delete button.
     */
    public static final int ACTION_SHEET = 0;
    public static final int ACTION_DELETE = 1;
    /**
     * Starts empty, so getItemCount returns 0 until the first setTestModels call; a null list is
     * not allowed, because getItemCount calls size on it.
     */
    private List<TestModel> testModels = new ArrayList<>();
    /**
     * Optional; while it is null, taps on the row buttons do nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Formats in the default locale with medium date and time styles, creating a new formatter on
     * each call.
     */
    private static String formatDate(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
    }

    @Override
    public TestItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_test_item, parent, false);

        return new TestItemHolder(view);
    }

    @Override
    public void onBindViewHolder(TestItemHolder holder, int position) {
        TestModel currentTestModel = testModels.get(position);

        holder.txtTestCaseNumber.setText(currentTestModel.getCaseNumber());
        holder.txtTestResult.setText(currentTestModel.getResult());
        holder.txtTestDate.setText(formatDate(currentTestModel.getDate()));

        // The parent argument is null in both calls; for example, tapping delete on the third row
        // calls onItemClick(null, view, 2, ACTION_DELETE), so id is 1.
        holder.buttonTestPDF.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, view, position, ACTION_SHEET);
            }
        });

        holder.buttonDeleteTest.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, view, position, ACTION_DELETE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return testModels.size();
    }

    /**
     * Keeps the given list by reference instead of copying it, and redraws every row because no
     * finer change notice is sent.
     */
    public void setTestModels(List<TestModel> testModels) {
        this.testModels = testModels;
        notifyDataSetChanged();
    }

    public TestModel getTestItemAt(int position) {
        return testModels.get(position);
    }

    /**
     * Looks up the row's five child views once, when the row is inflated, so binding a recycled
     * row only sets text and listeners.
     */
    public static class TestItemHolder extends RecyclerView.ViewHolder {
        private final TextView txtTestCaseNumber;
        private final TextView txtTestResult;
        private final TextView txtTestDate;
        private final ImageButton buttonTestPDF;
        private final ImageButton buttonDeleteTest;

        public TestItemHolder(View itemView) {
            super(itemView);

            txtTestCaseNumber = itemView.findViewById(R.id.txtTestCaseNumber);
            txtTestResult = itemView.findViewById(R.id.txtTestResult);
            txtTestDate = itemView.findViewById(R.id.txtTestDate);
            buttonTestPDF = itemView.findViewById(R.id.buttonTestPDF);
            buttonDeleteTest = itemView.findViewById(R.id.buttonDeleteTest);
        }
    }
}
