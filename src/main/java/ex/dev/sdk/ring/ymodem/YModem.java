package ex.dev.sdk.ring.ymodem;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A YModem transfer over the ring's open Bluetooth streams, as RingManager.getYModem hands it out.
 */
public class YModem {
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public YModem(InputStream inputStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }
}
