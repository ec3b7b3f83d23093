/*
 * Lists the device's images from the shared media store as content URIs, newest added first, and
 * shows them in a pager at one image per page. onCreateView loads the whole list once, on the
 * calling thread, and hands the same list to PicturePagerAdapter, which opens and decodes an image
 * only when the pager creates its page. The no-pictures text is visible only when the list is
 * empty. A refused storage permission gives an empty list, and an unreadable image gives an empty
 * page; neither raises an error.
 */
package io.fennovo.demo.helpers;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.fennovo.demo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's photos full size, newest first, one page each; says so when there are none.
 */
public class FullScreenPictureShow extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen_picture, container, false);
        List<Uri> pictures = loadPictures();

        ViewPager pager = view.findViewById(R.id.pagerPictures);
        pager.setAdapter(new PicturePagerAdapter(pictures));
        view.findViewById(R.id.txtNoPictures).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    private List<Uri> loadPictures() {
        List<Uri> pictures = new ArrayList<>();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the _ID column is requested. Java's try-with-resources skips close for a null
        // resource, so a null cursor just yields an empty list.
        try (Cursor cursor = requireContext().getContentResolver().query(collection,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is _ID, the only column requested. Appending it to the collection URI
                // gives that image's content URI.
                pictures.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
            }
        } catch (SecurityException e) {
            // Without READ_EXTERNAL_STORAGE the album stays empty.
        }
        return pictures;
    }

    private static class PicturePagerAdapter extends PagerAdapter {
        private final List<Uri> pictures;

        PicturePagerAdapter(List<Uri> pictures) {
            // The list is kept by reference, not copied, so getCount reflects it as it stands.
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The whole image is decoded again each time the pager recreates this page. A missing
            // image throws FileNotFoundException, an IOException, so it lands in the catch below.
            try (InputStream in = container.getContext().getContentResolver().openInputStream(pictures.get(position))) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                // A photo that can't be read leaves its page empty.
            }
            // The page must be added to the container and returned as its key. destroyItem casts
            // that key back to a View, and isViewFromObject compares by identity, so both rely on
            // the key being the view itself.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
