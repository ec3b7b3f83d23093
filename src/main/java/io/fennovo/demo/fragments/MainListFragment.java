/*
 * Builds the home screen as a grid-like list of demo tiles and turns a tap on a tile into
 * navigation. Each tile is a DemoItem that names either a destination fragment or a link, plus any
 * runtime permissions it needs. A click goes to handleItemClick, which asks for those permissions
 * through Dexter and reaches doNavigate once they are all granted. If the permission check fails,
 * it shows a rationale dialog or a retry snackbar, or it sends the user to the system
 * write-settings screen. The actual move to the next screen is done by the navigation listener
 * inherited from NavigationFragment.
 */
package io.fennovo.demo.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.dortarix.devkit.about.AboutFragment;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.LinkHelper;
import io.fennovo.demo.helpers.ui.DemoItem;
import io.fennovo.demo.helpers.ui.DemoListAdapter;

import java.util.List;

public class MainListFragment extends NavigationFragment {

    /**
     * Static factory; the fragment keeps no arguments, so it only wraps the constructor.
     */
    public static MainListFragment newInstance() {
        return new MainListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a RecyclerView with id list, which is looked up below.
        View view = inflater.inflate(R.layout.fragment_select, container, false);

        // The tiles are rebuilt on every onCreateView, so each view creation also creates new
        // destination fragment instances. A tile with no permissions set, or with an empty set as
        // for the sensor tile, skips the permission check entirely. Link tiles have no fragment,
        // so doNavigate falls back to their link.
        final DemoItem[] items = new DemoItem[]{
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_barcode))
                        .setFragment(new BarcodeFragment())
                        .setPermissions(Manifest.permission.CAMERA)
                        .setDrawable(R.drawable.ic_tile_barcode)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_camera))
                        .setFragment(new CameraFragment())
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setDrawable(R.drawable.ic_tile_camera)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.nfc))
                        .setFragment(new NFCFragment())
                        .setDrawable(R.drawable.ic_tile_nfc)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_position))
                        .setFragment(new LocationFragment())
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .setDrawable(R.drawable.ic_tile_position)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_display))
                        .setFragment(new DisplayFragment())
                        .setDrawable(R.drawable.ic_tile_display)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_battery))
                        .setFragment(new BatteryFragment())
                        .setDrawable(R.drawable.ic_tile_battery)
                        .build(),
                new DemoItem.Builder()
                        .setTitle("Sensor")
                        .setFragment(new SensorFragment())
                        .setPermissions()
                        .setDrawable(R.drawable.ic_tile_sensor)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_system_info))
                        .setFragment(new SystemInfoFragment())
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE)
                        .setDrawable(R.drawable.ic_tile_system_info)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_accessories))
                        .setLink(LinkHelper.getAccessoryLink())
                        .setDrawable(R.drawable.ic_tile_accessories)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_kb_articles))
                        .setLink(LinkHelper.getKbLink())
                        .setDrawable(R.drawable.ic_tile_knowledge_base)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_support))
                        .setLink(LinkHelper.getSupportLink(requireContext()))
                        .setDrawable(R.drawable.ic_tile_support)
                        .build(),
                new DemoItem.Builder()
                        .setTitle(getString(R.string.tile_about))
                        .setFragment(new AboutFragment.Builder(requireContext())
                                .setIcon(R.drawable.ic_launcher_foreground)
                                .setIsRelease(true)
                                .setVersionName("1.5.0")
                                .setGitBranch("")
                                .build())
                        .setDrawable(R.drawable.ic_tile_about)
                        .build()
        };

        // The adapter owns the items array; clicks are mapped back to an item by position and
        // always start with the rationale enabled.
        final DemoListAdapter adapter = new DemoListAdapter(items);
        adapter.setOnItemClickListener((parent, itemView, position, id) ->
                handleItemClick(adapter.getItem(position), false));

        RecyclerView listView = view.findViewById(R.id.list);
        // The tile set is fixed once built, so the list size never changes with content.
        listView.setHasFixedSize(true);
        // Both a horizontal and a vertical divider are added so tiles get separators on both axes.
        listView.addItemDecoration(new DividerItemDecoration(listView.getContext(), DividerItemDecoration.HORIZONTAL));
        listView.addItemDecoration(new DividerItemDecoration(listView.getContext(), DividerItemDecoration.VERTICAL));
        listView.setAdapter(adapter);

        return view;
    }

    /**
     * skipRationale is false for a normal tap and true for the snackbar retry. When it is true, a
     * pending rationale is answered by continuing the request straight away instead of showing the
     * dialog again.
     */
    private void handleItemClick(final DemoItem item, final boolean skipRationale) {
        // Null and zero-length permission arrays are both treated as needing no permission, so
        // navigation happens at once.
        if (item.getPermissions() != null && item.getPermissions().length != 0) {
            MultiplePermissionsListener listener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // Navigation only happens when every requested permission is granted; a
                    // partial grant falls through to the custom and snackbar paths.
                    if (report.areAllPermissionsGranted()) {
                        doNavigate(item);
                    } else if (!handleCustomPermission(item, report)) {
                        // The snackbar action retries the same item with skipRationale set to
                        // true.
                        Snackbar.make(requireView(), R.string.permission_denied_message, Snackbar.LENGTH_LONG)
                                .setAction(R.string.permission_denied_action, view -> handleItemClick(item, true))
                                .show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    if (skipRationale) {
                        token.continuePermissionRequest();
                    } else {
                        showPermissionRationale(token);
                    }
                }
            };

            // Dexter collects the result for all of the item's permissions in one report and
            // delivers it to the listener above.
            Dexter.withActivity(getActivity())
                    .withPermissions(item.getPermissions())
                    .withListener(listener)
                    .check();
        } else {
            doNavigate(item);
        }
    }

    /**
     * Handles WRITE_SETTINGS separately. That permission is granted through a system settings
     * screen rather than a runtime dialog, so Dexter can report it as permanently denied. The
     * method returns true as soon as it finds that permission among the denials, whatever it then
     * does, and false otherwise.
     */
    private boolean handleCustomPermission(DemoItem item, MultiplePermissionsReport report) {
        if (report.isAnyPermissionPermanentlyDenied()) {
            List<PermissionDeniedResponse> responses = report.getDeniedPermissionResponses();
            for (PermissionDeniedResponse response : responses) {
                // The settings check only runs from API 23 (M), where Settings.System.canWrite and
                // ACTION_MANAGE_WRITE_SETTINGS exist.
                if (Manifest.permission.WRITE_SETTINGS.equals(response.getPermissionName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If write access has already been given through settings, the Dexter denial
                    // is ignored and the item opens.
                    if (Settings.System.canWrite(getContext())) {
                        doNavigate(item);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package: URI opens the write-settings page for this app in
                        // particular; the toast tells the user what to do there.
                        intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
                        startActivity(intent);
                        Toast.makeText(getContext(), R.string.permission_system_settings_toast, Toast.LENGTH_LONG).show();
                    }

                    return true;
                }
            }
        }

        // Reached when nothing is permanently denied, or when no denial is for WRITE_SETTINGS.
        return false;
    }

    /**
     * A fragment destination takes priority over a link; an item with neither passes a null link
     * to navigateTo.
     */
    private void doNavigate(DemoItem item) {
        if (item.getFragment() != null) {
            navigateTo(item.getFragment());
        } else {
            navigateTo(item.getLink());
        }
    }

    /**
     * Every path through the dialog resolves the Dexter token: Cancel cancels the request, OK
     * continues it, and any other dismissal cancels it.
     */
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_message)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    // Cancelling the token makes Dexter finish the check with these permissions
                    // denied.
                    token.cancelPermissionRequest();
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // Continuing lets the system permission prompt appear.
                    token.continuePermissionRequest();
                })
                .setOnDismissListener(dialog -> token.cancelPermissionRequest())
                .show();
    }
}
