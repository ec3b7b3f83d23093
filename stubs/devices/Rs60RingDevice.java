/*
 * Stand-in for the RS60 ring scanner, a device: it sits on the other end of the Bluetooth serial
 * (SPP) link, reads the SDK's request frames (skipping the null wake-up bytes) and answers each
 * with a response frame computed from its own state. Every setting that is written is kept by
 * command and parameter and a read returns what the last write stored; its name, firmware and
 * battery are its own, read with no data. Only a setting it keeps (prefix, suffix) takes an empty
 * write; any other request with no data asks for a value it doesn't hold and fails. A factory
 * reset puts the written settings back. Pulling
 * the trigger sends a barcode notification with the code held in front of it, framed by its prefix
 * and suffix.
 *
 * Frames: STX, length low, length high, payload (length bytes), ETX, LRC; the LRC is the XOR of
 * the length bytes and the payload. A request's payload is 0x51, command, parameter, data; a read
 * of a setting has the single byte 0xFF, and a write may have no data. A response's payload is
 * 0x52, command, parameter, result (0 success, 1 failure), data; a notification's is 0x4E,
 * notification id, data.
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Rs60RingDevice {
    private static final int STX = 0x02;
    private static final int ETX = 0x03;
    private static final int REQUEST = 0x51;
    private static final int RESPONSE = 0x52;
    private static final int NOTIFICATION = 0x4E;
    private static final int NOTIFY_BARCODE = 0x01;

    private static final int SCANNER = 0x1C;
    private static final int TRIGGER_TIMEOUT = 0x04;
    private static final int PREFIX = 0x0B;
    private static final int SUFFIX = 0x0C;
    private static final int BLUETOOTH = 0x20;
    private static final int BT_FIRMWARE = 0x0C;
    private static final int BT_NAME = 0x16;
    private static final int BT_NAME_WRITE = 0x17;
    private static final int SCAN_ACTION = 0x1E;
    private static final int TRIGGER_ON = 0x05;
    private static final int SYSTEM = 0x64;
    private static final int BATTERY = 0x03;
    private static final int FIRMWARE = 0x04;
    private static final int FACTORY_RESET = 0x0D;

    private final InputStream fromHost;
    private final OutputStream toHost;
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final Map<Integer, byte[]> own = new HashMap<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile boolean running;
    private volatile String presentedCode;
    private Thread thread;

    /**
     * A ring with factory settings: a 3 s trigger timeout, no prefix, no suffix.
     */
    public Rs60RingDevice(String name, int batteryPercent, InputStream fromHost, OutputStream toHost) {
        this.fromHost = fromHost;
        this.toHost = toHost;
        factorySettings();
        own.put(key(BLUETOOTH, BT_NAME), name.getBytes(StandardCharsets.US_ASCII));
        own.put(key(BLUETOOTH, BT_FIRMWARE), "BT 1.2.0".getBytes(StandardCharsets.US_ASCII));
        own.put(key(SYSTEM, FIRMWARE), "RS60 2.0.4".getBytes(StandardCharsets.US_ASCII));
        // level, health, status, type, voltage (mV, high byte first), temperature (0.1 °C)
        own.put(key(SYSTEM, BATTERY), new byte[]{(byte) batteryPercent, 1, 3, 1, 0x0F, (byte) 0xA0, 0x01, 0x0E});
    }

    private synchronized void factorySettings() {
        settings.clear();
        settings.put(key(SCANNER, TRIGGER_TIMEOUT), new byte[]{3});
        settings.put(key(SCANNER, PREFIX), new byte[0]);
        settings.put(key(SCANNER, SUFFIX), new byte[0]);
    }

    private static int key(int command, int parameter) {
        return (command & 0xFF) << 8 | (parameter & 0xFF);
    }

    public synchronized byte[] getSetting(int command, int parameter) {
        return settings.get(key(command, parameter));
    }

    /**
     * Puts a code in front of the ring; the next trigger reads it.
     */
    public void present(String code) {
        presentedCode = code;
    }

    public void start() {
        running = true;
        thread = new Thread(this::serve, "RS60 ring");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        try {
            while (running) {
                // Polls, as the host's writing threads come and go.
                int available = fromHost.available();
                if (available > 0) {
                    int count = fromHost.read(buffer, 0, Math.min(available, buffer.length));
                    received.write(buffer, 0, count);
                    handleFrames();
                } else {
                    Thread.sleep(5);
                }
            }
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }

    private void handleFrames() throws IOException {
        byte[] data = received.toByteArray();
        int start = 0;
        while (start < data.length) {
            if (data[start] != STX) {
                start++;
                continue;
            }
            if (data.length - start < 3) {
                break;
            }
            int length = (data[start + 1] & 0xFF) | (data[start + 2] & 0xFF) << 8;
            int size = length + 5;
            if (data.length - start < size) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(data, start, start + size);
            start += size;
            if (frame[size - 2] == ETX && frame[size - 1] == lrc(frame, length)) {
                handle(Arrays.copyOfRange(frame, 3, 3 + length));
            }
        }
        received.reset();
        received.write(data, start, data.length - start);
    }

    private void handle(byte[] payload) throws IOException {
        if ((payload[0] & 0xFF) != REQUEST || payload.length < 3) {
            return; // acknowledgements of notifications
        }
        int command = payload[1] & 0xFF;
        int parameter = payload[2] & 0xFF;
        byte[] data = Arrays.copyOfRange(payload, 3, payload.length);

        if (command == SCAN_ACTION && parameter == TRIGGER_ON) {
            respond(command, parameter, 0, new byte[0]);
            String code = presentedCode;
            presentedCode = null;
            if (code != null) {
                ByteArrayOutputStream scan = new ByteArrayOutputStream();
                scan.write(getSetting(SCANNER, PREFIX));
                scan.write(code.getBytes(StandardCharsets.US_ASCII));
                scan.write(getSetting(SCANNER, SUFFIX));
                send(frame(NOTIFICATION, NOTIFY_BARCODE, scan.toByteArray()));
            }
            return;
        }

        if (command == SYSTEM && parameter == FACTORY_RESET) {
            factorySettings();
            respond(command, parameter, 0, new byte[0]);
            return;
        }
        int key = key(command, parameter);
        byte[] value;
        synchronized (this) {
            value = data.length == 0 ? own.get(key) : null;
        }
        if (value != null) {
            respond(command, parameter, 0, value);
        } else if (data.length == 0 && getSetting(command, parameter) == null) {
            respond(command, parameter, 1, new byte[0]); // a value it doesn't hold
        } else if (data.length == 1 && data[0] == (byte) 0xFF) {
            value = getSetting(command, parameter);
            respond(command, parameter, value == null ? 1 : 0, value == null ? new byte[0] : value);
        } else {
            synchronized (this) {
                // The name is written under its own parameter and read under another.
                if (command == BLUETOOTH && parameter == BT_NAME_WRITE) {
                    own.put(key(BLUETOOTH, BT_NAME), data);
                } else {
                    settings.put(key, data);
                }
            }
            respond(command, parameter, 0, new byte[0]);
        }
    }

    private void respond(int command, int parameter, int result, byte[] data) throws IOException {
        byte[] body = new byte[2 + data.length];
        body[0] = (byte) parameter;
        body[1] = (byte) result;
        System.arraycopy(data, 0, body, 2, data.length);
        send(frame(RESPONSE, command, body));
    }

    /**
     * STX, length, type, first byte, rest, ETX, LRC.
     */
    private static byte[] frame(int type, int first, byte[] rest) {
        int length = 2 + rest.length;
        byte[] frame = new byte[length + 5];
        frame[0] = STX;
        frame[1] = (byte) length;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) type;
        frame[4] = (byte) first;
        System.arraycopy(rest, 0, frame, 5, rest.length);
        frame[length + 3] = ETX;
        frame[length + 4] = lrc(frame, length);
        return frame;
    }

    private static byte lrc(byte[] frame, int length) {
        byte lrc = 0;
        for (int i = 1; i < length + 3; i++) {
            lrc ^= frame[i];
        }
        return lrc;
    }

    private synchronized void send(byte[] frame) throws IOException {
        toHost.write(frame);
        toHost.flush();
    }
}
