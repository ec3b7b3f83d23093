/*
 * Reads NFC tags in reader mode and shows what it learns about each one. For an NFC-A tag it shows
 * the ID, the list of supported technologies, a chip name looked up from ATQA and SAK, and NDEF
 * details, where the first record is decoded when it is a Text record. The NFC adapter is taken in
 * onCreateView and used by the later lifecycle methods. Reader mode is turned on in onResume and
 * off in onPause and onDetach. The write dialog takes reader mode over while it is shown, and it
 * is turned back on when that dialog is destroyed if this screen is still resumed. If NFC is off,
 * a dialog that cannot be cancelled asks the user to enable it or to leave.
 */
package io.fennovo.demo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.fennovo.demo.R;
import io.fennovo.demo.helpers.ui.WriteNfcDialogFragment;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class NFCFragment extends Fragment {

    CardView cardViewTagInfo;
    CardView cardViewNdefInfo;
    LinearLayout layoutNdefSupport;
    private TextView txtNfcUID;
    private TextView txtNdefMessage;
    private TextView txtNfcTechnology;
    private TextView txtNfcClasses;
    private TextView txtNfcSize;
    private TextView txtNfcType;
    private TextView txtNfcATQA;
    private TextView txtNfcSAK;
    private TextView txtNfcNdefType;
    private TextView txtNoNdefTag;
    private TextView txtWritable;

    LinearLayout emptyTags;
    NfcAdapter nfcAdapter;
    NfcManager nfcManager;
    /**
     * Reader mode polls only for NFC-A tags with this flag. The field is static and not final, so
     * it is shared by all instances.
     */
    public static int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A;
    // Key: ATQA (reversed) followed by SAK, as hex
    private static HashMap<String, String> tagTechMap = new HashMap<>();

    static {
        // The fallback entry used when no lookup key can be built.
        tagTechMap.put("unknown", "Unknown");
        tagTechMap.put("000409", "NXP MIFARE Mini");
        tagTechMap.put("000408", "NXP MIFARE Classic 1k");
        tagTechMap.put("004408", "NXP MIFARE Classic 1k");
        tagTechMap.put("000218", "NXP MIFARE Classic 4k");
        tagTechMap.put("004218", "NXP MIFARE Classic 4k");
        tagTechMap.put("004400", "NXP MIFARE Ultralight");
        tagTechMap.put("000488", "Infineon MIFARE Classic 1k");
        tagTechMap.put("000298", "Gemplus MPCOS");
        tagTechMap.put("000238", "Nokia MIFARE Classic 4k - emulated (6212 Classic)");
        tagTechMap.put("000838", "Nokia MIFARE Classic 4k - emulated (6131 NFC)");
        tagTechMap.put("034420", "NXP MIFARE DESFire");
        tagTechMap.put("030428", "NXP IBM JCOP31");
        tagTechMap.put("004820", "NXP IBM JCOP");
        tagTechMap.put("000428", "NXP IBM JCOP41");
        tagTechMap.put("0C0000", "Innovision R&T Jewel");
        tagTechMap.put("000220", "NXP MIFARE Plus");
        tagTechMap.put("004420", "NXP MIFARE Plus");
        tagTechMap.put("000420", "NXP MIFARE Plus");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu would not be invoked, and the write
        // item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.nfc_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nfc_write) {
            WriteNfcDialogFragment dialog = new WriteNfcDialogFragment();
            // The dialog takes reader mode over; this screen reads again once it is gone.
            dialog.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                // If the screen is paused when the dialog goes away, onResume turns reader mode on
                // later anyway, so this only covers the still-resumed case.
                if (event == Lifecycle.Event.ON_DESTROY && isResumed()) {
                    nfcAdapter.enableReaderMode(requireActivity(), callback, READER_FLAGS, null);
                }
            });
            dialog.show(requireActivity().getSupportFragmentManager(), null);
            return true;
        }

        // Returning false leaves other menu items to other handlers.
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nfc, container, false);
        emptyTags = v.findViewById(R.id.emptyTags);
        cardViewTagInfo = v.findViewById(R.id.cardViewTagInfo);
        cardViewNdefInfo = v.findViewById(R.id.cardViewNdefInfo);
        txtNfcUID = v.findViewById(R.id.txtNfcUID);
        txtNdefMessage = v.findViewById(R.id.txtNfcNdefMessage);
        txtNfcNdefType = v.findViewById(R.id.txtNfcNdefType);
        txtNoNdefTag = v.findViewById(R.id.txtNoNdefTag);
        layoutNdefSupport = v.findViewById(R.id.layoutNdefSupport);
        txtNfcTechnology = v.findViewById(R.id.txtNfcTechnology);
        txtNfcType = v.findViewById(R.id.txtNfcType);
        txtNfcATQA = v.findViewById(R.id.txtNfcATQA);
        txtNfcSAK = v.findViewById(R.id.txtNfcSAK);
        txtNfcSize = v.findViewById(R.id.txtNfcSize);
        txtNfcClasses = v.findViewById(R.id.txtNfcClasses);
        txtWritable = v.findViewById(R.id.txtWritable);


        nfcManager = (NfcManager) requireActivity().getSystemService(Context.NFC_SERVICE);
        // nfcAdapter must be set here before onResume, onPause and the menu observer use it.
        nfcAdapter = nfcManager.getDefaultAdapter();

        // The check runs on every view creation, so the prompt reappears whenever the screen is
        // rebuilt with NFC off.
        checkNFCEnabled();

        return v;
    }

    @Override
    public void onResume() {
        // Reader mode is enabled while the screen is resumed and disabled again in onPause.
        nfcAdapter.enableReaderMode(requireActivity(), callback, READER_FLAGS, null);
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reader mode is also turned off here, in addition to onPause.
        nfcAdapter.disableReaderMode(requireActivity());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops tag delivery to this callback while the screen is not in the foreground.
        nfcAdapter.disableReaderMode(requireActivity());
    }

    private void checkNFCEnabled() {
        // Only a disabled adapter triggers the prompt; an enabled one lets reader mode proceed in
        // onResume.
        if(!nfcAdapter.isEnabled()) {
            enableNFCDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either open the NFC settings or leave the
     * screen through the negative button.
     */
    private void enableNFCDialog() {
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.enable_nfc)
                .setPositiveButton(R.string.gps_enable, (dialog, which) ->
                        startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 49374))
                .setNegativeButton(R.string.cancel, (dialog, which) -> requireActivity().onBackPressed())
                .setCancelable(false)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled return from the settings screen with the same request code is checked.
        // If NFC is still off, the prompt is shown again, so it keeps coming back until NFC is on
        // or the user backs out.
        if (requestCode == 49374 && resultCode == Activity.RESULT_CANCELED) {
            if (!nfcAdapter.isEnabled()) {
                enableNFCDialog();
            }
        }
    }

    /**
     * Blanks the tag-info fields before a new tag is shown. The NDEF fields are set by the
     * callback itself when the tag supports NDEF.
     */
    private void clearInfo() {
        txtNfcUID.setText("");
        txtNfcTechnology.setText("");
        txtNfcType.setText("");
        txtNfcATQA.setText("");
        txtNfcSAK.setText("");
        txtNfcSize.setText("");
        txtNfcClasses.setText("");
    }

    /**
     * Invoked by reader mode for each discovered tag; every view update is posted with
     * runOnUiThread.
     */
    private NfcAdapter.ReaderCallback callback = new NfcAdapter.ReaderCallback() {

        @Override
        public void onTagDiscovered(Tag tag) {
            requireActivity().runOnUiThread(() -> {
                emptyTags.setVisibility(View.GONE);
                cardViewTagInfo.setVisibility(View.VISIBLE);
                cardViewNdefInfo.setVisibility(View.VISIBLE);

                clearInfo();

                byte[] tagUid = tag.getId();

                txtNfcUID.setText(bytesToHex(tagUid));
                txtNfcTechnology.setText(R.string.nfc_technology);

                String classes = getTechList(tag);
                txtNfcClasses.setText(classes);

                // NfcA.get returns null for a tag without NFC-A, and then the type, ATQA and SAK
                // fields stay blank.
                NfcA nfca = NfcA.get(tag);
                if (nfca != null) {
                    try {
                        short sak = nfca.getSak();
                        byte[] atqa = reverse(nfca.getAtqa());
                        // The key is the reversed ATQA in hex followed by the low byte of the SAK.
                        // For example, getAtqa returning {0x04, 0x00} becomes {0x00, 0x04}, giving
                        // "0004", and SAK 0x08 gives "08". The key is then "000408", which maps to
                        // "NXP MIFARE Classic 1k".
                        String keyTag = bytesToHex(atqa) + bytesToHex(new byte[]{(byte) (sak & 0xff)});
                        if (keyTag.length() > 0) {
                            txtNfcType.setText(tagTechMap.get(keyTag));
                        } else {
                            txtNfcType.setText(tagTechMap.get("unknown"));
                        }

                        // Formats the SAK as two hex digits, for example 8 becomes "0x08".
                        txtNfcSAK.setText(String.format("0x%02X", sak));
                        txtNfcATQA.setText(String.format("0x%s", bytesToHex(atqa)));
                    } catch (Exception e) {
                        txtNfcSAK.setText("-");
                        txtNfcATQA.setText("-");

                        txtNfcType.setText(getString(R.string.loc_unknown));
                    }
                }

                // Ndef.get returns null when the tag does not support NDEF, and then only the
                // no-NDEF notice is shown.
                Ndef ndef = Ndef.get(tag);
                if (ndef != null) {
                    layoutNdefSupport.setVisibility(View.VISIBLE);
                    txtNoNdefTag.setVisibility(View.GONE);

                    // getMaxSize is the NDEF capacity of the tag in bytes.
                    txtNfcSize.setText(String.format("%s bytes", ndef.getMaxSize()));

                    String type = ndef.getType();

                    // Maps the NDEF type names reported by the platform to localized labels; any
                    // other type is shown as the platform names it.
                    switch (type) {
                        case Ndef.NFC_FORUM_TYPE_1:
                            type = getString(R.string.nfc_ndef_type1);
                            break;
                        case Ndef.NFC_FORUM_TYPE_2:
                            type = getString(R.string.nfc_ndef_type2);
                            break;
                        case Ndef.NFC_FORUM_TYPE_3:
                            type = getString(R.string.nfc_ndef_type3);
                            break;
                        case Ndef.NFC_FORUM_TYPE_4:
                            type = getString(R.string.nfc_ndef_type4);
                            break;
                        case Ndef.MIFARE_CLASSIC:
                            type = getString(R.string.nfc_mifare_ndef);
                            break;
                        default:
                            break;
                    }

                    txtNfcNdefType.setText(type);

                    if (ndef.isWritable())
                        txtWritable.setText(getString(R.string.answer_yes));
                    else
                        txtWritable.setText(R.string.answer_no);

                    try {
                        // getCachedNdefMessage returns the message read when the tag was
                        // discovered, without further I/O, and can be null for an empty tag.
                        NdefMessage message = ndef.getCachedNdefMessage();
                        if (message != null) {
                            NdefRecord[] records = message.getRecords();
                            // Only the first record of the message is considered.
                            NdefRecord record = records != null && records.length > 0 ? records[0] : null;

                            byte[] payload = record.getPayload();

                            String text = "";
                            // Only a Text record is decoded, and only when its language code fits
                            // in the payload.
                            if (payload.length > 0 && (payload[0] & 0x3F) < payload.length
                                    && record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                                    && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                                // The first payload byte is the status byte of a Text record: bit
                                // 7 selects UTF-16 over UTF-8, and the low six bits give the
                                // length of the language code.
                                String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16"; // Get the Text Encoding

                                int languageCodeLength = payload[0] & 0x3F; // Get the Language Code, e.g. "en"

                                // The text starts after the status byte and the language code. For
                                // example, payload {0x02, 'e', 'n', 'H', 'i'} uses UTF-8 with a
                                // code length of 2, so 5 - 2 - 1 = 2 bytes are read from offset 3,
                                // giving "Hi".
                                text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
                                txtNdefMessage.setText(text);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        // This catch handles only an unsupported charset name.
                        Log.e("record", Objects.requireNonNull(e.getMessage()));
                    }
                } else {
                    layoutNdefSupport.setVisibility(View.GONE);
                    txtNoNdefTag.setVisibility(View.VISIBLE);
                }
            });
        }
    };


    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Converts each byte to two uppercase hex digits, high nibble first; for example {0x0A, 0xFF}
     * gives "0AFF". A null or empty array yields null rather than an empty string.
     */
    public static String bytesToHex(byte[] bytes) {

        if (bytes == null || bytes.length == 0)
            return null;

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Joins the simple class names of the tag's technologies with ", ". For example,
     * "android.nfc.tech.NfcA" and "android.nfc.tech.Ndef" give "NfcA, Ndef". It returns null when
     * the list is null or empty.
     */
    private static String getTechList(Tag tag) {
        String resultString = "";
        String techlist[] = tag.getTechList();
        if (techlist == null || techlist.length == 0)
            return null;

        for (int i = 0; i < techlist.length; i++) {
            String output = techlist[i].substring(techlist[i].lastIndexOf(".") + 1);
            resultString += output;

            if (i < techlist.length - 1)
                resultString += ", ";

        }
        return resultString;
    }

    /**
     * Returns a new array in reverse order, so {0x04, 0x00} becomes {0x00, 0x04}; a null or empty
     * input is returned as is.
     */
    public static byte[] reverse(byte[] src) {
        if (src == null || src.length == 0)
            return src;
        byte[] dst = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            dst[i] = src[src.length - 1 - i];
        }
        return dst;
    }


}
