/*
 * Fills rows from a VideoItem array, each with a thumbnail image, a title and a link. Each bind
 * opens the item's thumb path from the assets of the Context passed in and decodes it into a
 * Drawable. It then sets both texts and makes the row call the listener from
 * setOnItemClickListener, with the position as both position and id. The listener must be set
 * before taps arrive, because the click handler calls it directly.
 */
package io.fennovo.demo.helpers.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;

import java.io.IOException;
import java.io.InputStream;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private Context context;
    private VideoItem[] videoItems;
    private AdapterView.OnItemClickListener onItemClickListener;

    public VideoAdapter(Context context, VideoItem[] videoItems)
    {
        this.context = context;
        this.videoItems = videoItems;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_imagefilm_display, parent, false);
        VideoViewHolder holder = new VideoViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        VideoItem videoItem = getItem(position);
        // try-with-resources closes the asset stream after decoding, whether or not decoding
        // succeeds.
        try (InputStream thumbnail = context.getAssets().open(videoItem.getVideoThumb())) {
            Drawable image = Drawable.createFromStream(thumbnail, null);
            holder.imageView.setImageDrawable(image);
        } catch (IOException e) {
            // An unreadable thumbnail ends the bind early, so this pass also leaves the title, the
            // link and the click listener unchanged.
            return;
        }

        holder.txtTitle.setText(videoItem.getTitle());
        holder.txtLink.setText(videoItem.getLink());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no AdapterView here, so parent is null and the position is reused as
                // the id.
                onItemClickListener.onItemClick(null, v, position, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return videoItems.length;
    }

    public VideoItem getItem(int position)
    {
        return videoItems[position];
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView imageView;
        TextView txtTitle, txtLink;

        VideoViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            imageView = itemView.findViewById(R.id.imageVideo);
            txtTitle = itemView.findViewById(R.id.txtVideoTitle);
            txtLink = itemView.findViewById(R.id.txtVideoLink);
        }

    }
}
