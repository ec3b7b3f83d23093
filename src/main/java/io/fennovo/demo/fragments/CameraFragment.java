/*
 * Takes a photo with the system camera app and shows the returned thumbnail. From a button, or
 * from a dialog opened by tapping the shown photo, it replaces itself with FullScreenPictureShow.
 * The tap dialog is wired only after a successful capture.
 */
package io.fennovo.demo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.FullScreenPictureShow;

import java.util.Objects;

public class CameraFragment extends Fragment {

    private Button b_photo;
    private ImageView iv_photo;

    private static final int RESULT_LOAD_IMAGE = 0;
    private static final int REQUEST_IMAGE_CAPTURE = 1; //request code for taking a picture with the camera
    private static final int PERMISSION_REQUEST = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        b_photo = view.findViewById(R.id.b_photo);

        Button btn_openAlbum = view.findViewById(R.id.btn_album);

        iv_photo = view.findViewById(R.id.iv_photo);

        // Without EXTRA_OUTPUT, the camera app returns a small bitmap in the "data" extra.
        // onActivityResult reads that bitmap.
        b_photo.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE));

        btn_openAlbum.setOnClickListener(v -> {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Replaces the R.id.fragment container with the album screen. The back-stack entry
            // lets Back return to this fragment.
            transaction.replace(R.id.fragment, new FullScreenPictureShow());
            transaction.addToBackStack(null);
            transaction.commit();
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String imageSaved = getResources().getString(R.string.image_saved);
        String imageCancelled = getResources().getString(R.string.image_cancelled);

        // Only the capture request is handled. Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // Throws NullPointerException if the result carries no extras, instead of
                    // showing an empty image.
                    Bitmap imageBitmap = (Bitmap) Objects.requireNonNull(extras).get("data");
                    iv_photo.setImageBitmap(imageBitmap);

                    Toast.makeText(getActivity(), imageSaved, Toast.LENGTH_SHORT).show();

                    b_photo.setText(R.string.click_to_open_camera_Button_again);
                    // The image gets a click action only after a photo has been taken. Before
                    // that, this class sets no action on it.
                    iv_photo.setOnClickListener(view -> {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        mBuilder.setTitle(R.string.open_album_title);
                        mBuilder.setMessage(R.string.open_album_message);
                        mBuilder.setNeutralButton("OK", (dialogInterface, i) -> dialogInterface.cancel());
                        mBuilder.setPositiveButton(R.string.open_album_open, (dialog, which) -> {
                            FragmentManager manager = getFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            transaction.replace(R.id.fragment, new FullScreenPictureShow());
                            transaction.addToBackStack(null);
                            transaction.commit();
                        });
                        AlertDialog dialog = mBuilder.create();
                        dialog.show();
                    });
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), imageCancelled, Toast.LENGTH_LONG).show();
                }
        }
    }
}
