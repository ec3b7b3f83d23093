/*
 * Stand-in for an NFC tag, a device: an NFC-A tag with or without NDEF on the other side of
 * android.nfc.Tag. Its tag service keeps the NDEF message written to it and returns it when read,
 * so that the app's real Ndef calls run; discover() hands out the Tag a reader would see.
 */
package devices;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;

public class NfcTagDevice {
    private static final int SUCCESS = 0;
    private static final int ERROR_IO = -1;
    private static final int NDEF_READ_ONLY = 1;
    private static final int NDEF_READ_WRITE = 2;
    private static final int NDEF_TYPE_2 = 2;

    private final byte[] uid;
    private final byte[] atqa;
    private final short sak;
    private final boolean ndef;
    private final int maxSize;
    private final boolean writable;
    private NdefMessage message;

    public NfcTagDevice(byte[] uid, byte[] atqa, short sak, boolean ndef, int maxSize, boolean writable) {
        this.uid = uid;
        this.atqa = atqa;
        this.sak = sak;
        this.ndef = ndef;
        this.maxSize = maxSize;
        this.writable = writable;
    }

    public NdefMessage getMessage() {
        return message;
    }

    public void setMessage(NdefMessage message) {
        this.message = message;
    }

    /**
     * The tag as a reader sees it when it comes into the field, with the message it holds now.
     */
    public Tag discover() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, sak);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, atqa);
        if (!ndef) {
            return new Tag(uid, new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcA}, 1, 0, service());
        }
        Bundle ndefExtras = new Bundle();
        ndefExtras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? NDEF_READ_WRITE : NDEF_READ_ONLY);
        ndefExtras.putInt(Ndef.EXTRA_NDEF_TYPE, NDEF_TYPE_2);
        return new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[]{nfcA, ndefExtras},
                1, 0, service());
    }

    private INfcTag service() {
        return (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isPresent":
                        case "isTagUpToDate":
                            return true;
                        case "isNdef":
                            return ndef;
                        case "ndefIsWritable":
                            return ndef && writable;
                        case "ndefRead":
                            return message;
                        case "ndefWrite":
                            return write((NdefMessage) args[1]);
                        case "rediscover":
                            return discover();
                        case "getTechList":
                            return ndef ? new int[]{TagTechnology.NFC_A, TagTechnology.NDEF} : new int[]{TagTechnology.NFC_A};
                        case "canMakeReadOnly":
                        case "getExtendedLengthApdusSupported":
                            return false;
                        case "getMaxTransceiveLength":
                            return 253;
                        case "asBinder":
                        case "transceive":
                            return null;
                        default:
                            // connect, reconnect, setTimeout, getTimeout, ndefMakeReadOnly,
                            // formatNdef: accepted; resetTimeouts returns nothing.
                            return method.getReturnType() == int.class ? SUCCESS : null;
                    }
                });
    }

    private int write(NdefMessage newMessage) {
        if (!ndef || !writable || newMessage.toByteArray().length > maxSize) {
            return ERROR_IO;
        }
        message = newMessage;
        return SUCCESS;
    }
}
