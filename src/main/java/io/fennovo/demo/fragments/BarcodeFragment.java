/*
 * Fragment that captures barcodes, either by camera scan through the ZXing IntentIntegrator or
 * with a hardware Scanner. It stores each code with BarcodeDatabaseHelper and lists it newest
 * first. From there the user can copy or delete the selected code, delete all codes, export a CSV,
 * or open RS60Activity. onCreateView loads the stored rows and wires the buttons. Camera results
 * arrive in onActivityResult and hardware results in onScanResult, and both go through
 * processBarcodeData, which inserts the row and prepends its model. The scanner exists only
 * between onResume, which creates it and switches the hardware button on or off, and onPause,
 * which terminates it.
 */
package io.fennovo.demo.fragments;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.BarcodeDatabaseHelper;
import io.fennovo.demo.helpers.BarcodeExportListToCsv;
import io.fennovo.demo.helpers.BarcodeModel;
import io.fennovo.demo.helpers.ui.Two_Column_ListAdapter;
import io.fennovo.demo.rs60.RS60Activity;
import io.fennovo.demo.scanner.Scanner;

import java.util.ArrayList;

public class BarcodeFragment extends Fragment implements Scanner.Callback {
    private static final int PERMISSION_REQUEST = 0;
    private BarcodeDatabaseHelper barcodeDatabase;
    private TextView txtBarcode, txtBarcodeType;
    /**
     * Backs the adapter; the delete-all and export handlers test it for emptiness to decide
     * whether any scans are listed.
     */
    private ArrayList<BarcodeModel> barcode;
    private Two_Column_ListAdapter adapter;
    private ListView barcodeList;
    private LinearLayout layoutListBarcode;
    /**
     * The code shown in the text fields, and the one the single-item delete removes.
     * processBarcodeData and list taps set it, and the load loop leaves it at the last row read.
     */
    private BarcodeModel barcodeModel;
    private Scanner scanner;
    /**
     * Refreshed from the scanner in each onResume; the hardware button acts only when this and
     * canTrigger are both true.
     */
    private boolean hasScanner;
    private boolean canTrigger;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode, container, false);
        Button btnScan = view.findViewById(R.id.btnScan);
        Button btnScanHardware = view.findViewById(R.id.btnScanHardware);
        ImageButton btnDelete = view.findViewById(R.id.btnDelete);
        ImageButton btnExport = view.findViewById(R.id.btnExport);
        txtBarcode = view.findViewById(R.id.txtBarcode);
        txtBarcodeType = view.findViewById(R.id.txtBarcodeType);
        ImageButton btnCopyBarcode = view.findViewById(R.id.imgBtnCopyBarcode);
        ImageButton btnDeleteBarcode = view.findViewById(R.id.imgBtnDeleteBarcode);
        barcodeList = view.findViewById(R.id.barcodeList);
        layoutListBarcode = view.findViewById(R.id.layoutListBarcode);

        barcode = new ArrayList<>();
        adapter = new Two_Column_ListAdapter(getActivity(), R.layout.list_adapter_barcode, barcode);

        barcodeDatabase = new BarcodeDatabaseHelper(getActivity());
        Cursor data = barcodeDatabase.getListContents();
        // Each row is inserted at position 0, so the list shows rows in reverse cursor order: rows
        // read as A, B, C appear as C, B, A. Columns 0, 1 and 2 are taken as id, code and type.
        while (data.moveToNext()) {
            barcodeModel = new BarcodeModel(data.getInt(0), data.getString(1),
                    data.getString(2));
            adapter.insert(barcodeModel, 0);
            // The adapter is attached only inside this loop, so with no stored rows the list has
            // none until processBarcodeData attaches it.
            barcodeList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        data.close();

        btnScan.setOnClickListener(v -> {
            txtBarcode.setText("");
            txtBarcodeType.setText("");
            // forSupportFragment routes the scan result to this fragment's onActivityResult rather
            // than the activity's.
            IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(BarcodeFragment.this);
            intentIntegrator.setOrientationLocked(true);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            intentIntegrator.initiateScan();


        });

        btnScanHardware.setOnClickListener(v -> {
            // The scanner is null while paused; a hardware result comes back later through
            // onScanResult, not from this call.
            if (scanner != null && hasScanner && canTrigger) {
                scanner.startScan();
            }
        });

        btnDelete.setOnClickListener(v -> {
            if (barcode.isEmpty()) {
                Toast.makeText(getActivity(), R.string.no_scans_found, Toast.LENGTH_SHORT).show();
            } else {
                secureDialog();
            }
        });


        barcodeList.setOnItemClickListener((parent, view1, position, id) -> {
            // The tapped item fills the fields, so the copy and delete buttons act on it.
            barcodeModel = (BarcodeModel) parent.getItemAtPosition(position);
            txtBarcode.setText(barcodeModel.getCode());
            txtBarcodeType.setText(barcodeModel.getType());

        });

        btnCopyBarcode.setOnClickListener(v -> {
            String textBarcode = txtBarcode.getText().toString();
            if (textBarcode.isEmpty()) {
                Toast.makeText(getActivity(), R.string.insert_data, Toast.LENGTH_SHORT).show();
            } else {
                ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("Data", textBarcode);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), R.string.copied_clipboard, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDeleteBarcode.setOnClickListener(v -> {
            // Both fields must be non-empty; a camera scan clears them first, and onScanResult
            // never leaves the type empty.
            if (txtBarcode.length() == 0 || txtBarcodeType.length() == 0) {
                Toast.makeText(getActivity(), R.string.insert_data, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_delete)
                        .setMessage(R.string.alert_message_delete)
                        .setPositiveButton(R.string.answer_yes, (dialog, which) -> {

                            // Nothing is removed unless the shown model has a stored row's id.
                            // Otherwise only a failure message is shown.
                            if (barcodeModel != null && barcodeModel.getId() > -1) {
                                barcodeDatabase.deleteCode(barcodeModel.getId());
                                txtBarcode.setText("");
                                txtBarcodeType.setText("");
                                Toast.makeText(getActivity(), R.string.delete_code, Toast.LENGTH_SHORT).show();
                                // A code whose insert failed keeps id -1, so it stays listed and
                                // the confirm branch reports failure instead.
                                adapter.remove(barcodeModel);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton(R.string.answer_no, (dialog, which) -> dialog.cancel()).show();

            }
        });

        btnExport.setOnClickListener(v -> {
            if (barcode.isEmpty()) {
                Toast.makeText(getActivity(), R.string.no_scans_found, Toast.LENGTH_SHORT).show();

            } else {
                // Without the storage permission this tap only requests it and exports nothing.
                if (requireActivity().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST);

                } else {
                    // The export reads from the database, not from the list shown here.
                    BarcodeExportListToCsv.exportDataBaseIntoCSV(getActivity()); // -> Export List

                }
            }

        });

        // Hides the list container when no stored rows were loaded; processBarcodeData shows it
        // again after the first scan.
        if (barcode.isEmpty()) layoutListBarcode.setVisibility(View.GONE);
        else layoutListBarcode.setVisibility(View.VISIBLE);


        adapter.notifyDataSetChanged();

        view.findViewById(R.id.buttonRS60Connect).setOnClickListener((v) -> {
            Intent intent = new Intent(requireActivity(), RS60Activity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.rs60Info).setOnClickListener((v) -> {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse("https://www.products.example/wearables/rs60/"));
            startActivity(browserIntent);
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // create may return null, and then the button visibility and labels are left as the layout
        // defines them.
        scanner = Scanner.create(requireContext(), this);
        if (scanner != null) {
            scanner.initialize();
            hasScanner = scanner.hasScanner();
            canTrigger = scanner.canTrigger();
            if (hasScanner && canTrigger) {
                // The views are looked up through the activity, which works because this
                // fragment's view is attached by onResume.
                requireActivity().findViewById(R.id.btnScanHardware).setVisibility(View.VISIBLE);
                ((Button) requireActivity().findViewById(R.id.btnScan)).setText(R.string.scan_with_camera);

            } else {
                requireActivity().findViewById(R.id.btnScanHardware).setVisibility(View.GONE);
                ((Button) requireActivity().findViewById(R.id.btnScan)).setText(R.string.scan_with_camera_long);

            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            // Cleared so the hardware button and interceptKeyEvent do nothing until the next
            // onResume.
            scanner.terminate();
            scanner = null;
        }

    }

    /**
     * The insert result is reported in a toast and returned as the row id, -1 when it failed. The
     * caller adds the code to the list either way.
     */
    private int addData(String barcode, String type) {
        // The helper returns -1 on failure, which the branch below reports as an unsuccessful
        // insert.
        long insertedId = barcodeDatabase.addData(barcode, type);

        if (insertedId != -1) {
            Toast.makeText(requireActivity().getApplicationContext(), R.string.db_successful_inserted, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(requireActivity().getApplicationContext(), R.string.db_unsuccesful_inserted, Toast.LENGTH_SHORT).show();
        }
        // A -1 from a failed insert stays -1 after the cast and marks the model as not stored.
        return (int) insertedId;
    }

    private void secureDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.alert_title_delete)
                .setMessage(R.string.alert_message_delete)
                .setPositiveButton(R.string.answer_yes, (dialog, which) -> {
                    txtBarcode.setText("");
                    txtBarcodeType.setText("");
                    // The database is emptied first, then the list is cleared and its container
                    // hidden until the next scan adds a row.
                    barcodeDatabase.deleteAllBarcodes();
                    adapter.clear();
                    layoutListBarcode.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(R.string.answer_no, (dialog, which) -> dialog.cancel()).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that are not from its scan, so those are
        // ignored here.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
                Toast.makeText(getActivity(), R.string.result_not_found, Toast.LENGTH_SHORT).show();
            } else {
                processBarcodeData(intentResult.getContents(), intentResult.getFormatName());
            }
        }
    }

    private void processBarcodeData(String barcode, String barcodeType) {
        txtBarcode.setText(barcode);
        txtBarcodeType.setText(barcodeType);
        // An empty value is shown but neither stored nor listed.
        if (barcode.length() != 0) {
            // The model takes the row id from addData, so a failed insert yields id -1 but the
            // code is still listed.
            barcodeModel = new BarcodeModel(addData(barcode, barcodeType), barcode, barcodeType);
            adapter.insert(barcodeModel, 0);
            // Needed because the load loop leaves the list without an adapter when the database
            // was empty.
            barcodeList.setAdapter(adapter);
            layoutListBarcode.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), R.string.no_success, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onScanResult(String data, String type) {
        // A null type becomes "-", so the type field is never empty and the single-item delete
        // accepts the code.
        processBarcodeData(data, type == null ? "-" : type);
    }

    @Override
    public void onScanError() {
    }

    public boolean interceptKeyEvent(KeyEvent event) {
        // False when paused or when the scanner does not take the event.
        return scanner != null && scanner.interceptKeyEvent(event);
    }

}
