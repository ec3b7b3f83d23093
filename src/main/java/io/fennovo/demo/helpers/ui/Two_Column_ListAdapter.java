/*
 * Binds BarcodeModel entries from the ArrayAdapter's list into rows with a code column and a type
 * column, using the layout resource id given to the constructor.
 */
package io.fennovo.demo.helpers.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.BarcodeModel;

import java.util.ArrayList;

public class Two_Column_ListAdapter extends ArrayAdapter<BarcodeModel> {
    private int mViewResourceId;

    public Two_Column_ListAdapter(Context context, int viewResourceId, ArrayList<BarcodeModel> list) {
        super(context, viewResourceId, list);
        mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is handed in; a new row is inflated without a parent,
        // so the parent's layout params are not applied to it.
        convertView = (convertView == null) ? LayoutInflater.from(getContext()).inflate(mViewResourceId, null) : convertView;

        BarcodeModel barcodeModel = getItem(position);
        // A missing item, or a layout that lacks either text view, leaves that part unfilled
        // instead of failing.
        if (barcodeModel != null) {
            TextView txtCode = convertView.findViewById(R.id.txtCode);
            TextView txtType = convertView.findViewById(R.id.txtType);

            if (txtCode != null) {
                txtCode.setText(barcodeModel.getCode());
            }

            if (txtType != null) {
                txtType.setText(barcodeModel.getType());
            }
        }

        return convertView;
    }

}
