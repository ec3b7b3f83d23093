/*
 * Lists SensorItem entries from a caller-owned ArrayList, showing each item's type as text beside
 * a button. Only the button reports taps, not the whole row. It calls the listener from
 * setOnSensorClickListener with the bound position and ACTION_SENSOR as the id, and does nothing
 * while no listener is set. The constructor keeps the caller's list itself, not a copy, so the
 * count and the items follow that list whenever RecyclerView queries them.
 */
package io.fennovo.demo.helpers.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ornach.nobobutton.NoboButton;

import io.fennovo.demo.R;

import java.util.ArrayList;

public class SensorAdapter extends RecyclerView.Adapter<SensorAdapter.SensorViewHolder> {

    /**
     * Passed as the id argument of onItemClick; it is the only action value this adapter sends.
     */
    public static final int ACTION_SENSOR = 0;
    private ArrayList<SensorItem> sensorItems;
    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnSensorClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SensorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sensor_item, parent, false);
        SensorViewHolder holder = new SensorViewHolder(layout);

        return holder;
    }

    public static class SensorViewHolder extends RecyclerView.ViewHolder {

        public TextView textSensorItem;
        public NoboButton buttonSensorItem;

        public SensorViewHolder(View itemView) {
            super(itemView);
            textSensorItem = itemView.findViewById(R.id.textSensorItem);
            buttonSensorItem = itemView.findViewById(R.id.buttonSensorItem);
        }

    }

    public SensorAdapter(ArrayList<SensorItem> sensorItems) {
        this.sensorItems = sensorItems;
    }

    public SensorItem getSensorAt(int position)
    {
        return sensorItems.get(position);
    }

    @Override
    public void onBindViewHolder(SensorViewHolder holder, final int position) {
        SensorItem currentItem = sensorItems.get(position);

        holder.textSensorItem.setText(currentItem.getType());

        holder.buttonSensorItem.setOnClickListener(view -> {
            // The null check lets the button be tapped before any listener is registered without
            // failing.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, view, position, ACTION_SENSOR);
            }
        });

    }

    @Override
    public int getItemCount() {
        return sensorItems.size();
    }

}
