/*
 * Lists a fixed set of videos in a RecyclerView and opens the tapped video's web link in another
 * app. Each VideoItem combines a localized title from string resources, a web URL and a thumbnail
 * path under the assets folder. The items go to VideoAdapter, and the click handler gets the
 * selected item back through the adapter by position. It then starts an ACTION_VIEW intent for the
 * parsed URL, so the system picks whichever installed app handles that link.
 */
package io.fennovo.demo.fragments.display;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.ui.VideoAdapter;
import io.fennovo.demo.helpers.ui.VideoItem;

public class ImageFilmFragment extends Fragment {

    /**
     * Public and empty so the framework can recreate the fragment after a configuration change or
     * process restart.
     */
    public ImageFilmFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_imagefilm, container, false);

        // getString needs the fragment to be attached, which holds while onCreateView runs; the
        // third argument of each item is an asset path for its thumbnail.
        final VideoItem[] items = new VideoItem[]{
                new VideoItem(getString(R.string.image_film_welcome),
                        "https://www.youtube.com/watch?v=iJojhGxNciY",
                        "gallery/videos/welcome_handheld.jpg"),
                new VideoItem(getString(R.string.image_film_nx41),
                        "https://www.youtube.com/watch?v=gbaxLTdWLIM",
                        "gallery/videos/introducing_nx41.jpg"),
                new VideoItem(getString(R.string.imagefilm_art8),
                        "https://www.youtube.com/watch?v=I4pNlTk6iQk&t=3s",
                        "gallery/videos/introducing_art8.jpg"),
                new VideoItem(getString(R.string.imagefilm_nx6),
                        "https://www.youtube.com/watch?v=1PrdeUNSGW0&t=1s",
                        "gallery/videos/introducing_nx6.jpg"),
                new VideoItem(getString(R.string.imagefilm_fennovo_apps),
                        "https://www.youtube.com/watch?v=-_ZSA3ohcSg",
                        "gallery/videos/fennovo_apps.jpg")
        };
        VideoAdapter videoAdapter = new VideoAdapter(getContext(), items);
        // open the video link in an external app
        videoAdapter.setOnItemClickListener((parent, v, position, id) -> {
            // position comes from the adapter, so the item is looked up there rather than in the
            // local array.
            VideoItem selectedItem = videoAdapter.getItem(position);
            // ACTION_VIEW with an https URI lets the user's browser or video app take over; the
            // fragment stays in the back stack.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedItem.getLink())));
        });

        final RecyclerView videoList = rootView.findViewById(R.id.listVideo);
        // The divider uses the RecyclerView's context so it takes the divider drawable from the
        // current theme.
        videoList.addItemDecoration(new DividerItemDecoration(videoList.getContext(), DividerItemDecoration.VERTICAL));
        videoList.setAdapter(videoAdapter);
        return rootView;
    }
}
