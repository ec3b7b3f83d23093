/*
 * Shows image thumbnails whose asset paths are held in an ImageItem array. Each bind opens the
 * item's thumbnail from the AssetManager of the Context given to the constructor, decodes it into
 * a Drawable and sets it on the row's ImageView. The row then forwards taps to the listener from
 * setOnItemClickListener, with the position as both position and id.
 */
package io.fennovo.demo.helpers.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;

import java.io.IOException;
import java.io.InputStream;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {

    private Context context;
    private ImageItem[] imageItems;
    private AdapterView.OnItemClickListener onItemClickListener;

    public GalleryAdapter(Context context, ImageItem[] imageItems)
    {
        this.context = context;
        this.imageItems = imageItems;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_gallery, parent, false);
        ImageViewHolder holder = new ImageViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        ImageItem imageItem = getItem(position);
        // try-with-resources closes the asset stream once decoding ends, whether or not decoding
        // succeeds.
        try (InputStream thumbnail = context.getAssets().open(imageItem.getThumbnail())) {
            Drawable image = Drawable.createFromStream(thumbnail, null);
            holder.imageView.setImageDrawable(image);
        } catch (IOException e) {
            // If the asset cannot be opened, binding stops here, so this pass changes neither the
            // image nor the row's click listener.
            return;
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no AdapterView to pass, so parent is null and the position is repeated
                // as the id.
                onItemClickListener.onItemClick(null, v, position, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return imageItems.length;
    }

    public ImageItem getItem(int position)
    {
        return imageItems[position];
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            imageView = itemView.findViewById(R.id.imageView);
        }

    }
}
