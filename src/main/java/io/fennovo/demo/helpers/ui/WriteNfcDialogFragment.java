/*
 * Lets the user pick a record kind (text, URI, geo or phone), type a value and write it to an NFC
 * tag. The write button checks the field, builds an NdefMessage through TagWriter, starts NFC
 * reader mode and shows a bottom sheet. When a tag is discovered, the reader callback either
 * writes the message or reports that the tag cannot be written. Both outcomes schedule
 * bottomSheetExit after DELAY, which closes the sheet and dismisses this dialog, and onDestroyView
 * then ends reader mode. The callback acts on the state that onClick leaves in mNfcMessage and
 * write.
 */
package io.fennovo.demo.helpers.ui;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.fennovo.demo.R;

import java.util.concurrent.TimeUnit;

public class WriteNfcDialogFragment extends DialogFragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton radioButtonText, radioButtonUri, radioButtonGeo, radioButtonPhone;
    EditText editNDEFMessageWrite;

    NfcAdapter nfcAdapter;
    NdefMessage mNfcMessage;
    TagWriter tagWriter;

    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;

    /**
     * Set once a message has been built and the sheet shown; the callback writes nothing before
     * then.
     */
    boolean write;
    /**
     * With these flags, reader mode polls only for NFC-A tags.
     */
    public static int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A;
    /**
     * Two seconds, i.e. 2000 ms, that a result stays on the sheet before it closes.
     */
    long DELAY = TimeUnit.SECONDS.toMillis(2);
    /**
     * Created when the fragment is constructed, so bottomSheetExit runs on the looper of the
     * thread that created the fragment.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_write_nfc, container, false);

        editNDEFMessageWrite = view.findViewById(R.id.editNDEFMessageWrite);
        radioGroup = view.findViewById(R.id.radioGroup);

        radioButtonText = view.findViewById(R.id.radio_text);
        // Each radio button changes only the example hint in the field; the chosen kind is read
        // from the radio group when the write button is pressed.
        radioButtonText.setOnClickListener((v) -> {
            editNDEFMessageWrite.setHint(getString(R.string.e_g_handheld));
        });

        radioButtonUri = view.findViewById(R.id.radio_uri);
        radioButtonUri.setOnClickListener((v) -> {
            editNDEFMessageWrite.setHint(getString(R.string.e_g_dortarix_com));
        });

        radioButtonGeo = view.findViewById(R.id.radio_geo);
        radioButtonGeo.setOnClickListener((v) -> {
            editNDEFMessageWrite.setHint(getString(R.string.e_g_47_123456_12_123456));
        });

        radioButtonPhone = view.findViewById(R.id.radio_phone);
        radioButtonPhone.setOnClickListener((v) -> {
            editNDEFMessageWrite.setHint(getString(R.string.e_g_0123456789));
        });

        Button button = view.findViewById(R.id.buttonWriteTagMessage);
        button.setOnClickListener(this);

        this.tagWriter = new TagWriter();

        // The sheet layout is inflated once here and reused by every write attempt.
        bottomSheetView = LayoutInflater.from(requireActivity()).inflate(
                R.layout.layout_bottom_sheet_info_format,
                view.findViewById(R.id.bottomSheetContainerTag)
        );

        NfcManager nfcManager = (NfcManager) requireActivity().getSystemService(Context.NFC_SERVICE);
        nfcAdapter = nfcManager.getDefaultAdapter();

        return view;
    }

    @Override
    public void onClick(View view) {

        String message = editNDEFMessageWrite.getText().toString();

        if (view.getId() == R.id.buttonWriteTagMessage) {

            // An empty field is rejected with a prompt for the kind that is checked; if no kind is
            // checked, an empty field goes on to the switch.
            if (editNDEFMessageWrite.length() == 0 && radioButtonText.isChecked()) {
                Toast.makeText(requireActivity(), R.string.nfc_enter_text, Toast.LENGTH_SHORT).show();
            } else if (editNDEFMessageWrite.length() == 0 && radioButtonUri.isChecked()) {
                Toast.makeText(requireActivity(), R.string.nfc_enter_url, Toast.LENGTH_SHORT).show();
            } else if (editNDEFMessageWrite.length() == 0 && radioButtonGeo.isChecked()) {
                Toast.makeText(requireActivity(), R.string.nfc_enter_geo, Toast.LENGTH_SHORT).show();
            } else if (editNDEFMessageWrite.length() == 0 && radioButtonPhone.isChecked()) {
                Toast.makeText(requireActivity(), R.string.nfc_enter_number, Toast.LENGTH_SHORT).show();
            } else {
                // Each kind passes the typed value and a scheme prefix to TagWriter; if no button
                // is checked, mNfcMessage keeps its previous value, which may be null.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_text:
                        mNfcMessage = this.tagWriter.createTextMessage(message);
                        break;
                    case R.id.radio_uri:
                        mNfcMessage = this.tagWriter.createUriMessage(message, "https://");
                        break;
                    case R.id.radio_geo:
                        mNfcMessage = this.tagWriter.createGeoMessage(message, "geo:");
                        break;
                    case R.id.radio_phone:
                        mNfcMessage = this.tagWriter.createPhoneMessage(message, "tel:");
                        break;
                    default:
                        break;
                }

                // Reader mode is enabled inside bottomSheetDialogWrite before write is set. The
                // callback's work is posted to the UI thread that is running this method, so by
                // the time it runs it sees write as true.
                bottomSheetDialogWrite();
                write = true;
            }

        }

    }

    private NfcAdapter.ReaderCallback callback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {

            // onTagDiscovered is not called on the UI thread, so all view updates happen inside
            // this posted block.
            requireActivity().runOnUiThread(() -> {

                Ndef ndef = Ndef.get(tag);
                // A tag without NDEF support, or one that is read-only, gets the error icon and
                // the same delayed close as a successful write.
                if (ndef == null || !ndef.isWritable()) {
                    ((TextView) bottomSheetView.findViewById(R.id.txtResultScan)).setText(R.string.nfc_cannot_write_tag);
                    ((ImageView) bottomSheetView.findViewById(R.id.imageViewNfc)).setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_error_outline_24));
                    handler.postDelayed(bottomSheetExit, DELAY);
                    return;
                }

                // If no message was built or no write was requested, the tag is ignored and the
                // sheet stays open.
                if (mNfcMessage == null || !write) {
                    return;
                }

                // The success text repeats the field's current contents.
                tagWriter.writeTag(tag, mNfcMessage);
                ((TextView) bottomSheetView.findViewById(R.id.txtResultScan)).setText(
                        String.format(getString(R.string.content_written_to_tag), editNDEFMessageWrite.getText().toString())
                );

                ((ImageView) bottomSheetView.findViewById(R.id.imageViewNfc)).setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_check_24));
                handler.postDelayed(bottomSheetExit, DELAY);
            });
        }
    };

    private void bottomSheetDialogWrite() {

        // Reader mode is bound to the host activity, so it stays on until onDestroyView disables
        // it.
        nfcAdapter.enableReaderMode(requireActivity(), callback, READER_FLAGS, null);
        // A new dialog is built for each write attempt, while the sheet view is shared between
        // them.
        bottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme);
        TextView resultText = bottomSheetView.findViewById(R.id.txtResultScan);

        // The sheet view is reused, so detach it from any previous dialog first
        if (bottomSheetView.getParent() != null) {
            ((ViewGroup) bottomSheetView.getParent()).removeView(bottomSheetView);
        }

        resultText.setText(
                String.format(getString(R.string.writing_tag), editNDEFMessageWrite.getText().toString())
        );

        ((ImageView) bottomSheetView.findViewById(R.id.imageViewNfc)).setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_nfc_24));

        // Cancel closes only the sheet; reader mode stays on and this dialog fragment stays open.
        bottomSheetView.findViewById(R.id.buttonCancel).setOnClickListener(v -> {
            bottomSheetDialog.cancel();
        });

        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();

    }

    /**
     * The dialog's reader mode ends with it; a resumed NFC screen then reads again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        nfcAdapter.disableReaderMode(requireActivity());
    }

    Runnable bottomSheetExit = new Runnable() {
        @Override
        public void run() {
            // Closes the sheet first, then dismisses the fragment, whose onDestroyView turns off
            // reader mode.
            bottomSheetDialog.cancel();
            dismiss();
        }
    };

}
