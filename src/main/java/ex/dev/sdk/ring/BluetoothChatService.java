/*
 * Manages one Bluetooth RFCOMM link to a ring device and turns its incoming bytes into packets or
 * ASCII notifications for RingManager. connect() starts a ConnectThread that opens the socket off
 * the caller's thread. On success that thread calls connected(), which starts a ConnectedThread to
 * read the socket into the static revBuff, strip leading junk, and either split out STX...ETX
 * frames for packetData or pass the buffer to setNotiASCII. Every state change goes through
 * setState(), which reports to the optional Handler and OnBluetoothCallback. Methods that replace
 * or cancel the two threads are synchronized on the service, and write() only sends while
 * CONNECTED.
 */
package ex.dev.sdk.ring;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class BluetoothChatService {

    private static final String TAG = BluetoothChatService.class.getSimpleName();
    /**
     * Debug switch: when true, state changes and connect steps are logged.
     */
    private static final boolean D = true;

    private static final String NAME = "BluetoothChat";
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord in ConnectThread; the remote side
     * must offer a matching service record.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothChatService bluetoothChatService;

    // Member fields
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Static, like mState, so the target device and the state are shared across instances; the
     * receiver compares ACL disconnects against this device.
     */
    private static BluetoothDevice mDevice = null;

    private static int mState;
    private Handler mHandler = null;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    private RingManager mRingManager;
    /**
     * ConnectedThread checks this on every pass; false makes it sleep in 100 ms steps and leave
     * incoming bytes unread in the socket.
     */
    private boolean isReadData = true;

    public static Context mContext = null;
    private OnBluetoothCallback onBluetoothCallback;
    /**
     * The state starts at NONE. Nothing connects until start() or connect() is called, and
     * broadcasts arrive only after registerBluetooth().
     */
    protected BluetoothChatService(Context context, RingManager ringManager) {
        mState = RingManager.BLUETOOTH_STATE_NONE;

        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mRingManager = ringManager;
    }

    /**
     * A failure to register is only printed, so the service then runs without ACL-based reconnect
     * and disconnect handling.
     */
    protected void registerBluetooth(Context context) {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        localIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        localIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        localIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        try {
            context.registerReceiver(myReceiver, localIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setReadData(boolean isReadData) {
        this.isReadData = isReadData;
    }

    protected void setBluetoothConnectCallback(OnBluetoothCallback callback) {
        this.onBluetoothCallback = callback;
    }

    protected void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Uses the static mContext from the constructor rather than the context given to
     * registerBluetooth; the IllegalArgumentException for a receiver that was never registered is
     * printed and ignored.
     */
    protected void unregisterBluetooth() {
        try {
            mContext.unregisterReceiver(myReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        // An ACL connect in LISTEN state calls connect() for that device, looked up again through
        // the adapter by its address. An ACL disconnect of mDevice sets DISCONNECT, which only
        // reports the change and leaves both threads in place. Other registered actions are
        // ignored.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // only reconnect while listening
                if (mState == RingManager.BLUETOOTH_STATE_LISTEN) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(device.getAddress());

                    connect(remoteDevice);
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // try reconnect, when the device that went is the ring
                if (device.equals(mDevice)) {
                    setState(RingManager.BLUETOOTH_STATE_DISCONNECT);
                }
            }
        }
    };

    protected BluetoothDevice getConnectDevice() {
        return mDevice;
    }

    /**
     * Both stream getters work only after connected() has created a ConnectedThread;
     * mConnectedThread is null before that and after stop(), start() or connectionLost().
     */
    protected InputStream getBtInputStream() {
        return mConnectedThread.mmInStream;
    }

    protected OutputStream getBtOutputStream() {
        return mConnectedThread.mmOutStream;
    }

    /**
     * Every state change passes through here. The new value goes to the Handler as message 1, with
     * the state number as its text, and then to the callback together with the current mDevice.
     */
    private synchronized void setState(int state) {
        if(D) {
            Log.d(TAG, "setState() " + mState + " -> " + state);
        }
        mState = state;

        // message: state change
        sendMessage(1, "" + mState);

        if(onBluetoothCallback != null) {
            onBluetoothCallback.getBluetoothStatus(state, mDevice);
        }
    }

    protected synchronized int getState() {
        return mState;
    }

    /**
     * Drops any connection attempt or open link and waits in LISTEN, the only state in which the
     * receiver reconnects on an ACL connect.
     */
    protected synchronized void start() {
        if(D) {
            Log.d(TAG, "start");
        }

        if(mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if(mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        setState(RingManager.BLUETOOTH_STATE_LISTEN);
    }

    /**
     * Returns at once, because the socket opens on ConnectThread. Cancelling both threads first
     * closes any older socket, so only one attempt or link is alive at a time. Any exception here,
     * such as a null device, ends in connectionFailed().
     */
    protected synchronized void connect(BluetoothDevice device) {

        try {
            if(D) {
                Log.d(TAG, "connect to: " + device);
                Log.d(TAG, "state : " + getState());
            }

            mDevice = device;
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }

            if (mConnectedThread != null) {
                mConnectedThread.cancel();
                mConnectedThread = null;
            }

            mConnectThread = new ConnectThread(device);
            mConnectThread.start();

            setState(RingManager.BLUETOOTH_STATE_CONNECTING);
        } catch(Exception e) {
            connectionFailed();
        }
    }

    /**
     * Opens the RFCOMM socket for one device; its mDevice field shadows the service's static one.
     */
    private class ConnectThread extends Thread {
        private final String THREAD_NAME = ConnectThread.class.getSimpleName();
        private BluetoothSocket mSocket = null;
        private BluetoothDevice mDevice = null;

        public ConnectThread(BluetoothDevice device) {
            try {
                mDevice = device;
                // If this throws, mSocket stays null and run() fails at once through
                // connectionFailed().
                mSocket = device.createRfcommSocketToServiceRecord(MY_UUID);

            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            try {
                if(mSocket == null) {
                    throw new IOException("Socket is busy");
                } else if(mSocket.isConnected()) {
                    // The open socket is closed and the service goes back to LISTEN, but the
                    // exception thrown next still reaches connectionFailed(), so the final state
                    // is CONNECT_FAIL.
                    mSocket.close();
                    BluetoothChatService.this.start();
                    throw new IOException("Socket is already open");
                }

                Log.d(TAG, "Start " + THREAD_NAME);
                setName(THREAD_NAME);

                // Discovery is cancelled first because an ongoing scan slows a connection attempt.
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }

                // Blocks until the link is up or fails; cancel() from another thread closes the
                // socket and makes this throw.
                mSocket.connect();

                // Cleared under the service lock so connected() finds no ConnectThread to cancel
                // and does not close the socket it is about to use.
                synchronized (BluetoothChatService.this) {
                    mConnectThread = null;
                }

                connected(mSocket, mDevice);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                connectionFailed();
            }
        }

        public void cancel() {
            try {
                Log.d(TAG, "Cancel " + THREAD_NAME);
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the ConnectThread. The device name goes out as message 4, then the state becomes
     * CONNECTED, then the reader thread starts. When Protocol.DateTime is set, it waits up to 3 s
     * and then passes the phone's clock to RingManager.setSysDateTime as a 14-digit yyyyMMddHHmmss
     * string.
     */
    protected synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        if (D) {
            Log.d(TAG, "connected");
        }

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        // message: device name
        sendMessage(4, device.getName());

        setState(RingManager.BLUETOOTH_STATE_CONNECTED);

        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        if (Protocol.DateTime) {
            try {
                // wait, unlike sleep, lets go of the service's lock meanwhile
                wait(3000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");
            String formatDate = sdfNow.format(date);

            mRingManager.setSysDateTime(formatDate);
        }
    }

    /**
     * Owns the open socket and its two streams, reads in a loop and writes on request.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        public final InputStream mmInStream;
        public final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            Log.d(TAG, "create ConnectedThread");

            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
            // Marks RingManager ready as soon as the streams are taken, even when getting them
            // failed and both are null.
            RingManager.mIsReadyToReceive = true;
        }

        public void run() {
            Log.i(TAG, "BEGIN mConnectedThread");

            Log.i(TAG, "mmInStream : " + mmInStream);
            Log.i(TAG, "mmOutStream : " + mmOutStream);

            byte[] buffer = new byte[8192];
            int bytes = 0;

            // Each new link starts from an empty shared buffer, so bytes left by an earlier link
            // are discarded.
            revBuff = new byte[8192];
            revBuffCnt = 0;
            CleanCnt = 0;

            while (true) {
                try {
                    if(!BluetoothChatService.this.isReadData) {
                        Thread.sleep(100);
                    } else {
                        // Reads only when bytes are available, so read() does not block, and takes
                        // at most 8192 bytes per pass.
                        int available = mmInStream.available();

                        if (available > 0) {
                            bytes = mmInStream.read(buffer);

                            Log.i(TAG, "receivebytes : "+bytes);

                            // Appends the new bytes, strips leading bytes that RemoveNulls
                            // rejects, and clears everything if the count exceeds 8192.
                            CopyReceiveData(buffer , bytes);
                            RemoveNulls();

                            if (revBuffCnt>8192 || bytes > 8192) {
                                clearBuff();
                            }

                            // STX starts a framed packet, anything else is plain ASCII
                            if (revBuff[0] == Protocol.STX) {
                                BluetoothChatService.this.processPacket();
                            } else {
                                // Without a leading STX, the whole buffer goes out as one ASCII
                                // notification and is cleared, so text split across reads arrives
                                // in pieces.
                                int length = Math.min(revBuffCnt, revBuff.length);
                                byte[] packet = new byte[length];
                                for (int i = 0 ; i < length ; i++) {
                                    packet[i] = revBuff[i];
                                }
                                mRingManager.setNotiASCII(packet);
                                clearBuff();
                            }
                        }
                    }
                } catch (IOException e) {
                    // A failed read, such as after cancel() closes the streams, ends the thread
                    // without changing the state.
                    Log.e(TAG, "disconnected", e);
                    break;
                } catch (InterruptedException ex) {
                    Log.e(TAG, "InterruptedException disconnected", ex);
                    break;
                }
            }
        }

        /**
         * A failed write counts as a lost link and shuts down both threads.
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                Log.i("write", "" + bytArrayToHex(buffer));
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
                connectionLost();
            }
        }

        public void cancel() {
            Log.d(TAG, "ConnectedThread cancel");
            try {
                mmInStream.close();
                mmOutStream.close();
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    /**
     * Cancels both threads and reports NONE; the receiver does not reconnect in this state.
     */
    protected synchronized void stop() {
        if(mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if(mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        setState(RingManager.BLUETOOTH_STATE_NONE);
    }

    /**
     * The state and the thread are read together under the lock, but the write runs outside it so
     * a slow stream does not hold up connect(), stop() or setState(). Writes in any other state
     * are silently dropped, and so is any exception from the thread.
     */
    protected void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            // only write while connected
            if (mState != RingManager.BLUETOOTH_STATE_CONNECTED) {
                return;
            }
            r = mConnectedThread;
        }

        try {
            r.write(out);
        } catch(Exception e) {
        }
    }

    /**
     * Codes used here: 1 for a state change, 4 for the device name, 6 for text to show. Without a
     * Handler the message is dropped.
     */
    private void sendMessage(int type, String data) {

        if (mHandler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = type;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    private void connectionFailed() {
        setState(RingManager.BLUETOOTH_STATE_CONNECT_FAIL);
        // message: toast
        sendMessage(6, "Unable to connect device");
    }

    /**
     * CONNECT_FAIL is reported before the threads are cancelled, so listeners see the failure
     * while the old threads are still set.
     */
    private synchronized void connectionLost() {
        setState(RingManager.BLUETOOTH_STATE_CONNECT_FAIL);
        // message: toast
        sendMessage(6, "Device connection was lost");

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    public static byte[] ReceiveToString;
    /**
     * Receive state shared by all instances: revBuff holds unparsed bytes from index 0, revBuffCnt
     * counts the valid ones, and CleanCnt counts parse attempts since the last clear that found no
     * complete frame.
     */
    public static byte[] revBuff;
    public static int revBuffCnt;
    public static int CleanCnt;

    /**
     * Shifts the buffer left one byte at a time while the first byte is below 32 or negative and
     * is neither Protocol.STX nor 16, and stops if the buffer empties. Example: a count of 6
     * starting 00 FF and then STX loses two bytes, leaving a count of 4 with STX first.
     */
    private void RemoveNulls() {
        while (true) {
            if ((revBuff[0] >= 32) && (revBuff[0] <= 127)) {
                break;
            } else if ((revBuff[0] != Protocol.STX) && (revBuff[0] != 16)) {
                byte[] tempData = new byte[8192];

                for (int i = 0; i < revBuffCnt; i++) {
                    tempData[i] = revBuff[i];
                    revBuff[i] = 0;
                }

                for (int i = 0; i < revBuffCnt - 1; i++) {
                    revBuff[i] = tempData[i + 1];
                }

                revBuffCnt -= 1;

                if (revBuffCnt == 0) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    protected void clearBuff() {
        for (int i = 0; i < revBuff.length; i++)
            revBuff[i] = 0;
        revBuffCnt = 0;
        CleanCnt = 0;
    }

    /**
     * When the buffer starts with 16 16 16 6, this sets Protocol.CheckDLEACK and removes those
     * four bytes by copying the rest down; a count of 10 leaves 6 bytes that start with the former
     * index 4.
     */
    private void CheckDLEACK() {
        // DLE DLE DLE ACK
        if ((revBuff[0] == 16) && (revBuff[1] == 16)
                && (revBuff[2] == 16) && (revBuff[3] == 6)) {
            Protocol.CheckDLEACK = true;
            byte[] data = new byte[revBuffCnt];
            for (int i=0; i<revBuffCnt; i++) {
                data[i] = revBuff[i];
            }

            for (int i = 0; i < revBuff.length; i++) {
                revBuff[i] = 0;
            }

            for (int i = 0; i < revBuffCnt - 4; i++) {
                revBuff[i] = data[i + 4];
            }

            revBuffCnt -= 4;
            CleanCnt = 0;
        }
    }

    public static byte[] SendCMD;
    public static byte[] NMEASendCMD;
    public static byte[] NMEAReceiveToString;
    public static String NMEAStirng = "";

    /**
     * Frame layout read here: STX, length low byte, length high byte, that many body bytes, ETX,
     * then one more byte, for a total of length + 5. The loop lets several frames in one buffer
     * each reach packetData.
     */
    private void processPacket() {
        int PacketSize = 0;
        int i;
        byte[] packet;

        while(true) {
            if (revBuffCnt == 0)
                break;

            // remove null from packet
            if (revBuff[0] == 0 || revBuff[0] > 127) {
                RemoveNulls();
            }

            if (revBuffCnt == 0)
                break;

            // Bytes are signed, so 256 is added to negative ones. Example: bytes 0x2C and 0x01
            // give 44 + 1*256 = 300, so PacketSize is 305 and ETX is expected at index 303.
            if (revBuff[1] < 0) {
                PacketSize = 256 + revBuff[1];
            } else {
                PacketSize = revBuff[1];
            }

            if (revBuff[2] < 0) {
                PacketSize += (256+revBuff[2])*256;
            } else {
                PacketSize += revBuff[2]*256;
            }

            PacketSize +=5;

            // Limits a frame to the buffer size, which also keeps the ETX index inside revBuff.
            if(PacketSize > 8192) {
                break;
            }

            // packet must start with STX and end with ETX
            if(revBuffCnt >= PacketSize && revBuff[0] == Protocol.STX && revBuff[3+PacketSize-5] == Protocol.ETX) {
                packet = new byte[PacketSize];
                for(i=0; i<PacketSize; i++) {
                    packet[i] = revBuff[i];
                }

                Log.i("receive", "" + bytArrayToHex(packet));
                mRingManager.packetData(packet);

                // A buffer holding exactly one frame is cleared; a longer one has its tail moved
                // to index 0, and the loop parses that tail next.
                if (revBuffCnt == PacketSize) {
                    clearBuff();
                    break;
                } else if (revBuffCnt < PacketSize) {
                    CleanCnt = 0;
                    break;
                } else {
                    byte[] afterData = new byte[revBuffCnt - PacketSize];
                    for(i=0; i<revBuffCnt - PacketSize; i++) {
                        afterData[i] = revBuff[PacketSize+i];
                    }

                    for(i=0; i<revBuff.length; i++) {
                        revBuff[i] = 0;
                    }

                    for(i=0; i<revBuffCnt - PacketSize; i++) {
                        revBuff[i] = afterData[i];
                    }

                    revBuffCnt -= PacketSize;
                }

            } else {
                // An incomplete or badly framed buffer is kept for later reads and is discarded
                // only on the 11th such attempt since the last clear.
                CleanCnt++;
                if(CleanCnt > 10) {
                    clearBuff();
                }
                break;
            }
        }
    }

    /**
     * Copies len bytes after the revBuffCnt bytes already held, then adds len to the count.
     * Example: with 100 held and 50 read, the new bytes go to 100..149 and the count becomes 150.
     * A byte that would land at index 8192 or beyond clears the buffer and stops the copy.
     */
    private void CopyReceiveData(byte[] Recbuf, int len) {
        for (int i = 0; i < len; i++) {
            if (revBuffCnt + i >= 8192) {
                clearBuff();
                break;
            } else {
                revBuff[revBuffCnt + i] = Recbuf[i];
            }
        }
        revBuffCnt += len;
    }

    protected final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Produces two upper-case digits per byte, high nibble first; masking with 0xFF turns byte -1
     * into FF.
     */
    private String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        try {
            for ( int j = 0; j < bytes.length; j++ ) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
        } catch(Exception e) {
            return null;
        }

        return new String(hexChars);
    }

    /**
     * Produces lower-case two-digit hex for the send and receive logs; (byte)0xAB gives ab.
     */
    private String bytArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for ( byte b : bytes) {
            sb.append( String.format("%02x", b & 0xff) );
        }
        return sb.toString();
    }

    /**
     * Appends each char's code in hex without padding, so "A\n" gives 41a.
     */
    private String asciiToHex(String ascii) {
        char[] charArray = ascii.toCharArray();

        StringBuffer hex = new StringBuffer();

        for( int i = 0; i < charArray.length; i++) {
            hex.append(Integer.toHexString(charArray[i]));
        }

        return hex.toString();
    }
}
