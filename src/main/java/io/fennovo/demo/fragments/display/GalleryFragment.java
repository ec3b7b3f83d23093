/*
 * Shows a fixed set of image assets as a RecyclerView gallery and opens the full-size version of a
 * tapped image in a fullscreen dialog. Each ImageItem pairs a thumbnail asset path with a
 * full-image asset path, and the array is handed to GalleryAdapter together with the context. The
 * click handler gets the tapped item back through the adapter by position, reads its full path
 * from the app's assets, decodes it into a Drawable and only then shows the dialog.
 */
package io.fennovo.demo.fragments.display;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.ui.GalleryAdapter;
import io.fennovo.demo.helpers.ui.ImageItem;

import java.io.IOException;
import java.io.InputStream;

public class GalleryFragment extends Fragment{

    /**
     * Kept public and empty because the Fragment framework recreates fragments by reflection
     * through the no-argument constructor.
     */
    public GalleryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        // assigning the items (thumbnail and full image asset paths)
        final ImageItem[] items = new ImageItem[]{
                new ImageItem("gallery/thumb/nautiz_x41_1_thumb.jpg",
                        "gallery/full/nautiz_x41_1_full.jpg"),
                new ImageItem("gallery/thumb/nautiz_x41_2_thumb.jpg",
                        "gallery/full/nautiz_x41_2_full.jpg"),
                new ImageItem("gallery/thumb/algiz_rt8_1_thumb.jpg",
                        "gallery/full/algiz_rt8_1_full.jpg"),
                new ImageItem("gallery/thumb/algiz_rt8_2_thumb.jpg",
                        "gallery/full/algiz_rt8_2_full.jpg"),
                new ImageItem("gallery/thumb/nautiz_x6_1_thumb.jpg",
                        "gallery/full/nautiz_x6_1_full.jpg"),
                new ImageItem("gallery/thumb/nautiz_x9_1_thumb.jpg",
                        "gallery/full/nautiz_x9_1_full.jpg"),
                new ImageItem("gallery/thumb/handhelds_thumb.jpg",
                        "gallery/full/handhelds_full.jpg"),
                new ImageItem("gallery/thumb/handhelds_1_thumb.jpg",
                        "gallery/full/handhelds_1_full.jpg")
        };

        GalleryAdapter galleryAdapter = new GalleryAdapter(getContext(), items);
        RecyclerView galleryList = rootView.findViewById(R.id.listGallery);

        // show the full image in a fullscreen dialog
        galleryAdapter.setOnItemClickListener((parent, v, position, id) -> {
            // Inflated without a parent because setContentView on the dialog becomes its parent.
            final View layout = getLayoutInflater().inflate(R.layout.custom_dialog_gallery_full, null);
            // The dialog theme covers the whole screen and shows no action bar, so only the image
            // layout is visible.
            Dialog pictureDialog = new Dialog(requireActivity(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            pictureDialog.setContentView(layout);
            // Looked up through the dialog, which works only after setContentView has installed
            // the layout.
            ImageView fullImageView = pictureDialog.findViewById(R.id.img);
            // getting the item
            ImageItem selectedItem = galleryAdapter.getItem(position);
            // load the full image from the assets
            Drawable drawable;
            // Paths are relative to the assets root, e.g. "gallery/full/handhelds_full.jpg";
            // try-with-resources closes the stream after decoding or on failure.
            try (InputStream inputStream = requireContext().getAssets().open(selectedItem.getFull())) {
                drawable = Drawable.createFromStream(inputStream,null);
            } catch (IOException e) {
                // On a read failure the dialog built above is dropped and never shown, and nothing
                // is reported to the user.
                return;
            }

            fullImageView.setImageDrawable(drawable);
            pictureDialog.show();
        });


        // The click listener is registered on the adapter before it is attached, so taps work from
        // the first layout.
        galleryList.setAdapter(galleryAdapter);

        return rootView;
    }
}
