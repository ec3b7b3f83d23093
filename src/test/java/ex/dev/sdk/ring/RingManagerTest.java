/*
 * Robolectric tests of RingManager, driven over a shadowed Bluetooth socket with a fake ring
 * device on the far end of its streams. setUp grants BLUETOOTH_CONNECT, fetches the singleton and
 * collects every message its handler gets on the main looper. tearDown stops the fake ring and the
 * manager and clears the static singleton field, so each test starts with a fresh instance. Tests
 * that need a link call connect first; the frame tests feed hand-built frames to packetData
 * directly.
 */
package ex.dev.sdk.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import devices.Rs60RingDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Job 12: the ring SDK's frames, results and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class RingManagerTest {
    private RingManager ringManager;
    private Rs60RingDevice ring;
    private OutputStream ringSends;
    /**
     * Written only from the main looper. Message.obtain copies each message, because the original
     * is recycled once handleMessage returns.
     */
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ringManager = RingManager.getInstance(RuntimeEnvironment.getApplication());
        ringManager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void tearDown() {
        if (ring != null) {
            ring.stop();
        }
        ringManager.stop();
        // getInstance keeps one static instance. Nulling mRingManager forces the next setUp to
        // build a new one with its own handler and state.
        ReflectionHelpers.setStaticField(RingManager.class, "mRingManager", null);
    }

    /**
     * With ringAnswers false the fake ring never starts, so commands get no reply, yet the link
     * itself still comes up.
     */
    private void connect(boolean ringAnswers) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:19:01:00:00:42");
        // This is the serial port profile UUID. The shadow's feeder writes what the manager reads,
        // and its sink receives what the manager writes.
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        ringSends = socket.getInputStreamFeeder();
        // The fake ring reports battery level 87, which settingsRoundTripThroughTheRing checks.
        ring = new Rs60RingDevice("RS60-42", 87, socket.getOutputStreamSink(), ringSends);
        if (ringAnswers) {
            ring.start();
        }
        ringManager.connect(device);
        // Polls up to 1000 times at 10 ms, about 10 seconds, because connect can return before the
        // state is connected.
        for (int i = 0; i < 1000 && ringManager.getState() != RingManager.BLUETOOTH_STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        assertEquals(RingManager.BLUETOOTH_STATE_CONNECTED, ringManager.getState());
    }

    @Test
    public void settingsRoundTripThroughTheRing() throws Exception {
        connect(true);
        // Each set is followed by a get, so a value passes only if it reached the fake ring and
        // came back.
        assertEquals(RingManager.RESULT_SUCCESS, ringManager.setBeepVolume(RingManager.BEEP_VOLUME_HIGH));
        assertEquals(RingManager.BEEP_VOLUME_HIGH, ringManager.getBeepVolume());
        assertEquals(RingManager.RESULT_SUCCESS, ringManager.setBTDeviceName("Dock 7"));
        assertEquals("Dock 7", ringManager.getBTDeviceName());
        assertEquals(87, ringManager.getSysBatteryStatus().getLevel());
        assertEquals(4000, ringManager.getSysBatteryStatus().getVoltage());

        // A read of a setting the ring never had fails, and a value out of range is not sent.
        assertEquals(RingManager.RESULT_FAIL, ringManager.getScanFailVibration());
        // After the rejected 11, reading the timeout back still gives 3.
        assertEquals(RingManager.RESULT_FAIL, ringManager.setScanTriggerTimeout(11));
        assertEquals(3, ringManager.getScanTriggerTimeout());
    }

    @Test
    public void dateTimeSyncLeavesTheServiceFreeMeanwhile() throws Exception {
        // Date-time sync is switched on before connecting so that it runs during the connect. The
        // finally switches it off so later tests connect without it.
        ringManager.setDateTimeEnable(true);
        try {
            long start = System.currentTimeMillis();
            connect(true);
            // Connecting must still take under 2.5 seconds with the sync on. The loop then waits
            // up to 10 seconds for the ring to hold setting 0x64/0x02, which must be 14 bytes
            // long.
            assertTrue(System.currentTimeMillis() - start < 2500);
            for (int i = 0; i < 1000 && ring.getSetting(0x64, 0x02) == null; i++) {
                Thread.sleep(10);
            }
            assertEquals(14, ring.getSetting(0x64, 0x02).length);
        } finally {
            ringManager.setDateTimeEnable(false);
        }
    }

    @Test
    public void onlyTheRingsOwnDisconnectBreaksTheLink() throws Exception {
        connect(true);
        // Registers for ACL disconnect broadcasts. A disconnect naming another device must leave
        // the link intact, shown by a command that still succeeds.
        ringManager.registerBluetooth(RuntimeEnvironment.getApplication());
        try {
            BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
            ShadowLooper.idleMainLooper();
            assertEquals(RingManager.RESULT_SUCCESS, ringManager.setBeepVolume(RingManager.BEEP_VOLUME_HIGH));

            // The same broadcast naming the ring's own device drops the state to disconnected.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, ringManager.getConnectDevice()));
            ShadowLooper.idleMainLooper();
            assertEquals(RingManager.BLUETOOTH_STATE_DISCONNECT, ringManager.getState());
        } finally {
            // Unregistering in finally keeps the receiver from outliving a failed assertion.
            ringManager.unregisterBluetooth();
        }
    }

    /**
     * Plain text that the ring sends, without a frame, arrives as a barcode.
     */
    private String ringSendsText(String text) throws Exception {
        // Records the message count so the loop waits for a new message. It idles the main looper
        // each round, because the handler runs there, for up to 500 rounds of 10 ms.
        int before = messages.size();
        ringSends.write(text.getBytes(StandardCharsets.US_ASCII));
        ringSends.flush();
        for (int i = 0; i < 500 && messages.size() == before; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The newest message must be a barcode whose payload is the bytes just sent.
        Message message = messages.get(messages.size() - 1);
        assertEquals(RingManager.MSG_BARCODE, message.what);
        return new String((byte[]) message.obj, StandardCharsets.US_ASCII);
    }

    @Test
    public void eachPlainTextReadArrivesOnItsOwn() throws Exception {
        // The ring stays silent so no replies mix in. Two reads in a row must come back
        // separately, as ABC then XY, not joined together.
        connect(false);
        assertEquals("ABC", ringSendsText("ABC"));
        assertEquals("XY", ringSendsText("XY"));
    }

    @Test
    public void silentRingTimesOutAndNoLinkIsNotConnected() throws Exception {
        // Before any connect, a command returns RESULT_NOTCONNECTED and a read returns null. Once
        // connected to a silent ring, the same command ends in RESULT_TIMEOUT.
        assertEquals(RingManager.RESULT_NOTCONNECTED, ringManager.setBeepVolume(1));
        assertNull(ringManager.getScanPrefixLabel());
        connect(false);
        assertEquals(RingManager.RESULT_TIMEOUT, ringManager.setBeepVolume(1));
    }

    @Test
    public void lrcIsTheXorOfLengthAndPayload() {
        // The frame is STX, length 4, a zero byte, four payload bytes from index 3, ETX and an
        // empty LRC slot. The LRC is the XOR of the length byte and the payload; STX and ETX stay
        // out of it.
        byte[] frame = {0x02, 0x04, 0x00, 0x51, 0x62, 0x05, (byte) 0xFF, 0x03, 0};
        assertEquals((byte) (0x04 ^ 0x51 ^ 0x62 ^ 0x05 ^ 0xFF), Protocol.LRCCalculator(frame));
    }

    /**
     * Builds a notification frame: STX, a length of data plus 2 (for 0x4E and the id), a zero
     * byte, the data from index 5, ETX, then the LRC of the frame so far. For id 0x05 with data
     * 0x10 it gives 02 03 00 4E 05 10 03 and the LRC.
     */
    private static byte[] notification(int id, byte... data) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = 0x02;
        frame[1] = (byte) (data.length + 2);
        frame[3] = 0x4E;
        frame[4] = (byte) id;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[data.length + 5] = 0x03;
        frame[data.length + 6] = Protocol.LRCCalculator(frame);
        return frame;
    }

    @Test
    public void notificationsBecomeMessages() {
        // Ids 0x01 to 0x07 each yield one message, in the order fed. Id 0x09 yields none and only
        // sets the static mIsReadyToReceive from its data byte: 0 clears it and 1 sets it. The
        // two-byte frame ends in a frame-error message.
        ringManager.packetData(notification(0x01, "A1".getBytes(StandardCharsets.US_ASCII)));
        ringManager.packetData(notification(0x05, (byte) 0x10));
        ringManager.packetData(notification(0x02, (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00));
        ringManager.packetData(notification(0x03, "B2".getBytes(StandardCharsets.US_ASCII)));
        ringManager.packetData(notification(0x04));
        ringManager.packetData(notification(0x07, (byte) RingManager.BATTERY_WARN_LOW));
        ringManager.packetData(notification(0x09, (byte) 0));
        assertTrue(!RingManager.mIsReadyToReceive);
        ringManager.packetData(notification(0x09, (byte) 1));
        assertTrue(RingManager.mIsReadyToReceive);
        ringManager.packetData(new byte[]{0x02, 0x01});
        // The handler runs on the main looper, so nothing reaches messages until the looper is
        // idled.
        ShadowLooper.idleMainLooper();

        int[] expected = {RingManager.MSG_BARCODE, RingManager.MSG_KEY_EVENT, RingManager.MSG_BATCH_TRANS_START,
                RingManager.MSG_BATCH_DATA, RingManager.MSG_DATA_TRANS_END, RingManager.MSG_LOW_BATTERY,
                RingManager.MSG_FRAMEERROR};
        assertEquals(expected.length, messages.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], messages.get(i).what);
        }
        assertEquals("A1", new String((byte[]) messages.get(0).obj, StandardCharsets.US_ASCII));
        // The batch-start data 00 01 00 00 arrives as 256 in arg1.
        assertEquals(256, messages.get(2).arg1);
        // The end notification carries no data, yet its message holds the text <END>.
        assertEquals("<END>", new String((byte[]) messages.get(4).obj, StandardCharsets.US_ASCII));
        assertEquals(RingManager.BATTERY_WARN_LOW, messages.get(5).arg1);
    }
}
