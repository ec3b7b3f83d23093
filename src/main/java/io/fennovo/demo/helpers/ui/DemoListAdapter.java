/*
 * Feeds a RecyclerView from a fixed DemoItem array, inflating one row layout per holder and
 * binding a title and an icon into it. onBindViewHolder picks the icon from the item's Drawable,
 * else its resource id, else a generated letter tile. It makes the whole row report taps to the
 * listener stored by setOnItemClickListener. That listener must be set before rows can be tapped,
 * because the click handler calls it directly.
 */
package io.fennovo.demo.helpers.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;

import io.fennovo.demo.R;

public class DemoListAdapter extends RecyclerView.Adapter<DemoListAdapter.MyViewHolder> {

    /**
     * Tile palette of 14 entries, cycled by row position so that neighbouring rows get different
     * colors.
     */
    private static final int[] COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF4DD0E1,
            0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFD4E157,
            0xFFFFD54F, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE
    };

    private AdapterView.OnItemClickListener onItemClickListener;
    private DemoItem[] dataset;

    public DemoListAdapter(DemoItem[] dataset) {
        this.dataset = dataset;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public DemoListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_main, parent, false);
        DemoListAdapter.MyViewHolder holder = new DemoListAdapter.MyViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(DemoListAdapter.MyViewHolder holder, final int position) {
        DemoItem d = getItem(position);
        holder.textView.setText(d.getTitle());

        // A supplied Drawable takes precedence over a resource id, and a resource id of -1 means
        // there is none.
        if(d.getDrawable()!=null)
        {
            holder.imageView.setImageDrawable(d.getDrawable());
        }
        else if(d.getDrawableResId() != -1)
        {
            holder.imageView.setImageResource(d.getDrawableResId());
        }
        else
        {
            // No image given: show the first letter of the title on a colored tile
            String firstCharacter = d.getTitle().substring(0, Math.min(1, d.getTitle().length())).toUpperCase();
            // The color comes from the row position, not the title: position 15 gives 15 % 14 = 1,
            // the second color. An empty title gives an empty string from the substring, so the
            // tile has no letter.
            TextDrawable letterImage = TextDrawable.builder().buildRect(firstCharacter, COLORS[position % COLORS.length]);
            holder.imageView.setImageDrawable(letterImage);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter has no AdapterView to pass, so parent is null and the position also
                // serves as the id.
                onItemClickListener.onItemClick(null, v, position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataset.length;
    }

    public DemoItem getItem(int position)
    {
        return dataset[position];
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView textView;
        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            textView = itemView.findViewById(R.id.txtTestListTitle);
            imageView = itemView.findViewById(R.id.imageView);
        }

    }
}
