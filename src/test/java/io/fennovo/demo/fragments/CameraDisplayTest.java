/*
 * Drives the Camera and Display tiles of MainActivity under Robolectric. Each test starts with
 * Screens.start and Screens.tapTile, then checks views by their ids. The camera tests take the
 * capture intent the fragment started and pass a result back with receiveResult, so the fragment's
 * own result handling runs. The nested MediaStoreProvider answers media-store queries only when it
 * is registered under MediaStore.AUTHORITY before the activity starts; just the album test does
 * that, so the other tests find no photos. The Display test walks its three tabs in order and
 * idles after each page change before it looks up that page's views.
 */
package io.fennovo.demo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.fennovo.demo.MainActivity;
import io.fennovo.demo.R;
import io.fennovo.demo.Screens;
import io.fennovo.demo.helpers.FullScreenPictureShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Jobs 4 and 7: the Camera and Display tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDisplayTest {

    @Test
    public void photoIsShownAndItsDialogOpensTheAlbum() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Camera", true);
        activity.findViewById(R.id.b_photo).performClick();
        // getNextStartedActivityForResult takes the intent that the Photo button started. The same
        // intent object goes back into receiveResult, so the result is matched to that request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // A capture app returns its small picture as a Bitmap under the "data" extra. The
        // assertSame below requires the fragment to put this very object into the ImageView, not a
        // copy.
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Screens.idle runs the queued main-looper work, so the views reflect the result before
        // they are read.
        Screens.idle();
        ImageView shown = activity.findViewById(R.id.iv_photo);
        assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals(activity.getString(R.string.click_to_open_camera_Button_again),
                ((Button) activity.findViewById(R.id.b_photo)).getText().toString());

        // Tapping the shown photo opens an AlertDialog, and its positive button leads to the
        // full-screen album.
        shown.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(Screens.shown(activity) instanceof FullScreenPictureShow);
        // No provider answers for the media store in this test, so the album has nothing to page
        // through and shows its no-pictures text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoPictures).getVisibility());
        // Back must pop the album and bring the camera fragment back, so the album is stacked on
        // top of it rather than replacing it.
        activity.onBackPressed();
        Screens.idle();
        assertTrue(Screens.shown(activity) instanceof CameraFragment);
    }

    @Test
    public void cancelledCaptureSaysSo() {
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Camera", true);
        activity.findViewById(R.id.b_photo).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled capture comes back with no data intent at all. The fragment must handle the
        // null and answer only with the cancelled toast.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.image_cancelled), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The host's media store: two photos, newest first.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Returning true reports the provider as created, so it can serve queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{2L});
            cursor.addRow(new Object[]{1L});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("photo", ".png");
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumShowsTheDevicePhotosOneAfterAnother() {
        // Registration has to happen before Screens.start so the album's query reaches this
        // provider. With its two rows the pager has two pages and hides txtNoPictures.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Camera", true);
        activity.findViewById(R.id.btn_album).performClick();
        Screens.idle();
        ViewPager pager = activity.findViewById(R.id.pagerPictures);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoPictures).getVisibility());
        // Child 0 is the first page's ImageView. A drawable there shows the PNG from openFile was
        // decoded and set.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }

    @Test
    public void displayTabsAppearanceGalleryAndImageFilm() {
        // The user's font scale is not 1, so a pixel size is not sp times the density.
        RuntimeEnvironment.setFontScale(0.85f);
        // The font scale set above must already be in place when the activity starts, so its
        // resources pick it up.
        MainActivity activity = Screens.start();
        Screens.tapTile(activity, "Display", false);
        TabLayout tabs = activity.findViewById(R.id.tablayout_id);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Appearance", tabs.getTabAt(0).getText().toString());
        assertEquals("Gallery", tabs.getTabAt(1).getText().toString());
        assertEquals("Image film", tabs.getTabAt(2).getText().toString());

        // Appearance: one sp a tap, colours, the default button, this window's brightness.
        TextView example = activity.findViewById(R.id.txtExample);
        Button defaultButton = activity.findViewById(R.id.buttonDefaultSize);
        // scaledDensity includes the 0.85 font scale, so dividing a pixel size by it gives sp.
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        // The layout's 18 sp come to whole pixels, so the start is near 18 sp, not on it.
        float start = example.getTextSize() / scaledDensity;
        // While the text is still at its defaults, the default-size button is disabled.
        assertFalse(defaultButton.isEnabled());
        // Two zoom-ins and one zoom-out leave a net change of one sp, so the expected size is
        // start + 1 within 0.01.
        activity.findViewById(R.id.btnZoomIn).performClick();
        activity.findViewById(R.id.btnZoomIn).performClick();
        activity.findViewById(R.id.btnZoomOut).performClick();
        assertEquals(start + 1, example.getTextSize() / scaledDensity, 0.01f);
        activity.findViewById(R.id.btnTextRed).performClick();
        assertEquals(Color.parseColor("#C30000"), example.getCurrentTextColor());
        // After the size and colour changes the default button is enabled. Clicking it restores
        // exactly 18 sp, not the rounded start value, and black text.
        assertTrue(defaultButton.isEnabled());
        defaultButton.performClick();
        assertEquals(18f, example.getTextSize() / scaledDensity, 0.01f);
        assertEquals(Color.BLACK, example.getCurrentTextColor());

        SeekBar brightness = activity.findViewById(R.id.seek_bar_brightness);
        // The listener is called directly with progress 40, marked as coming from the user. The
        // window's screenBrightness must become 40 / 100 = 0.4.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 40, true);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Gallery: eight thumbnails from the assets; a tap opens the full image.
        ViewPager pager = activity.findViewById(R.id.viewpager_id);
        // Page 1 is Gallery, following the tab order checked above.
        pager.setCurrentItem(1);
        Screens.idle();
        RecyclerView gallery = activity.findViewById(R.id.listGallery);
        assertEquals(8, gallery.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns a holder only for an item that is laid out.
        // Idling after the page change lets the first thumbnail bind.
        View thumbnail = gallery.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(((ImageView) thumbnail.findViewById(R.id.imageView)).getDrawable());
        thumbnail.performClick();
        // The thumbnail tap shows a plain Dialog with the full image in R.id.img. It is dismissed
        // before the test moves on to the next tab.
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.img)).getDrawable());
        full.dismiss();

        // Image film: five videos; a tap opens the link.
        pager.setCurrentItem(2);
        Screens.idle();
        RecyclerView videos = activity.findViewById(R.id.listVideo);
        assertEquals(5, videos.getAdapter().getItemCount());
        // The first video's title is Welcome. Tapping it starts an ACTION_VIEW intent carrying the
        // video's web address. It is read with getNextStartedActivity because it is not started
        // for a result.
        View first = videos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Welcome", ((TextView) first.findViewById(R.id.txtVideoTitle)).getText().toString());
        first.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=iJojhGxNciY", open.getDataString());
    }
}
