/*
 * Shows stored battery tests in a RecyclerView, one inflated row per test, with its recorded date,
 * runtime and percent as text. setTests swaps in a new list and redraws every row. The holder
 * keeps each row's views, found once, so binding only sets text.
 */
package io.fennovo.demo.helpers.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatteryTestAdapter extends RecyclerView.Adapter<BatteryTestAdapter.BatteryTestHolder> {
    /**
     * Empty until setTests is called, so the list shows no rows rather than failing.
     */
    private List<BatteryTest> batteryTests = new ArrayList<>();

    @NonNull
    @Override
    public BatteryTestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_battery_test, parent, false);

        return new BatteryTestHolder(itemView);
    }

    /**
     * Formats in the default locale with medium date and time, which shows whole seconds.
     */
    private static String formatDate(Date date) {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        return df.format(date);
    }

    @Override
    public void onBindViewHolder(@NonNull BatteryTestHolder holder, int position) {
        BatteryTest currentTest = batteryTests.get(position);
        // The date goes into the view named txtLifetime; runtime and percent are shown as bare
        // numbers with no unit.
        holder.txtLifetime.setText(formatDate(currentTest.getRecorded()));
        holder.txtRuntime.setText(String.valueOf(currentTest.getRuntime()));
        holder.txtPercent.setText(String.valueOf(currentTest.getPercent()));
    }

    @Override
    public int getItemCount() {
        return batteryTests.size();
    }

    public void setTests(List<BatteryTest> batteryTests) {
        // Keeps the caller's list itself, not a copy. notifyDataSetChanged rebinds all rows,
        // because no finer change is known.
        this.batteryTests = batteryTests;
        notifyDataSetChanged();
    }

    static class BatteryTestHolder extends RecyclerView.ViewHolder {
        private TextView txtLifetime;
        private TextView txtRuntime;
        private TextView txtPercent;

        public BatteryTestHolder(View itemView) {
            super(itemView);
            txtLifetime = itemView.findViewById(R.id.txtLifetime);
            txtRuntime = itemView.findViewById(R.id.txtRuntime);
            txtPercent = itemView.findViewById(R.id.txtPercent);
        }
    }
}
