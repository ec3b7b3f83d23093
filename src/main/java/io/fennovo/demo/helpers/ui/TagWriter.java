package io.fennovo.demo.helpers.ui;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import java.io.IOException;

/**
 * Builds one-record NDEF messages (text, URI, geo position, phone number) and writes them to a
 * tag.
 */
public class TagWriter {
    private static final String TAG = TagWriter.class.getSimpleName();

    public NdefMessage createTextMessage(String text) {
        return new NdefMessage(NdefRecord.createTextRecord("en", text));
    }

    /**
     * The prefix ("https://") is added unless the address already starts with it.
     */
    public NdefMessage createUriMessage(String address, String prefix) {
        return createPrefixedUriMessage(address, prefix);
    }

    /**
     * "47.1,12.1" with prefix "geo:" gives the URI geo:47.1,12.1.
     */
    public NdefMessage createGeoMessage(String position, String prefix) {
        return createPrefixedUriMessage(position, prefix);
    }

    /**
     * "0123" with prefix "tel:" gives the URI tel:0123.
     */
    public NdefMessage createPhoneMessage(String number, String prefix) {
        return createPrefixedUriMessage(number, prefix);
    }

    private NdefMessage createPrefixedUriMessage(String value, String prefix) {
        String uri = value.startsWith(prefix) ? value : prefix + value;
        return new NdefMessage(NdefRecord.createUri(uri));
    }

    /**
     * Returns false when the tag has no NDEF, is read-only, is too small or is lost while writing.
     */
    public boolean writeTag(Tag tag, NdefMessage message) {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return false;
        }
        try {
            ndef.connect();
            if (!ndef.isWritable() || ndef.getMaxSize() < message.toByteArray().length) {
                return false;
            }
            ndef.writeNdefMessage(message);
            return true;
        } catch (IOException | FormatException e) {
            Log.w(TAG, "Writing the tag failed", e);
            return false;
        } finally {
            try {
                ndef.close();
            } catch (IOException ignored) {
            }
        }
    }
}
