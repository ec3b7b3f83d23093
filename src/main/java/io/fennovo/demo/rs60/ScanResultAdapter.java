/*
 * A RecyclerView adapter that lists ScanItem rows as a value and a count, and highlights the row
 * at the last index passed in. setScanItemList replaces the list reference and notifies the
 * previously highlighted row and the new one. bind then paints the new row light blue and clears
 * the old one. Until a list is set, the adapter reports zero rows.
 */
package io.fennovo.demo.rs60;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;

import java.util.ArrayList;

public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ResultViewHolder> {

    /**
     * mAddedPosition is the highlighted row. mPrevPosition keeps the one before it so its
     * background can be reset.
     */
    private int mAddedPosition = 0;
    private int mPrevPosition = 0;

    private ArrayList<ScanItem> mScanItemList;

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_result, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Example: the highlight is at 2 and this is called with 5. mPrevPosition becomes 2 and
     * mAddedPosition becomes 5, so rows 2 and 5 are rebound. Row 2 turns transparent and row 5
     * turns light blue. With the same index again, only that row is notified.
     */
    public void setScanItemList(ArrayList<ScanItem> scanItemList, int addedIndex) {
        mScanItemList = scanItemList;
        mPrevPosition = mAddedPosition;
        mAddedPosition = addedIndex;
        // clear prev item background color
        if (mPrevPosition != mAddedPosition) {
            notifyItemChanged(mPrevPosition);
        }
        notifyItemChanged(mAddedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bind is not called before the first setScanItemList.
        return mScanItemList == null ? 0 : mScanItemList.size();
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView textValue;
        private TextView textCount;

        public ResultViewHolder(View itemView) {
            super(itemView);
            textValue = itemView.findViewById(R.id.text_scan);
            textCount = itemView.findViewById(R.id.text_count);
        }

        public void bind(int position) {
            textValue.setText(mScanItemList.get(position).getScanValue());
            textCount.setText(mScanItemList.get(position).getCount() + "");

            // mAddedPosition == position. display the recent added item bg color
            if (mAddedPosition == position) {
                itemView.setBackgroundResource(R.color.hhLightBlue);
            } else { // clear old item's bg color.
                itemView.setBackgroundResource(android.R.color.transparent);
            }
        }
    }
}
