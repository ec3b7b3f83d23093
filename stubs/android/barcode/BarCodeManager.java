/*
 * Stand-in for the Nautiz X9's "barcode" system service, which only that device's firmware has:
 * written from its one caller, Nx9Scanner. A reader of a given type; a code held in front of it
 * (present) is decoded and handed to the listeners when the trigger is pulled while it is open.
 */
package android.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarCodeManager {
    public enum BCR_TYPE {
        TYPE_UNKNOWN, TYPE_1D, TYPE_2D
    }

    public enum CharsetType {
        UTF_8, GBK, ISO8859_1;

        public static CharsetType fromInteger(int value) {
            return values()[value];
        }
    }

    public interface OnBarCodeReceivedListener {
        void OnBarCodeReceived(String barcodeData);
    }

    private final BCR_TYPE readerType;
    private final List<OnBarCodeReceivedListener> listeners = new ArrayList<>();
    private CharsetType charset = CharsetType.UTF_8;
    private boolean open;
    private String presentedCode;

    public BarCodeManager(BCR_TYPE readerType) {
        this.readerType = readerType;
    }

    public void addListener(OnBarCodeReceivedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnBarCodeReceivedListener listener) {
        listeners.remove(listener);
    }

    public void setCharset(CharsetType charset) {
        this.charset = charset;
    }

    public CharsetType getCharset() {
        return charset;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * TYPE_UNKNOWN when the reader is closed, as no engine answers then.
     */
    public BCR_TYPE getBarCodeReaderType() {
        return open ? readerType : BCR_TYPE.TYPE_UNKNOWN;
    }

    /**
     * Puts a code in front of the reader.
     */
    public void present(String code) {
        presentedCode = code;
    }

    /**
     * Pulling the trigger of an open reader decodes the presented code, once; without a code the
     * listeners get an empty result, as after a scan timeout.
     */
    public void trigger(boolean pressed) {
        if (!pressed || !open || readerType == BCR_TYPE.TYPE_UNKNOWN) {
            return;
        }
        String data = presentedCode == null ? "" : presentedCode;
        presentedCode = null;
        for (OnBarCodeReceivedListener listener : new ArrayList<>(listeners)) {
            listener.OnBarCodeReceived(data);
        }
    }
}
