/*
 * Drives a Bluetooth barcode scanner through a request/response frame protocol, and turns frames
 * arriving from the link into Handler messages. Each public setter or getter builds a frame of
 * STX, length, message type, command, parameter, data, ETX and an LRC byte, checks that the link
 * is connected, runs sendWakeUp and then sendCommand, which writes the frame and polls until
 * processPacketData has recorded a response for the same command and parameter. Values travel back
 * through static fields of Protocol: processPacketData stores each decoded value there, and the
 * matching getter reads it and then resets it to -1 or null. Notification frames (barcodes, batch
 * data, key events, log data, warnings) are posted to the Handler given to setHandler, and several
 * kinds are answered with an MT_A acknowledgement frame. One instance, obtained from getInstance,
 * owns the BluetoothChatService that carries every byte in both directions.
 */
package ex.dev.sdk.ring;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import ex.dev.sdk.ring.ymodem.YModem;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds the protocol constants and every command method. sendCommand is synchronized, so frame
 * writes and response waits from different threads run one after another, but each frame is built
 * and the shared Protocol statics are written before that lock is taken.
 */
public class RingManager {
	// Result codes
	public static final int RESULT_SUCCESS = 0;
	/**
	 * Status codes returned by the command methods. Int getters use the same return channel:
	 * values decoded with toUnsignedInt lie in 0..255, so a negative return from those getters is
	 * one of these codes. Boolean and String getters fold every failure into false or null
	 * instead.
	 */
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_TIMEOUT = -2;
	public static final int RESULT_NOTCONNECTED = -3;
	public static final int RESULT_BUSY = -4;
	/**
	 * Polling limit in milliseconds handed to sendCommand. Every command method in this class
	 * passes the 3000 ms value, so each call can block its thread for up to 3 s before returning
	 * RESULT_TIMEOUT.
	 */
	private static final int RECEIVE_TIMEOUT_3S = 3000;
	private static final int RECEIVE_TIMEOUT_5S = 5000;

	private Context mContext;
	private BluetoothChatService mBluetoothChatService;
	private Handler mHandler;

	/**
	 * Lazily created single instance, shared by every caller of getInstance.
	 */
	private static RingManager mRingManager = null;

	public static final int BT_MODE_SPP = 0;
	public static final int BT_MODE_CLASSIC_HID = 1;
	public static final int BT_MODE_BLE_HID = 2;

	/* Message code */
	public static final int MSG_BARCODE = 1;
	/**
	 * Values of Message.what posted to the handler set by setHandler. For data-bearing messages
	 * arg1 is the payload length and obj the byte array; MSG_LOW_BATTERY and MSG_LOW_TEMPERATURE
	 * carry the first payload byte in arg1 with no object; MSG_SUCCESS and MSG_FAIL report how
	 * each command wait in responseMSG ended.
	 */
	public static final int MSG_FAIL = 2;
	public static final int MSG_SUCCESS = 3;
	public static final int MSG_FRAMEERROR = 4;
	public static final int MSG_LOW_BATTERY = 5;
	public static final int MSG_LOW_TEMPERATURE = 6;
	public static final int MSG_KEY_EVENT = 7;
	public static final int MSG_BATCH_TRANS_START = 8;
	public static final int MSG_BATCH_DATA = 9;
	public static final int MSG_LOG_DATA = 10;
	public static final int MSG_DATA_TRANS_END = 11;

	// Bluetooth connection states
	public static final int BLUETOOTH_STATE_NONE = 0; // we're doing nothing
	/**
	 * States reported by getState(). The command methods write only when the state equals
	 * BLUETOOTH_STATE_CONNECTED; in any other state the int methods return RESULT_NOTCONNECTED and
	 * the boolean and String getters return false or null.
	 */
	public static final int BLUETOOTH_STATE_LISTEN = 1; // now listening for
														// incoming connections
	public static final int BLUETOOTH_STATE_CONNECTING = 2; // now initiating an
															// outgoing
															// connection
	public static final int BLUETOOTH_STATE_CONNECTED = 3; // now connected to a
															// remote device
	public static final int BLUETOOTH_STATE_DISCONNECT = 4;	// device disconnected from remote
															// device
	public static final int BLUETOOTH_STATE_CONNECT_FAIL = 5;	// connection to remote
																// device failed

	/* Set/Get command */
	// ScannerSettings
	public static final int INVERSE_OFF = 0;
	public static final int INVERSE_ONLY = 1;
	public static final int INVERSE_AUTO = 2;

	public static final int VIBRATOR_SUCCESSTIME_SHORT = 1;
	public static final int VIBRATOR_SUCCESSTIME_MIDDLE = 2;
	public static final int VIBRATOR_SUCCESSTIME_LONG = 3;

	public static final int VIBRATOR_FAILTIME_SHORT = 1;
	public static final int VIBRATOR_FAILTIME_MIDDLE = 2;
	public static final int VIBRATOR_FAILTIME_LONG = 3;

	public static final int VIBRATOR_TIME_NONE = 0;

	/**
	 * The only three values setScanTriggerMode accepts; any other int returns RESULT_FAIL before a
	 * frame is built.
	 */
	public static final int TRIGGER_MODE_NORMAL = 0;
	public static final int TRIGGER_MODE_ENHANCED = 1;
	public static final int TRIGGER_MODE_PHONE = 2;

	public static final int READING_TOLERANCE_VERY_HIGH = 0;
	public static final int READING_TOLERANCE_HIGH = 1;
	public static final int READING_TOLERANCE_MEDIUM = 2;
	public static final int READING_TOLERANCE_LOW = 3;

	public static final int TERMINATOR_NONE = 0;
	public static final int TERMINATOR_CR = 1;
	public static final int TERMINATOR_LF = 2;
	public static final int TERMINATOR_CRLF = 3;
	public static final int TERMINATOR_TAB = 4;
	public static final int TERMINATOR_SPACE = 5;

	// LED color definition
	public static final int LED_COLOR_RED = 0;
	public static final int LED_COLOR_GREEN = 1;
	public static final int LED_COLOR_BLUE = 2;

	// BT Power class
	public static final int BT_POWER_CLASS_1 = 1;
	public static final int BT_POWER_CLASS_2 = 2;

	// Temperature Warn
	public static final int TEMPERATURE_WARN_LOW = 1;
	public static final int TEMPERATURE_WARN_SHUTDOWN = 2;

	// Battery Warn
	public static final int BATTERY_WARN_LOW = 1;
	public static final int BATTERY_WARN_CRITICAL = 2;
	public static final int BATTERY_WARN_FAULT = 3;

	// SPP data format
	public static final int DATA_FORMAT_RAW = 0;
	public static final int DATA_FORMAT_PACKETED = 1;

	// Batch mode
	public static final int BATCH_MODE_NORMAL = 0;
	public static final int BATCH_MODE_STANDARD = 1;
	public static final int BATCH_MODE_AUTO = 2;
	public static final int BATCH_MODE_USB_STORAGE = 3;

	// Beep Pitch
	public static final int BEEP_PITCH_C6 = 0;
	public static final int BEEP_PITCH_D6 = 1;
	public static final int BEEP_PITCH_E6 = 2;
	public static final int BEEP_PITCH_F6 = 3;
	public static final int BEEP_PITCH_G6 = 4;
	public static final int BEEP_PITCH_A6 = 5;
	public static final int BEEP_PITCH_B6 = 6;
	public static final int BEEP_PITCH_C7 = 7;

	public static final int BEEP_VOLUME_MUTE = 0;
	public static final int BEEP_VOLUME_LOW = 1;
	public static final int BEEP_VOLUME_MIDDLE = 2;
	public static final int BEEP_VOLUME_HIGH = 3;

	// Definition of Barcode Symbology Category
	public static final int SYM_CODABAR = 1;
	/**
	 * Symbology IDs, SYM_CODABAR above included, are sent as the parameter byte of command 0x13
	 * and matched against byte 5 of its response; getSymDetailSettingPacket and processPacketData
	 * both switch on these same values, so a new ID needs a case in both to be usable.
	 */
	public static final int SYM_CHINA_POST = 3;
	public static final int SYM_CODE11 = 5;
	public static final int SYM_CODE128 = 6;
	public static final int SYM_CODE39 = 7;
	public static final int SYM_CODE93 = 8;
	public static final int SYM_EAN13 = 10;
	public static final int SYM_EAN8 = 11;
	public static final int SYM_GS1128 = 12;
	public static final int SYM_GS1_DATABAR_14 = 13;
	public static final int SYM_GS1_DATABAR_EXPANDED = 14;
	public static final int SYM_GS1_DATABAR_LIMITED = 15;
	public static final int SYM_INTERLEAVED2OF5 = 17;
	public static final int SYM_ISBT128 = 18;
	public static final int SYM_KOREA_POST = 19;
	public static final int SYM_MATRIX2OF5 = 20;
	public static final int SYM_MSI = 21;
	public static final int SYM_STRAIGHT2OF5_IATA = 24;
	public static final int SYM_STRAIGHT2OF5_INDUSTRIAL = 25;
	public static final int SYM_TELEPEN = 26;
	public static final int SYM_TRIOPTIC = 27;
	public static final int SYM_COUPON = 28;
	public static final int SYM_UPCA = 29;
	public static final int SYM_UPCE = 30;
	public static final int SYM_GS1_COMPOSITE = 40;
	public static final int SYM_TLC39 = 42;
	public static final int SYM_PDF417 = 43;
	public static final int SYM_MICROPDF417 = 44;
	public static final int SYM_DATAMATRIX = 45;
	public static final int SYM_MAXICODE = 46;
	public static final int SYM_QRCODE = 47;
	public static final int SYM_AZTEC = 49;
	public static final int SYM_HANXIN = 50;
	public static final int SYM_CODABLOCK_A = 52;
	public static final int SYM_CODABLOCK_F = 53;
	public static final int SYM_2D_POSTAL = 54;
	public static final int SYM_DOTCODE = 55;
	public static final int SYM_DIGIMARC = 56;

	// Firmware update mode
	public static final int FW_UPDATE_OTA_MCU = 0;
	/**
	 * setFWUpdateMode sends FW_UPDATE_OTA_MCU as parameter 0x16 and this mode as parameter 0x15;
	 * any other mode returns RESULT_FAIL.
	 */
	public static final int FW_UPDATE_OTA_BT = 1;

	/**
	 * Upper-case digit table used by bytesToHex; index v >>> 4 picks the high nibble and v & 0x0F
	 * the low one.
	 */
	protected final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Static flag written by packetData when a NID_READY_TO_RECEIVE notification arrives (true
	 * only for a status byte of 1) and read by sendWakeUp and responseMSG. It starts true, so
	 * commands go out without any wake-up step until the device reports otherwise.
	 */
	protected static boolean mIsReadyToReceive = true;

	private RingManager(Context context) {
		// Private so instances come only from getInstance. The service receives a reference to
		// this manager; packetData and setNotiASCII are protected, so classes in this package can
		// call them.
		mContext = context;
		mBluetoothChatService = new BluetoothChatService(context, this);
	}

	public static RingManager getInstance(Context context) {
		// Creates the instance on the first call and returns the same one afterwards; the context
		// passed on any later call is ignored.
		if (mRingManager == null) {
			mRingManager = new RingManager(context);
		}

		return mRingManager;
	}

	public void setDateTimeEnable(boolean enable) {
		// Stores the flag in the shared Protocol.DateTime field, which isDateTimeEnable reads
		// back; no frame built in this class reads it.
		Protocol.DateTime = enable;
	}

	public boolean isDateTimeEnable() {
		return Protocol.DateTime;
	}

	/*
	 * Bluetooth Service Handler / Callback
	 */
	public void setHandler(Handler handler) {
		// Target for every MSG_* message. While it is null, sendMessage drops messages without
		// notice, so barcodes that arrive before this call are not reported, although their
		// acknowledgements are still written.
		mHandler = handler;
	}

	public void setBTServiceHandler(Handler handler) {
		// Passed straight to the service and kept apart from mHandler; what this handler receives
		// is decided inside BluetoothChatService.
		mBluetoothChatService.setHandler(handler);
	}

	public void setBluetoothConnectCallback(
			OnBluetoothCallback bluetoothCallback) {
		mBluetoothChatService.setBluetoothConnectCallback(bluetoothCallback);
	}

	/*
	 * Register Bluetooth
	 */
	public void registerBluetooth(Context context) {
		mBluetoothChatService.registerBluetooth(context);
	}

	public void unregisterBluetooth() {
		mBluetoothChatService.unregisterBluetooth();
	}

	public BluetoothDevice getConnectDevice() {
		return mBluetoothChatService.getConnectDevice();
	}

	public int getState() {
		// The same state that every command method checks before writing a frame.
		return mBluetoothChatService.getState();
	}

	/*
	 * Start Connection
	 */
	public synchronized void start() {
		// Synchronized on this manager, the same monitor sendCommand holds, so start, connect and
		// stop wait until any command still waiting for its response (up to the 3 s timeout) has
		// finished.
		mBluetoothChatService.start();
	}

	public synchronized void connect(BluetoothDevice device) {
		mBluetoothChatService.connect(device);
	}

	public synchronized void stop() {
		mBluetoothChatService.stop();
	}

	private void write(byte[] out) {
		mBluetoothChatService.write(out);
	}

	private void clearBuff() {
		mBluetoothChatService.clearBuff();
	}

	private String bytArrayToHex(byte[] a) {
		// Lower-case two-digit hex of every byte, used for the log lines in packetData; for
		// example {0x02, 0xAB} becomes "02ab".
		StringBuilder sb = new StringBuilder();
		for (byte b : a)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private void sendMessage(int type, int arg0, int arg1, Object message) {
		// Wraps obtainMessage(what, arg1, arg2, obj).sendToTarget(); arg0 and arg1 here become
		// Message.arg1 and Message.arg2.
		if (mHandler == null) {
			return;
		} else {
			mHandler.obtainMessage(type, arg0, arg1, message).sendToTarget();
		}
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Set/Get Barcoder Setting
	 * ----------------------------------------------------------
	 * --------------------------------
	 */
	/*
	 * Command frame layout: 0x02, LL, HL, 0x51, CMD, PARA, [data...], 0x03, LRC.
	 * A data byte of 0xFF requests the current value.
	 */
	/*
	 * Description: Change the vibration time on a successful scan.
	 */
	public int setScanSuccessVibration(int value) {
		// Shape shared by every setter below: fill the frame, compute the LRC over it last, and
		// only then check the link, so a call made while disconnected still builds the frame but
		// never writes it. The value is not range-checked here; the (byte) cast keeps only the low
		// 8 bits, so 257 would go out as 1.
		int rtrn = 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			// Protocol.LL, HL, CMD and PARA are shared scratch statics that every builder
			// overwrites; what is sent is the copy placed in send. LL = 4 counts the bytes from
			// the message type through the last data byte (indices 3 to 6); ETX and the LRC are
			// outside that count.
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x03;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			// Computed after ETX is in place; send[8] is still 0 while LRCCalculator reads the
			// array, and receives the checksum afterwards.
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				// sendWakeUp returns 0 at once unless the device last reported it is not ready; a
				// non-zero RESULT_BUSY skips the write entirely and is returned as the result.
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					// Writes the frame and waits up to 3 s for a response echoing command 0x1C and
					// parameter 0x03; the result is 0, RESULT_FAIL or RESULT_TIMEOUT.
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			// Any exception thrown while building or sending becomes RESULT_FAIL rather than
			// reaching the caller.
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get the vibration time on a successful scan.
	 */
	public int getScanSuccessVibration() {
		// Getter shape used below: the same frame as the matching setter but with 0xFF as data.
		// After a successful exchange the value is read from Protocol.GetSuccessVib, which the
		// 0x1C/0x03 branch of processPacketData fills from response byte 7 as an unsigned 0..255
		// value.
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x03;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					// Reset to -1 after reading, so a later successful exchange whose response
					// carries no value byte returns -1 (equal to RESULT_FAIL) instead of repeating
					// this number.
					rtrn = Protocol.GetSuccessVib;
					Protocol.GetSuccessVib = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change the vibration time on an unsuccessful scan.
	 */
	public int setScanFailVibration(int value) {
		// Same frame as setScanSuccessVibration with parameter 0x12; the value byte is sent as
		// given, so VIBRATOR_FAILTIME_LONG goes out as 0x03.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x12;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get the vibration time on an unsuccessful scan.
	 */
	public int getScanFailVibration() {
		// Reads Protocol.GetFailVib, which processPacketData fills from response byte 7 for
		// parameter 0x12, and clears it to -1 after use; a RESULT_BUSY from sendWakeUp is returned
		// unchanged.
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x12;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
					if (rtrn == 0) {
						rtrn = Protocol.GetFailVib;
						Protocol.GetFailVib = -1;
					}
				}

			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change how long the scanner will remain on while a barcode
	 * is being read.
	 * 
	 * Remark: Value: 1~10
	 */
	public int setScanTriggerTimeout(int value) {
		// The range check runs before any frame is built, so 0 or 11 return RESULT_FAIL without
		// touching the link or the shared Protocol statics.
		int rtrn = 0;

		if (value > 10 || value < 1) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x04;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get how long the scanner will remain on while a barcode is
	 * being read.
	 */
	public int getScanTriggerTimeout() {
		// Returns the timeout byte stored by the 0x1C/0x04 branch of processPacketData, 0 to 255,
		// or a negative result code; the field is reset to -1 once read.
		int rtrn = 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x04;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetTriggerTimeout;
					Protocol.GetTriggerTimeout = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change auto scan enabled state.
	 */
	public int setEnableAutoScan(boolean enable) {
		int rtrn = 0;
		// true is sent as 1 and false as 0; getEnableAutoScan treats only a stored 1 as enabled.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x05;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: return auto scan enabled state.
	 */
	public boolean getEnableAutoScan() {
		// The boolean result folds every failure into false: a disconnected link, a busy device, a
		// timeout, a device error or an exception all look the same as auto scan being off.
		int rtrn = 0;
		boolean bRtrn = false;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x05;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					// Compares the unsigned value from response byte 7 with 1, so any other stored
					// value, including the -1 left by an earlier read, reads as false.
					bRtrn = Protocol.GetAutoScanEnabled == 1;
					Protocol.GetAutoScanEnabled = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change auto scan interval time.
	 */
	public int setScanAutoScanTimeInterval(int value) {
		// The interval goes out as a single byte without a range check; values above 255 wrap, so
		// 300 would be sent as 44 (300 - 256).
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x06;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: return auto scan interval time.
	 */
	public int getScanAutoScanTimeInterval() {
		// Returns the interval stored from response byte 7 by the 0x1C/0x06 branch, 0 to 255, or a
		// negative result code; the shared field is reset to -1 once read.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x06;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetAutoScanInterval;
					Protocol.GetAutoScanInterval = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change termination setting on barcode.
	 * 
	 * 0 – No terminator 1 – Carriage Return (\r, \x0d) 2 – Linefeed (\n,
	 * \x0a) 3 – Carriage Return Linefeed (\r\n, \x0d\x0a) 4 – Tab (\t, \x09)
	 * 5 – Space (“ “, \x20)
	 */
	public int setScanTerminator(int value) {
		// Meant for the TERMINATOR_* codes listed above, but any int is passed through as its low
		// byte without a check, so an unknown code reaches the device as is.
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x09;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get termination setting on barcode.
	 */
	public int getScanTerminator() {
		// Returns the terminator code stored by the 0x1C/0x09 branch of processPacketData, or a
		// negative result code.
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x09;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetTerminator;
					Protocol.GetTerminator = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change transmit barcode ID on device
	 */
	public int setScanTransmitBarcodeID(boolean enable) {
		int rtrn = 0;

		// true is sent as 1, false as 0; the getter reads back only a stored 1 as enabled.
		byte val = enable ? (byte) 1 : 0x00;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0A;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get Transmit barcode ID on device.
	 */
	public boolean getScanTransmitBarcodeID() {
		// False stands both for "barcode ID not transmitted" and for any failure of the exchange;
		// the value comes from the 0x1C/0x0A branch of processPacketData.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0A;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetTransmitBarID == 1;
					Protocol.GetTransmitBarID = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change prefix data on scan data.
	 */
	public int setScanPrefixLabel(String value) {
		// Variable-length setter: the label's bytes in the platform default charset become the
		// data, so the frame is 8 + n bytes with LL = n + 3. For "AB" that is a 10-byte frame with
		// LL = 5. Null or empty sends no data bytes at all, giving an 8-byte frame with LL = 3.
		int rtrn = 0;

		byte[] szBytes = null;
		byte[] send;
		int dataLength = 0;

		try {
			int index = 0;

			if (value != null && value.length() != 0) {
				szBytes = value.getBytes();
				dataLength = szBytes.length;
			}

			// The limit counts encoded bytes, not characters, so a 10-character string containing
			// a multi-byte character exceeds it and returns RESULT_FAIL before anything is sent.
			if (dataLength > 10) {
				return RESULT_FAIL;
			}

			send = new byte[8 + dataLength];

			send[index++] = Protocol.STX;
			Protocol.LL = (byte) (dataLength + 3);
			send[index++] = Protocol.LL;
			Protocol.HL = 0x00;
			send[index++] = Protocol.HL;
			send[index++] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[index++] = Protocol.CMD;
			Protocol.PARA = 0x0B;
			send[index++] = Protocol.PARA;

			if (szBytes != null)
				for (int i = 0; i < dataLength; i++) {
					send[index++] = szBytes[i];
				}
			send[index++] = Protocol.ETX;
			// The LRC lands in the last slot: index reaches send.length - 1 after ETX, and
			// send[index] is still 0 while the checksum is computed.
			send[index++] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get prefix data on scan data.
	 */
	public String getScanPrefixLabel() {
		// Returns null on any failure. On success the bytes come from Protocol.GetPrefix, which
		// the 0x1C/0x0B branch of processPacketData sizes as LL - 4 and fills from response byte 7
		// onward; they are decoded with the platform default charset.
		int rtrn = 0;

		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0B;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.GetPrefix != null) {
						ReadBuffer = Protocol.GetPrefix;
						// Cleared before decoding so a later call that gets no prefix bytes
						// returns null instead of this answer.
						Protocol.GetPrefix = null;

						if (ReadBuffer != null)
							szValue = new String(ReadBuffer, 0,
									ReadBuffer.length);
					}
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Change suffix label data on scan data.
	 */
	public int setScanSuffixLabel(String value) {
		// Same layout and 10-byte limit as setScanPrefixLabel, with parameter 0x0C; null or empty
		// again sends an 8-byte frame without data.
		int rtrn = 0;
		byte[] szBytes = null;
		byte[] send;
		int dataLength = 0;

		try {
			int index = 0;

			if (value != null && value.length() != 0) {
				szBytes = value.getBytes();
				dataLength = szBytes.length;
			}

			if (dataLength > 10) {
				return RESULT_FAIL;
			}

			send = new byte[8 + dataLength];

			send[index++] = Protocol.STX;
			Protocol.LL = (byte) (dataLength + 3);
			send[index++] = Protocol.LL;
			Protocol.HL = 0x00;
			send[index++] = Protocol.HL;
			send[index++] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[index++] = Protocol.CMD;
			Protocol.PARA = 0x0C;
			send[index++] = Protocol.PARA;

			if (szBytes != null)
				for (int i = 0; i < dataLength; i++) {
					send[index++] = szBytes[i];
				}
			send[index++] = Protocol.ETX;
			send[index++] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: get suffix label data on scan data.
	 */
	public String getScanSuffixLabel() {
		// Mirrors getScanPrefixLabel with Protocol.GetSuffix, filled by the 0x1C/0x0C branch; null
		// on any failure or when no suffix bytes were stored.
		int rtrn = 0;

		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0C;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.GetSuffix != null) {
						ReadBuffer = Protocol.GetSuffix;
						Protocol.GetSuffix = null;

						if (ReadBuffer != null)
							szValue = new String(ReadBuffer, 0,
									ReadBuffer.length);
					}
				}
			}
		} catch (Exception e) {
		}
		return szValue;
	}

	/*
	 * Description: Change the ability to read inverse barcodes.
	 */
	public int setScanInverseBarcode(int value) {
		// Intended for INVERSE_OFF, INVERSE_ONLY or INVERSE_AUTO; the int is not checked and only
		// its low byte is sent.
		int rtrn = 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x18;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get Inverse barcode reading setting.
	 */
	public int getScanInverseBarcode() {
		// Returns the inverse-reading code stored from response byte 7 for parameter 0x18, or a
		// negative result code.
		int rtrn = 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x18;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetInverseBarcode;
					Protocol.GetInverseBarcode = -1;
				}

			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change sets the windows mode of barcode scan.
	 */
	public int setScanCenterWindowMode(boolean enable) {
		int rtrn = 0;
		// Sends 1 or 0 under parameter 0x19; the device's stored flag is read back by
		// getScanCenterWindowMode.
		byte val = enable ? (byte) 1 : 0x00;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x19;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get scan mode setting.
	 */
	public boolean getScanCenterWindowMode() {
		// False for both "window mode off" and any failed exchange; only a stored 1 from the
		// 0x1C/0x19 branch means enabled.
		int rtrn = 0;
		boolean bRtrn = false;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x19;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetCenterWindow == 1;
					Protocol.GetCenterWindow = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change sets the location tolerance of a barcode image, if
	 * the mode setting is turned on.
	 * 
	 * Remark: Value: 0 ~ 100
	 */
	public int setScanCenterWindowTolerance(int value) {
		int rtrn = 0;

		// Checked before the frame is built; -1 or 101 return RESULT_FAIL with nothing written.
		if (value > 100 || value < 0) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1A;
			send[5] = Protocol.PARA;
			// The device value is a tenth of the 0..100 argument: integer division drops the last
			// digit, so 57 goes out as 5 and getScanCenterWindowTolerance later reports 50. The
			// value != 0 test gives the same result as plain division.
			send[6] = (byte) (value != 0 ? (value / 10) : 0);
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get barcode tolerance value, if scan mode setting is turned
	 * on.
	 * 
	 * Remark: Value: 0 ~ 100
	 */
	public int getScanCenterWindowTolerance() {
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1A;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					// Scales the stored byte back up by 10, so a stored 5 is returned as 50; only
					// multiples of 10 can come back.
					rtrn = Protocol.GetCenterWindowTolerance * 10;
					Protocol.GetCenterWindowTolerance = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change trigger mode of barcode scanner.
	 */
	public int setScanTriggerMode(int value) {
		int rtrn = 0;
		// Only TRIGGER_MODE_NORMAL, TRIGGER_MODE_ENHANCED and TRIGGER_MODE_PHONE pass; any other
		// value returns RESULT_FAIL before the shared statics are touched.
		if (value != TRIGGER_MODE_NORMAL && value != TRIGGER_MODE_ENHANCED
				&& value != TRIGGER_MODE_PHONE) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1B;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get information trigger mode of barcode scanner.
	 */
	public int getScanTriggerMode() {
		// Returns the trigger mode byte stored by the 0x1C/0x1B branch of processPacketData, or a
		// negative result code.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1B;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetTriggerMode;
					Protocol.GetTriggerMode = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change Poor quality 1D barcode reading on scan mode.
	 */
	public int setScanPoorQuality1D(boolean enable) {
		int rtrn = 0;

		// Parameter 0x1C here is a setting under command 0x1C; the parser's inner 0x1C case stores
		// the read-back value in Protocol.GetPoorQuality1D.
		byte val = enable ? (byte) 1 : 0x00;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1C;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get poor quality 1D barcode reading.
	 */
	public boolean getScanPoorQuality1D() {
		// Only a stored 1 reads as enabled; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1C;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetPoorQuality1D == 1;
					Protocol.GetPoorQuality1D = -1;
				}

			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change poor quality PDF barcode reading on scan mode.
	 */
	public int setScanPoorQualityPDF(boolean enable) {
		int rtrn = 0;
		// Sends 1 or 0 under parameter 0x1D; read back through Protocol.GetPoorQualityPDF.
		byte val = enable ? (byte) 1 : 0x00;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1D;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get poor quality PDF barcode reading.
	 */
	public boolean getScanPoorQualityPDF() {
		// Only a stored 1 from the 0x1C/0x1D branch reads as enabled; any failure also gives
		// false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1D;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetPoorQualityPDF == 1;
					Protocol.GetPoorQualityPDF = -1;
				}

			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change scan decoding security on barcode.
	 */
	public int setScanDecodeSecurity(int value) {
		int rtrn = 0;

		// Only 0 to 3 pass; anything else returns RESULT_FAIL without sending.
		if (value > 3 || value < 0) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1E;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get scan decoding security on barcode.
	 */
	public int getScanDecodeSecurity() {
		// Returns the level stored from response byte 7 for parameter 0x1E, or a negative result
		// code.
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1E;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetDecodeSecurity;
					Protocol.GetDecodeSecurity = -1;
				}

			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change the delay of decoding.
	 * 
	 * value: 0 ~ 40
	 */
	public int setScanDelayDecoding(int value) {
		int rtrn = 0;
		// Only 0 to 40 pass; the check runs before any frame is built.
		if (value > 40 || value < 0) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1F;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get the delay of decoding.
	 */
	public int getScanDelayDecoding() {
		// Returns the delay byte stored by the 0x1C/0x1F branch of processPacketData, or a
		// negative result code.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x1F;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetDelayDecoding;
					Protocol.GetDelayDecoding = -1;
				}

			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change scanner pointer mode.
	 */
	public int setScanAimer(boolean enable) {
		int rtrn = 0;
		// Sends 1 or 0 under parameter 0x20; read back through Protocol.GetAimer.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x20;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Gets scanner pointer mode.
	 */
	public boolean getScanAimer() {
		// Only a stored 1 reads as on; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x20;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetAimer == 1;
					Protocol.GetAimer = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change scanner illumination mode.
	 */
	public int setScanIllumination(boolean enable) {
		int rtrn = 0;

		// Sends 1 or 0 under parameter 0x21; read back through Protocol.GetIllumination.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x21;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Gets scanner illumination mode.
	 */
	public boolean getScanIllumination() {
		// Only a stored 1 from the 0x1C/0x21 branch reads as on; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x21;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetIllumination == 1;
					Protocol.GetIllumination = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Force turn on the barcode scan.
	 */
	public int setScanTriggerOn() {
		// Command-only frame with no data byte: 8 bytes with LL = 3. The response is still matched
		// on command 0x1E and parameter 0x05, and the parser stores nothing for it beyond the
		// result byte.
		int rtrn = 0;
		byte[] send = new byte[8];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1E;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x05;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change configuration detail setting of barcode. - symbology
	 * = symbology value.
	 */
	public int setScanSymbologySetting(int symbology, SymbologyValue value) {
		int rtrn = 0;

		// value must not be null for a known symbology: this call sits outside the try, so an
		// exception thrown while reading value reaches the caller instead of becoming RESULT_FAIL.
		byte[] data = getSymDetailSettingPacket(symbology, value);
		// Null means the symbology has no layout in getSymDetailSettingPacket; every known layout
		// has at least the 7 common bytes, so the length test passes for all of them.
		if (data == null || data.length < 7) {
			return RESULT_FAIL;
		}

		byte[] send;
		try {
			int sendSize = data.length;

			send = new byte[8 + sendSize];

			int index = 0;
			send[index++] = Protocol.STX;
			// LL counts MT, CMD, PARA and the data. For Code 128 the data is 8 bytes, giving LL =
			// 11 and a 16-byte frame.
			Protocol.LL = (byte) (sendSize + 3);
			send[index++] = Protocol.LL;
			Protocol.HL = 0x00;
			send[index++] = Protocol.HL;
			send[index++] = Protocol.MT_Q;
			Protocol.CMD = 0x13;
			send[index++] = Protocol.CMD;
			// The symbology ID is the parameter byte, and responseMSG matches on it, so a reply
			// for a different symbology does not end this wait.
			Protocol.PARA = (byte) symbology;
			send[index++] = Protocol.PARA;

			for (int i = 0; i < sendSize; i++) {
				send[index++] = data[i];
			}
			send[index++] = Protocol.ETX;
			send[index++] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get the detail setting of a barcode symbology.
	 */
	public SymbologyValue getScanSymbologySetting(int symbology) {
		// Returns the SymbologyValue that processPacketData builds for command 0x13. Unlike the
		// scalar getters it does not clear the shared field, so the returned object stays
		// referenced by Protocol.GetSymbologyValue until the next 0x13 response replaces it. Null
		// on any failure or for an ID the parser has no layout for.
		int rtrn = 0;
		SymbologyValue value = null;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x13;
			send[4] = Protocol.CMD;
			Protocol.PARA = (byte) symbology;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0)
					value = Protocol.GetSymbologyValue;
			}
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * Serializes a SymbologyValue into the data that follows PARA. Bytes 0 to 6 are common (enable
	 * flag, ID, redundancy, minimum length low/high, maximum length low/high); bytes 7 onward are
	 * per symbology, and the array size fixes how many are sent. processPacketData reads the same
	 * fields one byte later, from index 7, because byte 6 of a response holds the result.
	 */
	private byte[] getSymDetailSettingPacket(int symbology, SymbologyValue value) {

		byte[] data;
		switch (symbology) {
		case SYM_CODABAR:
			// Codabar has three extra bytes at indices 7 to 9, so its array is 10 long.
			data = new byte[10];
			data[7] = (byte) value.getSend_start_stop_char();
			data[8] = (byte) value.getSend_check_char();
			data[9] = (byte) value.getConcatenation();
			break;
		case SYM_CHINA_POST:
		case SYM_GS1128:
		case SYM_GS1_DATABAR_14:
		case SYM_GS1_DATABAR_EXPANDED:
		case SYM_GS1_DATABAR_LIMITED:
		case SYM_ISBT128:
		case SYM_MATRIX2OF5:
		case SYM_STRAIGHT2OF5_IATA:
		case SYM_STRAIGHT2OF5_INDUSTRIAL:
		case SYM_TRIOPTIC:
		case SYM_TLC39:
		case SYM_MICROPDF417:
		case SYM_HANXIN:
		case SYM_CODABLOCK_A:
		case SYM_CODABLOCK_F:
		case SYM_DIGIMARC:
			// Symbologies carrying only the seven common bytes.
			data = new byte[7];
			break;
		case SYM_CODE11:
			data = new byte[8];
			data[7] = (byte) value.getCheck_char_required();
			break;
		case SYM_CODE128:
			data = new byte[8];
			data[7] = (byte) value.getAppend();
			break;
		case SYM_CODE39:
			data = new byte[13];
			data[7] = (byte) value.getSend_start_stop_char();
			data[8] = (byte) value.getSend_check_char();
			data[9] = (byte) value.getFull_ascii();
			data[10] = (byte) value.getAppend();
			data[11] = (byte) value.getCode32();
			data[12] = (byte) value.getInter_char_gaps();
			break;

		case SYM_CODE93:
			data = new byte[8];
			data[7] = (byte) value.getAppend();
			break;
		case SYM_EAN13:
			data = new byte[13];
			data[7] = (byte) value.getSend_check_char();
			data[8] = (byte) value.getAddenda_required();
			data[9] = (byte) value.getSend_addenda_separator();
			data[10] = (byte) value.getTwo_digit_addenda();
			data[11] = (byte) value.getFive_digit_addenda();
			data[12] = (byte) value.getIsbn_translate();
			break;
		case SYM_EAN8:
			data = new byte[12];
			data[7] = (byte) value.getSend_check_char();
			data[8] = (byte) value.getAddenda_required();
			data[9] = (byte) value.getSend_addenda_separator();
			data[10] = (byte) value.getTwo_digit_addenda();
			data[11] = (byte) value.getFive_digit_addenda();
			break;
		case SYM_INTERLEAVED2OF5:
			data = new byte[8];
			data[7] = (byte) value.getSend_check_char();
			break;
		case SYM_KOREA_POST:
			data = new byte[8];
			data[7] = (byte) value.getSend_check_char();
			break;
		case SYM_MSI:
			data = new byte[8];
			data[7] = (byte) value.getSend_check_char();
			break;
		case SYM_TELEPEN:
			data = new byte[8];
			data[7] = (byte) value.getTelepen_output();
			break;
		case SYM_COUPON:
			data = new byte[8];
			data[7] = (byte) value.getGs1_databar_output();
			break;
		case SYM_UPCA:
			data = new byte[14];
			data[7] = (byte) value.getSend_check_char();
			data[8] = (byte) value.getSend_system_char();
			data[9] = (byte) value.getAddenda_required();
			data[10] = (byte) value.getSend_addenda_separator();
			data[11] = (byte) value.getTwo_digit_addenda();
			data[12] = (byte) value.getFive_digit_addenda();
			data[13] = (byte) value.getConvert_to_ean13();
			break;
		case SYM_UPCE:
			data = new byte[15];
			data[7] = (byte) value.getSend_check_char();
			data[8] = (byte) value.getExpand();
			data[9] = (byte) value.getLeading_zero();
			data[10] = (byte) value.getAddenda_required();
			data[11] = (byte) value.getSend_addenda_separator();
			data[12] = (byte) value.getTwo_digit_addenda();
			data[13] = (byte) value.getFive_digit_addenda();
			data[14] = (byte) value.getUpc_e1_enable();
			break;
		case SYM_GS1_COMPOSITE:
			data = new byte[8];
			data[7] = (byte) value.getUpc_ean();
			break;
		case SYM_PDF417:
			data = new byte[8];
			data[7] = (byte) value.getMacro_pdf417();
			break;
		case SYM_DATAMATRIX:
			data = new byte[9];
			data[7] = (byte) value.getAppend();
			data[8] = (byte) value.getLow_contrast();
			break;
		case SYM_MAXICODE:
			data = new byte[8];
			data[7] = (byte) value.getMessage_format();
			break;
		case SYM_QRCODE:
			data = new byte[9];
			data[7] = (byte) value.getAppend();
			data[8] = (byte) value.getNo_quiet();
			break;
		case SYM_AZTEC:
			data = new byte[8];
			data[7] = (byte) value.getAppend();
			break;
		case SYM_2D_POSTAL:
			data = new byte[11];
			data[7] = (byte) value.getPostal_code_2d();
			data[8] = (byte) value.getSend_planet_code_check_char();
			data[9] = (byte) value.getSend_postnet_check_char();
			data[10] = (byte) value.getAustralian_post_interpretation();
			break;
		case SYM_DOTCODE:
			data = new byte[8];
			data[7] = (byte) value.getPoor_qual();
			break;
		default:
			data = null;
			break;
		}

		// Unknown symbologies stop here with null before value is touched, so a null value with an
		// unknown ID does not throw.
		if ((data == null || (data != null && data.length <= 0)))
			return data;

		data[0] = (byte) (value.getEnable() ? 1 : 0);
		data[1] = (byte) (value.getId());

		// Redundancy is sent only for this set of IDs; the rest send 0. processPacketData uses the
		// same set when it reads redundancy back from response byte 9.
		switch (symbology) {
		case SYM_CHINA_POST:
		case SYM_CODE11:
		case SYM_CODE128:
		case SYM_CODE39:
		case SYM_CODE93:
		case SYM_EAN13:
		case SYM_EAN8:
		case SYM_GS1128:
		case SYM_GS1_DATABAR_14:
		case SYM_GS1_DATABAR_EXPANDED:
		case SYM_GS1_DATABAR_LIMITED:
		case SYM_MATRIX2OF5:
		case SYM_MSI:
		case SYM_STRAIGHT2OF5_IATA:
		case SYM_STRAIGHT2OF5_INDUSTRIAL:
		case SYM_TELEPEN:
		case SYM_TRIOPTIC:
		case SYM_UPCA:
		case SYM_UPCE:
			data[2] = (byte) (value.getRedundancy());
			break;

		default:
			data[2] = 0;
			break;
		}

		// Lengths are 16-bit little-endian: a minimum of 300 is sent as 0x2C then 0x01.
		data[3] = (byte) (value.getMin() & 0xFF);
		data[4] = (byte) ((value.getMin() >> 8) & 0xff);

		data[5] = (byte) (value.getMax() & 0xFF);
		data[6] = (byte) ((value.getMax() >> 8) & 0xff);

		return data;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Setting for System
	 * ---------------------------------------------------------
	 * -------------------------------
	 */
	/*
	 * Description: Change device update mode.
	 */
	public int setFWUpdateMode(int mode) {
		int rtrn = 0;
		// Mode is translated before the frame is built; the unknown-mode return happens before any
		// shared static is written.
		byte value;

		if (mode == FW_UPDATE_OTA_MCU) {
			value = 0x16;
		} else if (mode == FW_UPDATE_OTA_BT) {
			value = 0x15;
		} else {
			return RESULT_FAIL;
		}

		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = value;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Bluetooth settings
	 * ----------------------------------------------------
	 * --------------------------------
	 */
	/*
	 * Description: Change Bluetooth connect mode.
	 */
	public int setBTConnectMode(int value) {
		// The mode byte is sent unchecked under command 0x20, parameter 0x01; BT_MODE_SPP,
		// BT_MODE_CLASSIC_HID and BT_MODE_BLE_HID are the names this class gives the values.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x01;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}
		return rtrn;
	}

	/*
	 * Description: Get Bluetooth connect mode.
	 */
	public int getBTConnectMode() {
		// Returns the mode byte stored by the 0x20/0x01 branch of processPacketData, or a negative
		// result code.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x01;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetBTMode;
					Protocol.GetBTMode = -1;

				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change SPP data format.
	 */
	public int setBTSPPDecodeDataFormat(int value) {
		// Uses command 0x1E rather than the Bluetooth command 0x20; the parser's 0x1E branch
		// stores a value only for this parameter 0x02.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1E;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x02;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get SPP data format.
	 */
	public int getBTSPPDecodeDataFormat() {
		// Returns DATA_FORMAT_RAW or DATA_FORMAT_PACKETED as stored from response byte 7, or a
		// negative result code.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x1E;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x02;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
				if (rtrn == 0) {
					rtrn = Protocol.GetDecodeFormat;
					Protocol.GetDecodeFormat = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get Bluetooth MAC address.
	 */
	public String getBTMACAddress() {
		// Query with no data byte (LL = 3). The answer is the LL - 4 response bytes from index 7,
		// stored by the 0x20/0x0B branch and decoded with the default charset; null on any failure
		// or when no bytes were stored.
		int rtrn = 0;
		String szValue = null;

		byte[] ReadBuffer = null;

		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0B;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.BLUETOOTH_GetMACAdress != null) {
						ReadBuffer = Protocol.BLUETOOTH_GetMACAdress;
						Protocol.BLUETOOTH_GetMACAdress = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Get Bluetooth FW version.
	 */
	public String getBTFWVersion() {
		// Reads Protocol.BLUETOOTH_GetFirmwareVersion, filled by the 0x20/0x0C branch of
		// processPacketData, and clears it so the next call cannot reuse it.
		int rtrn = 0;
		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0C;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.BLUETOOTH_GetFirmwareVersion != null) {
						ReadBuffer = Protocol.BLUETOOTH_GetFirmwareVersion;
						Protocol.BLUETOOTH_GetFirmwareVersion = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Get parent device’s Bluetooth MAC address.
	 */
	public String getConnectedHostBTMACAddress() {
		// Reads the address bytes stored by the 0x20/0x19 branch of processPacketData and clears
		// the shared field; null on any failure.
		int rtrn = 0;
		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x19;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.BLUETOOTH_GetHostMACAdress != null) {
						ReadBuffer = Protocol.BLUETOOTH_GetHostMACAdress;
						Protocol.BLUETOOTH_GetHostMACAdress = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: change setting to alert (beep) when Bluetooth is connected.
	 */
	public int setBTConnectAlert(boolean enable) {
		int rtrn = 0;

		// Sends 1 or 0 under parameter 0x0E; read back through Protocol.GetBTConnectAlert.
		byte val = enable ? (byte) 1 : 0x00;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0E;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get setting to alert (beep) when Bluetooth is connected.
	 */
	public boolean getBTConnectAlert() {
		// Only a stored 1 reads as enabled; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0E;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetBTConnectAlert == 1;
					Protocol.GetBTConnectAlert = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Get Bluetooth device name.
	 */
	public String getBTDeviceName() {
		// Reads the name bytes stored by the 0x20/0x16 branch of processPacketData and clears the
		// shared field; null on any failure.
		int rtrn = 0;
		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x16;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.BLUETOOTH_GetDeviceName != null) {
						ReadBuffer = Protocol.BLUETOOTH_GetDeviceName;
						Protocol.BLUETOOTH_GetDeviceName = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}

		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Change Bluetooth device name.
	 */
	public int setBTDeviceName(String value) {
		// Unlike the label setters, null or empty is rejected, and up to 32 encoded bytes are
		// allowed. "Scanner1" gives a 16-byte frame with LL = 11.
		int rtrn = 0;

		byte[] szBytes = null;
		byte[] send;
		int dataLength = 0;

		try {
			int index = 0;

			if (value != null && value.length() != 0) {
				szBytes = value.getBytes();
				dataLength = szBytes.length;
			} else {
				return RESULT_FAIL;
			}

			if (dataLength > 32) {
				return RESULT_FAIL;
			}

			send = new byte[8 + dataLength];

			send[index++] = Protocol.STX;
			Protocol.LL = (byte) (dataLength + 3);
			send[index++] = Protocol.LL;
			Protocol.HL = 0x00;
			send[index++] = Protocol.HL;
			send[index++] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[index++] = Protocol.CMD;
			Protocol.PARA = 0x17;
			send[index++] = Protocol.PARA;

			for (int i = 0; i < dataLength; i++) {
				send[index++] = szBytes[i];
			}
			send[index++] = Protocol.ETX;
			send[index++] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change Bluetooth power class.
	 */
	public int setBTPowerClass(int value) {
		int rtrn = 0;

		// Only BT_POWER_CLASS_1 and BT_POWER_CLASS_2 pass; anything else returns RESULT_FAIL
		// before a frame is built.
		if (value != BT_POWER_CLASS_1 && value != BT_POWER_CLASS_2) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x18;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get information Bluetooth power class.
	 */
	public int getBTPowerClass() {
		// Returns the class byte stored by the 0x20/0x18 branch of processPacketData, or a
		// negative result code.
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x18;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetBTPowerClass;
					Protocol.GetBTPowerClass = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change Bluetooth HID enabled Inter-character delay of
	 * sending barcode.
	 */
	public int setBTHIDInterCharDelay(int value) {
		int rtrn = 0;

		// Only the upper bound 250 is checked; the value then goes out as one byte.
		if (value > 250) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x14;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get Bluetooth HID enabled Inter-character delay of sending
	 * barcode.
	 */
	public int getBTHIDInterCharDelay() {
		// Returns the delay byte stored by the 0x20/0x14 branch of processPacketData, or a
		// negative result code.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x20;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x14;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetHIDInterCharDelay;
					Protocol.GetHIDInterCharDelay = -1;
				}

			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Batch
	 * ------------------------------------------------------------------------
	 * ------------------
	 */
	/*
	 * Description: Get the number of barcodes stored in the device memory.
	 */
	public int getSysNumberOfStoredBarcodes() {
		// The count is two bytes, high byte first, from response bytes 7 and 8, so 0x01, 0x2C
		// gives 300; values up to 65535 fit the return.
		int rtrn = 0;
		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x60;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x01;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetNumberOfBarcodes;
					Protocol.GetNumberOfBarcodes = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change Barcoder Batch Settings - Value explain: 0(Mode
	 * Normal), 1(Mode Standard), 2(Mode Auto), 3(USB Storage)
	 */
	public int setBatchMode(int value) {
		int rtrn = 0;

		// Only 0 to 3 (the BATCH_MODE_* values) pass; other values return RESULT_FAIL without
		// sending.
		if (value < 0 || value > 3) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x11;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get Device Batch Settings. - Value explain: 0(Mode Normal),
	 * 1(Mode Standard), 2(Mode Auto), 3(USB Storage)
	 */
	public int getBatchMode() {
		// Returns the mode byte stored by the 0x64/0x11 branch of processPacketData, or a negative
		// result code.
		int rtrn = 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x11;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetBatchMode;
					Protocol.GetBatchMode = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Force to start or stop scan session for standard mode.
	 */
	public int startStopStdBatchJob(boolean start) {
		int rtrn = 0;

		// true sends 1, false sends 0, under command 0x6C, parameter 0x03.
		byte val = start ? (byte) 1 : 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x6C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x03;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get whether the scan session for standard mode is started.
	 */
	public boolean isStartStdBatchJob() {
		// Only a stored 1 from the 0x6C/0x03 branch reads as started; any failure also gives
		// false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x6C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x03;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetStartBatchJob == 1;
					Protocol.GetStartBatchJob = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Clear stored barcode in the handled barcode scanner.
	 */
	public int eraseAllBatchData() {
		// Command-only frame (LL = 3); the return reflects only the result byte of the device's
		// response, and no value is parsed for it.
		int rtrn = 0;
		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x60;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x03;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Sound
	 * -------------------------------------------------------------------------
	 * -----------------
	 */
	/*
	 * Description: Sets the mode of beep notification.
	 */
	public int setBeepEnableNoti(boolean enable) {
		int rtrn = 0;

		// Sends 1 or 0 under command 0x62, parameter 0x01; read back through
		// Protocol.GetBeepEnabled.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x01;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Gets the mode of beep notification.
	 */
	public boolean getBeepEnableNoti() {
		// Only a stored 1 reads as enabled; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x01;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetBeepEnabled == 1;
					Protocol.GetBeepEnabled = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change Beeper volume.
	 */
	public int setBeepVolume(int value) {
		// Intended for the BEEP_VOLUME_* codes 0 to 3, but the int is not checked and only its low
		// byte is sent.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x05;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get Beeper volume.
	 */
	public int getBeepVolume() {
		// Returns the volume byte stored by the 0x62/0x05 branch of processPacketData, or a
		// negative result code.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x05;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetBeepVolume;
					Protocol.GetBeepVolume = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- LED
	 * -------------------------------------------------------------------------
	 * -----------------
	 */
	/*
	 * Description: change LED Notification setting.
	 */
	public int setLEDEnableNoti(boolean enable) {
		int rtrn = 0;
		// Sends 1 or 0 under parameter 0x0B; read back through Protocol.GetLedEnabled.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0B;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Gets LED notification setting.
	 */
	public boolean getLEDEnableNoti() {
		// Only a stored 1 reads as enabled; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0B;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetLedEnabled == 1;
					Protocol.GetLedEnabled = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change power on beep notification.
	 */
	public int setPowerOnBeepNoti(boolean enable) {
		int rtrn = 0;

		// Sends 1 or 0 under parameter 0x02; read back through Protocol.GetPowerOnBeepEnabled.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x02;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get power on beep notification.
	 */
	public boolean getPowerOnBeepNoti() {
		// Only a stored 1 from the 0x62/0x02 branch reads as enabled; any failure also gives
		// false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x02;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetPowerOnBeepEnabled == 1;
					Protocol.GetPowerOnBeepEnabled = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change scan success beep notification.
	 */
	public int setScanSuccessBeepNoti(boolean enable) {
		int rtrn = 0;

		// Sends 1 or 0 under parameter 0x0D; read back through Protocol.GetSuccessBeepEnabled.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0D;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get scan success beep notification.
	 */
	public boolean getScanSuccessBeepNoti() {
		// Only a stored 1 reads as enabled; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0D;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetSuccessBeepEnabled == 1;
					Protocol.GetSuccessBeepEnabled = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Change scan fail beep notification.
	 */
	public int setScanFailBeepNoti(boolean enable) {
		int rtrn = 0;

		// Sends 1 or 0 under parameter 0x0E; read back through Protocol.GetFailBeepEnabled.
		byte val = enable ? (byte) 1 : 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0E;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Gets scan fail beep notification.
	 */
	public boolean getScanFailBeepNoti() {
		// Only a stored 1 from the 0x62/0x0E branch reads as enabled; any failure also gives
		// false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0E;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetFailBeepEnabled == 1;
					Protocol.GetFailBeepEnabled = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: Turn vibration on.
	 */
	public int setVibratorOn(int value) {
		// The value byte is sent unchecked; VIBRATOR_TIME_NONE is 0 and the VIBRATOR_* time
		// constants are 1 to 3.
		int rtrn = 0;
		byte[] send = new byte[9];

		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x09;
			send[5] = Protocol.PARA;
			send[6] = (byte) value;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: change LED set.
	 */
	public int setLEDOn(int ledColor, boolean on) {
		int rtrn = 0;
		byte[] send;

		// Two data bytes, colour then on/off, so the frame grows to 10 bytes with LL = 5; for
		// LED_COLOR_BLUE switched on, bytes 6 and 7 are 0x02 and 0x01.
		send = new byte[10];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x05;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0C;
			send[5] = Protocol.PARA;
			send[6] = (byte) ledColor;
			send[7] = (byte) (on ? 1 : 0);
			send[8] = Protocol.ETX;
			send[9] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: play beep.
	 */
	public int setBeepOn(int beepPitch, int doneTime) {
		int rtrn = 0;
		// The check treats doneTime as a count of 50 ms steps capped at 3000 ms, so at most 60
		// passes; 20 stands for 1000 ms. The pitch byte is not checked.
		if ((doneTime * 50) > 3000) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[10];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x05;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x62;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x08;
			send[5] = Protocol.PARA;
			send[6] = (byte) beepPitch;
			send[7] = (byte) doneTime;
			send[8] = Protocol.ETX;
			send[9] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}

		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Sleep Mode Time Setting
	 * --------------------------------------------------
	 * --------------------------------------
	 */
	/*
	 * Description: Change sleep mode timeout value.
	 * 
	 * Remark: Value: 1 ~ 60000
	 */
	public int setSysSleepTimeout(int value) {
		int rtrn = 0;

		// Checked before the frame is built; 0 or 60001 return RESULT_FAIL with nothing written.
		if (value > (60 * 1000) || value < 1) {
			return RESULT_FAIL;
		}
		byte[] send = new byte[10];
		try {
			byte highByte = 0;
			byte lowByte = (byte) value;

			// Splits value into a big-endian 16-bit pair; for 300 that is 0x01 then 0x2C. For
			// 60000 the high byte 234 is held as -22, and 60000 - (-22 * 256) = 65632 still casts
			// to the right low byte 0x60.
			if (value > 255) {
				highByte = (byte) (value / 256);
				lowByte = (byte) (value - (highByte * 256));
			}

			send[0] = Protocol.STX;
			Protocol.LL = 0x05;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x01;
			send[5] = Protocol.PARA;
			send[6] = highByte;
			send[7] = lowByte;
			send[8] = Protocol.ETX;
			send[9] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get sleep mode timeout value.
	 */
	public int getSysSleepTimeout() {
		// The query is the usual 9-byte 0xFF frame even though the setter sends two data bytes;
		// the parser rebuilds the value as byte 7 * 256 + byte 8, so 0x01, 0x2C returns 300.
		int rtrn = 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x01;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetSleepTimeout;
					Protocol.GetSleepTimeout = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Change deep sleep mode setting.
	 */
	public int setSysDeepSleepMode(boolean enable) {
		int rtrn = 0;
		// Sends 1 or 0 under command 0x64, parameter 0x13; read back through
		// Protocol.GetDeepSleepMode.
		byte val = enable ? (byte) 1 : 0;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x13;
			send[5] = Protocol.PARA;
			send[6] = val;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get the status of deep sleep mode.
	 */
	public boolean getSysDeepSleepMode() {
		// Only a stored 1 reads as enabled; any failure also gives false.
		int rtrn = 0;
		boolean bRtrn = false;

		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x13;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					bRtrn = Protocol.GetDeepSleepMode == 1;
					Protocol.GetDeepSleepMode = -1;
				}
			}
		} catch (Exception e) {
		}

		return bRtrn;
	}

	/*
	 * Description: change system date time.
	 * 
	 * Remark: Value: 14-byte ASCII date/time string.
	 */
	public int setSysDateTime(String value) {
		// Copies exactly the first 14 bytes of value into the frame, which fixes LL at 0x11 = 17 =
		// 3 + 14. Extra bytes are dropped; a shorter or null string throws inside the try and
		// yields RESULT_FAIL.
		int rtrn = 0;
		byte[] send = new byte[22];
		try {
			byte[] szBytes = value.getBytes();

			send[0] = Protocol.STX;
			Protocol.LL = (byte) 0x11;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x02;
			send[5] = Protocol.PARA;
			send[6] = szBytes[0];
			send[7] = szBytes[1];
			send[8] = szBytes[2];
			send[9] = szBytes[3];
			send[10] = szBytes[4];
			send[11] = szBytes[5];
			send[12] = szBytes[6];
			send[13] = szBytes[7];
			send[14] = szBytes[8];
			send[15] = szBytes[9];
			send[16] = szBytes[10];
			send[17] = szBytes[11];
			send[18] = szBytes[12];
			send[19] = szBytes[13];
			send[20] = Protocol.ETX;
			send[21] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Get system battery status.
	 */

	public BatteryInfo getSysBatteryStatus() {
		// Returns a fresh BatteryInfo copied from Protocol.GetBattery by getBattery, or null on
		// any failure.
		int rtrn = 0;

		BatteryInfo value = null;
		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x03;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					value = getBattery();
				}
			}
		} catch (Exception e) {
		}

		return value;
	}

	private BatteryInfo getBattery() {
		// Copies the shared record into a new object, then clears Protocol.GetBattery, so the
		// caller's object is not changed by later responses and a later call that gets no battery
		// data returns null.
		BatteryInfo value = null;

		if (Protocol.GetBattery != null)
			value = new BatteryInfo(Protocol.GetBattery.getLevel(),
					Protocol.GetBattery.getHealth(),
					Protocol.GetBattery.getStatus(),
					Protocol.GetBattery.getType(),
					Protocol.GetBattery.getVoltage(),
					Protocol.GetBattery.getTemperature());
		Protocol.GetBattery = null;

		return value;
	}

	/*
	 * Description: Get device firmware version.
	 */
	public String getSysDeviceFWVersion() {
		// Reads the bytes stored by the 0x64/0x04 branch of processPacketData and clears the
		// shared field; null on any failure.
		int rtrn = 0;
		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x04;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.SYSTEM_GetDeviceFirmwareVersion != null) {
						ReadBuffer = Protocol.SYSTEM_GetDeviceFirmwareVersion;
						Protocol.SYSTEM_GetDeviceFirmwareVersion = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Get system serial number.
	 */
	public String getSysDeviceSerialNumber() {
		// Reads the bytes stored by the 0x64/0x05 branch of processPacketData and clears the
		// shared field; null on any failure.
		int rtrn = 0;
		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x05;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.SYSTEM_GetDeviceSerialNumber != null) {
						ReadBuffer = Protocol.SYSTEM_GetDeviceSerialNumber;
						Protocol.SYSTEM_GetDeviceSerialNumber = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Get system Part number.
	 */
	public String getSysPartNumber() {
		// Uses command 0x6A; the bytes come from the 0x6A/0x04 branch of processPacketData and the
		// shared field is cleared after use.
		int rtrn = 0;
		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x6A;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x04;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.SYSTEM_GetPartNumber != null) {
						ReadBuffer = Protocol.SYSTEM_GetPartNumber;
						Protocol.SYSTEM_GetPartNumber = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Get system scanner firmware version.
	 */
	public String getSysScannerFWVersion() {
		// Reads the bytes stored by the 0x64/0x10 branch of processPacketData and clears the
		// shared field; null on any failure.
		int rtrn = 0;
		String szValue = null;
		byte[] ReadBuffer = null;

		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x10;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					if (Protocol.SCANNER_GetFirmwareVersion != null) {
						ReadBuffer = Protocol.SCANNER_GetFirmwareVersion;
						Protocol.SCANNER_GetFirmwareVersion = null;
					}

					if (ReadBuffer != null)
						szValue = new String(ReadBuffer, 0, ReadBuffer.length);
				}
			}
		} catch (Exception e) {
		}

		return szValue;
	}

	/*
	 * Description: Set system factory reset.
	 */
	public int setSysFactoryReset() {
		// Command-only frame (LL = 3); the return reflects only the result byte of the device's
		// response.
		int rtrn = 0;
		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x64;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x0D;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Request log data.
	 */
	public int requestLogData() {
		// On success returns Protocol.GetLogSize directly and leaves the field in place. The
		// parser sets it to -1 first and fills it only when the response has exactly four data
		// bytes, so -1 here means no size was reported.
		int rtrn = 0;
		byte[] send = new byte[8];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x03;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x6C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x05;
			send[5] = Protocol.PARA;
			send[6] = Protocol.ETX;
			send[7] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0)
					return Protocol.GetLogSize;

			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: Config update revision value.
	 * 
	 * value: 0 ~ 60000
	 */
	public int setConfigRevision(int value) {
		int rtrn = 0;

		// Same range idea as setSysSleepTimeout but 0 is allowed; values are split into two bytes,
		// high first.
		if (value > (60 * 1000) || value < 0) {
			return RESULT_FAIL;
		}

		byte[] send = new byte[10];
		try {
			byte highByte = 0;
			byte lowByte = (byte) value;
			if (value > 255) {
				highByte = (byte) (value / 256);
				lowByte = (byte) (value - (highByte * 256));
			}

			send[0] = Protocol.STX;
			Protocol.LL = 0x05;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x6C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x06;
			send[5] = Protocol.PARA;
			send[6] = highByte;
			send[7] = lowByte;
			send[8] = Protocol.ETX;
			send[9] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * Description: get config update revision value.
	 */
	public int getConfigRevision() {
		// The parser rebuilds the revision as byte 7 * 256 + byte 8, so 0xEA, 0x60 returns 60000;
		// the field is reset to -1 once read.
		int rtrn = 0;
		byte[] send = new byte[9];
		try {
			send[0] = Protocol.STX;
			Protocol.LL = 0x04;
			send[1] = Protocol.LL;
			Protocol.HL = 0x00;
			send[2] = Protocol.HL;
			send[3] = Protocol.MT_Q;
			Protocol.CMD = 0x6C;
			send[4] = Protocol.CMD;
			Protocol.PARA = 0x06;
			send[5] = Protocol.PARA;
			send[6] = (byte) 0xFF;
			send[7] = Protocol.ETX;
			send[8] = Protocol.LRCCalculator(send);

			if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
				rtrn = sendWakeUp();
				if (rtrn == 0) {
					rtrn = sendCommand(send, RECEIVE_TIMEOUT_3S);
				}

				if (rtrn == 0) {
					rtrn = Protocol.GetConfigRevision;
					Protocol.GetConfigRevision = -1;
				}
			} else {
				rtrn = RESULT_NOTCONNECTED;
			}
		} catch (Exception e) {
			rtrn = RESULT_FAIL;
		}

		return rtrn;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Converters
	 * ----------------------------------------------------------------------
	 * --------------------
	 */
	private byte[] intToByteArray(int a) {
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.putInt(a);
		buf.order(ByteOrder.BIG_ENDIAN);
		return buf.array();
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Received Values
	 * ----------------------------------------------------------------
	 * --------------------------
	 */
	protected void setNotiASCII(byte[] text) {
		// Entry for unframed data: the whole buffer is posted as MSG_BARCODE with its length in
		// arg1, then an acknowledgement goes out with RC 0 and whatever notification ID was stored
		// last in Protocol.Notification_NID. The acknowledgement sleeps 200 ms on the calling
		// thread.
		Log.i("NotiASCII", "" + bytesToHex(text));
		sendMessage(MSG_BARCODE, text.length, -1, text);
		Protocol.Notification_RC = 0;
		setNotificationACK();
	}

	protected void packetData(byte[] buf) {
		// Dispatches one received frame by its message type at index 3: MT_N notifications are
		// decoded and posted to the handler, MT_R command responses are checked against their LRC
		// and handed to processPacketData, and any other type is ignored. Frames shorter than 4
		// bytes are reported as MSG_FRAMEERROR.
		Log.i("PacketData", "" + bytArrayToHex(buf));

		if (buf.length < 4) {
			sendMessage(MSG_FRAMEERROR, -1, -1, null);
			return;
		}

		switch (buf[3]) {
		case Protocol.MT_N: { // notification packet
			if (buf.length < 5) {
				sendMessage(MSG_FRAMEERROR, -1, -1, null);
				break;
			}
			// Rebuilds the 16-bit length from LL and HL as unsigned bytes, so LL = 0xC8 (held as
			// -56) counts as 200. Subtracting 2 removes the message type and notification ID,
			// leaving the payload length.
			int szLength;
			if (buf[1] < 0)
				szLength = (256 + buf[1]);
			else
				szLength = buf[1];
			if (buf[2] < 0)
				szLength += ((256 + buf[2]) * 256);
			else
				szLength += (buf[2] * 256);
			szLength = szLength - 2;

			// Rejects a length the buffer cannot hold: the payload starts at index 5, so a 12-byte
			// buffer allows at most 7 payload bytes.
			if (szLength < 0 || szLength > buf.length - 5) {
				sendMessage(MSG_FRAMEERROR, -1, -1, null);
				break;
			}

			byte[] payload = new byte[szLength];
			switch (buf[4]) {

			case Protocol.NID_BARCODE_VAL:
				// Posts the payload, then acknowledges it with RC 0. If copying throws, the partly
				// filled payload is still posted and the acknowledgement carries RC 1.
				try {
					for (int i = 0; i < szLength; i++) {
						payload[i] = buf[i + 5];
					}
					sendMessage(MSG_BARCODE, szLength, -1, payload);
					// Notification_NID has to be set before setNotificationACK, which copies it
					// into the acknowledgement frame.
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 0;
					setNotificationACK();
				} catch (Exception e) {
					sendMessage(MSG_BARCODE, szLength, -1, payload);
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 1;
					setNotificationACK();
				}
				break;

			case Protocol.NID_DATA_TRANSMIT_START:
				if (szLength < 4) {
					sendMessage(MSG_FRAMEERROR, -1, -1, null);
					break;
				}
				// The total size is four bytes, least significant first: 0x10, 0x27, 0x00, 0x00
				// gives 10000, posted in arg1. No acknowledgement is written for this
				// notification.
				int[] datas = new int[4];
				for (int i = 0; i < datas.length; i++) {
					datas[i] = 0xff & buf[i + 5];
				}

				int dataLength = datas[0] + (datas[1] << 8)
						+ (datas[2] << 16) + (datas[3] << 24);
				sendMessage(MSG_BATCH_TRANS_START, dataLength, -1, null);
				Protocol.Notification_NID = buf[4];
				Protocol.Notification_RC = 0;
				break;

			case Protocol.NID_BATCH_DATA:
				try {

					for (int i = 0; i < szLength; i++) {
						payload[i] = buf[i + 5];
					}
					sendMessage(MSG_BATCH_DATA, payload.length, -1,
							payload);
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 0;
					setNotificationACK();
				} catch (Exception e) {
					sendMessage(MSG_BATCH_DATA, payload.length, -1,
							payload);
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 1;
					setNotificationACK();
				}
				break;

			case Protocol.NID_DATA_TRANSMIT_END: // reported as "<END>"
				// Posts the fixed bytes "<END>" with length 5; any payload is not read and no
				// acknowledgement is sent.
				sendMessage(MSG_DATA_TRANS_END, 5, -1, new byte[] { '<', 'E',
						'N', 'D', '>' });
				break;

			case Protocol.NID_KEY_EVENT:
				try {
					for (int i = 0; i < szLength; i++) {
						payload[i] = buf[i + 5];
					}
					sendMessage(MSG_KEY_EVENT, payload.length, -1,
							payload);
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 0;
					setNotificationACK();
				} catch (Exception e) {
					sendMessage(MSG_KEY_EVENT, payload.length, -1,
							payload);
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 1;
					setNotificationACK();
				}
				break;

			case Protocol.NID_LOG_DATA:
				// The normal path uses the 50 ms acknowledgement instead of the 200 ms one, so
				// consecutive log frames are acknowledged with a shorter pause than barcodes.
				try {
					for (int i = 0; i < szLength; i++) {
						payload[i] = buf[i + 5];
					}
					sendMessage(MSG_LOG_DATA, payload.length, -1,
							payload);
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 0;
					setNotificationACKFast();
				} catch (Exception e) {
					sendMessage(MSG_LOG_DATA, payload.length, -1,
							payload);
					Protocol.Notification_NID = buf[4];
					Protocol.Notification_RC = 1;
					setNotificationACK();
					setNotificationACKFast();
				}
				break;

			case Protocol.NID_LOW_BATTERY:
				// Posts the first payload byte in arg1 with no object; the length test guarantees
				// that byte exists.
				if (szLength < 1) {
					sendMessage(MSG_FRAMEERROR, -1, -1, null);
					break;
				}
				sendMessage(MSG_LOW_BATTERY, buf[5], -1, null);
				break;

			case Protocol.NID_LOW_TEMPERATURE:
				if (szLength < 1) {
					sendMessage(MSG_FRAMEERROR, -1, -1, null);
					break;
				}
				sendMessage(MSG_LOW_TEMPERATURE, buf[5], -1, null);
				break;

			case Protocol.NID_READY_TO_RECEIVE:
				// Updates the static ready flag polled by sendWakeUp and responseMSG; only a
				// status of 1 means ready, and any other value makes later commands go through the
				// wake-up step.
				if (szLength < 1) {
					sendMessage(MSG_FRAMEERROR, -1, -1, null);
					break;
				}
				if (buf[5] == 1) {
					mIsReadyToReceive = true;
				} else {
					mIsReadyToReceive = false;
				}
				Log.i("PM5SDK",
						"Received the status of ready to receive commands of PM5 ("
								+ mIsReadyToReceive + ")");
				break;

			default:
				break;
			}

			break;
		}

		case Protocol.MT_R: // command response packet
			try {
				// The LRC byte sits after ETX, at index LL + HL * 256 + 4 (three header bytes, LL
				// counted bytes, ETX); for LL = 5 that is index 9. When Protocol.LRCCalcEnable is
				// false the frame is processed without this check. An index outside the buffer
				// throws and is reported as MSG_FRAMEERROR.
				byte crc = Protocol.LRCCalculator(buf);

				if (Protocol.LRCCalcEnable) {
					byte crcCode = buf[buf[1] + buf[2] * 256 + 4];
					if (crcCode == crc) {
						Log.i("PacketData1", "" + bytArrayToHex(buf));
						processPacketData(buf);
					} else { // CRC Error
						sendMessage(MSG_FRAMEERROR, -1, -1, null);
					}
				} else
					// CRC Calc Disable
					{
					Log.i("PacketData2", "" + bytArrayToHex(buf));
					processPacketData(buf);
				}

			} catch (Exception e) {
				// Unknown Packet
				sendMessage(MSG_FRAMEERROR, -1, -1, null);
			}
			break;

		default:
			break;

		}
	}

	private void processPacketData(byte[] buf) {

		// Decodes a response: bytes 4 and 5 echo the command and parameter, byte 6 is the result,
		// and value bytes start at index 7. Response_Result is written last, after the value
		// fields, because responseMSG ends its wait as soon as command, parameter and result
		// match, and the waiting getter then reads a field that is already filled.
		Protocol.RESPONSE_CMD = buf[4];
		Protocol.RESPONSE_PARA = buf[5];

		Log.i("PM5SDK",
				"processPacketData():: CMD = " + buf[4]
						+ ", PARAM = " + buf[5] + ", Result = "
						+ buf[6]);

		switch (buf[4]) {
		case 0x13: // symbology setting
			// A response with no value bytes is 9 long (STX, LL, HL, MT, CMD, PARA, result, ETX,
			// LRC), so a length above 9 means byte 7 holds data.
			if (buf.length > 9) {
				Protocol.GetSymbologyValue = null;
				// A new object for each response, so a SymbologyValue already returned by
				// getScanSymbologySetting is not changed by later replies.
				Protocol.GetSymbologyValue = new SymbologyValue();

				switch (buf[5]) {
				case SYM_CODABAR:
					// Per-symbology fields start at 14 because bytes 7 to 13 hold enable, ID,
					// redundancy and the two 16-bit lengths; this is request data index 7 shifted
					// by the result byte.
					Protocol.GetSymbologyValue
							.setSend_start_stop_char(buf[14]);
					Protocol.GetSymbologyValue.setSend_check_char(buf[15]);
					Protocol.GetSymbologyValue.setConcatenation(buf[16]);
					break;

				case SYM_CHINA_POST:
				case SYM_GS1128:
				case SYM_GS1_DATABAR_14:
				case SYM_GS1_DATABAR_EXPANDED:
				case SYM_GS1_DATABAR_LIMITED:
				case SYM_ISBT128:
				case SYM_MATRIX2OF5:
				case SYM_STRAIGHT2OF5_IATA:
				case SYM_STRAIGHT2OF5_INDUSTRIAL:
				case SYM_TRIOPTIC:
				case SYM_TLC39:
				case SYM_MICROPDF417:
				case SYM_HANXIN:
				case SYM_CODABLOCK_A:
				case SYM_CODABLOCK_F:
				case SYM_DIGIMARC:
					break;

				case SYM_CODE11:
					Protocol.GetSymbologyValue.setCheck_char_required(buf[14]);
					break;
				case SYM_CODE128:
					Protocol.GetSymbologyValue.setAppend(buf[14]);
					break;
				case SYM_CODE39:
					Protocol.GetSymbologyValue.setSend_start_stop_char(buf[14]);
					Protocol.GetSymbologyValue.setSend_check_char(buf[15]);
					Protocol.GetSymbologyValue.setFull_ascii(buf[16]);
					Protocol.GetSymbologyValue.setAppend(buf[17]);
					Protocol.GetSymbologyValue.setCode32(buf[18]);
					Protocol.GetSymbologyValue.setInter_char_gaps(buf[19]);
					break;
				case SYM_CODE93:
					Protocol.GetSymbologyValue.setAppend(buf[14]);
					break;
				case SYM_EAN13:
					Protocol.GetSymbologyValue.setSend_check_char(buf[14]);
					Protocol.GetSymbologyValue.setAddenda_required(buf[15]);
					Protocol.GetSymbologyValue.setSend_addenda_separator(buf[16]);
					Protocol.GetSymbologyValue.setTwo_digit_addenda(buf[17]);
					Protocol.GetSymbologyValue.setFive_digit_addenda(buf[18]);
					Protocol.GetSymbologyValue.setIsbn_translate(buf[19]);
					break;
				case SYM_EAN8:
					Protocol.GetSymbologyValue.setSend_check_char(buf[14]);
					Protocol.GetSymbologyValue.setAddenda_required(buf[15]);
					Protocol.GetSymbologyValue.setSend_addenda_separator(buf[16]);
					Protocol.GetSymbologyValue.setTwo_digit_addenda(buf[17]);
					Protocol.GetSymbologyValue.setFive_digit_addenda(buf[18]);
					break;
				case SYM_INTERLEAVED2OF5:
					Protocol.GetSymbologyValue.setSend_check_char(buf[14]);
					break;
				case SYM_KOREA_POST:
					Protocol.GetSymbologyValue.setSend_check_char(buf[14]);
					break;
				case SYM_MSI:
					Protocol.GetSymbologyValue.setSend_check_char(buf[14]);
					break;
				case SYM_TELEPEN:
					Protocol.GetSymbologyValue.setTelepen_output(buf[14]);
					break;
				case SYM_COUPON:
					Protocol.GetSymbologyValue.setGs1_databar_output(buf[14]);
					break;
				case SYM_UPCA:
					Protocol.GetSymbologyValue.setSend_check_char(buf[14]);
					Protocol.GetSymbologyValue.setSend_system_char(buf[15]);
					Protocol.GetSymbologyValue.setAddenda_required(buf[16]);
					Protocol.GetSymbologyValue.setSend_addenda_separator(buf[17]);
					Protocol.GetSymbologyValue.setTwo_digit_addenda(buf[18]);
					Protocol.GetSymbologyValue.setFive_digit_addenda(buf[19]);
					Protocol.GetSymbologyValue.setConvert_to_ean13(buf[20]);
					break;
				case SYM_UPCE:
					Protocol.GetSymbologyValue.setSend_check_char(buf[14]);
					Protocol.GetSymbologyValue.setExpand(buf[15]);
					Protocol.GetSymbologyValue.setLeading_zero(buf[16]);
					Protocol.GetSymbologyValue.setAddenda_required(buf[17]);
					Protocol.GetSymbologyValue.setSend_addenda_separator(buf[18]);
					Protocol.GetSymbologyValue.setTwo_digit_addenda(buf[19]);
					Protocol.GetSymbologyValue.setFive_digit_addenda(buf[20]);
					Protocol.GetSymbologyValue.setUpc_e1_enable(buf[21]);
					break;
				case SYM_GS1_COMPOSITE:
					Protocol.GetSymbologyValue.setUpc_ean(buf[14]);
					break;
				case SYM_PDF417:
					Protocol.GetSymbologyValue.setMacro_pdf417(buf[14]);
					break;
				case SYM_DATAMATRIX:
					Protocol.GetSymbologyValue.setAppend(buf[14]);
					Protocol.GetSymbologyValue.setLow_contrast(buf[15]);
					break;
				case SYM_MAXICODE:
					Protocol.GetSymbologyValue.setMessage_format(buf[14]);
					break;
				case SYM_QRCODE:
					Protocol.GetSymbologyValue.setAppend(buf[14]);
					Protocol.GetSymbologyValue.setNo_quiet(buf[15]);
					break;
				case SYM_AZTEC:
					Protocol.GetSymbologyValue.setAppend(buf[14]);
					break;
				case SYM_2D_POSTAL:
					Protocol.GetSymbologyValue.setPostal_code_2d(buf[14]);
					Protocol.GetSymbologyValue.setSend_planet_code_check_char(buf[15]);
					Protocol.GetSymbologyValue.setSend_postnet_check_char(buf[16]);
					Protocol.GetSymbologyValue.setAustralian_post_interpretation(buf[17]);
					break;
				case SYM_DOTCODE:
					Protocol.GetSymbologyValue.setPoor_qual(buf[14]);
					break;

				default:
					// Unknown IDs leave no value, so getScanSymbologySetting returns null for
					// them.
					Protocol.GetSymbologyValue = null;
					break;
				}

				if (Protocol.GetSymbologyValue != null) {

					Protocol.GetSymbologyValue.setEnable(buf[7] == 1);
					Protocol.GetSymbologyValue.setId((char) buf[8]);

					switch (buf[5]) {
					case SYM_CHINA_POST:
					case SYM_CODE11:
					case SYM_CODE128:
					case SYM_CODE39:
					case SYM_CODE93:
					case SYM_EAN13:
					case SYM_EAN8:
					case SYM_GS1128:
					case SYM_GS1_DATABAR_14:
					case SYM_GS1_DATABAR_EXPANDED:
					case SYM_GS1_DATABAR_LIMITED:
					case SYM_MATRIX2OF5:
					case SYM_MSI:
					case SYM_STRAIGHT2OF5_IATA:
					case SYM_STRAIGHT2OF5_INDUSTRIAL:
					case SYM_TELEPEN:
					case SYM_TRIOPTIC:
					case SYM_UPCA:
					case SYM_UPCE:
						Protocol.GetSymbologyValue.setRedundancy(buf[9]);
						break;

					default:
						Protocol.GetSymbologyValue.setRedundancy(0);
						break;
					}

					// Little-endian 16-bit lengths: 0x2C, 0x01 gives 300. The low byte is masked
					// so it stays unsigned.
					int min = (buf[10] & 0xFF) + (buf[11] << 8);
					int max = (buf[12] & 0xFF) + (buf[13] << 8);

					Protocol.GetSymbologyValue.setMin(min);
					Protocol.GetSymbologyValue.setMax(max);
				}
			}
			break;

		case 0x1C: // scanner settings
			switch (buf[5]) {
			case 0x03:
				// Each single-byte setting is read from byte 7 only when the frame is longer than
				// the 9-byte value-less form; otherwise the shared field keeps its earlier
				// content.
				if (buf.length > 9) {
					Protocol.GetSuccessVib = toUnsignedInt(buf[7]);
				}
				break;

			case 0x04:
				if (buf.length > 9) {
					Protocol.GetTriggerTimeout = toUnsignedInt(buf[7]);
				}
				break;

			case 0x05:
				if (buf.length > 9) {
					Protocol.GetAutoScanEnabled = toUnsignedInt(buf[7]);
				}
				break;

			case 0x06:
				if (buf.length > 9) {
					Protocol.GetAutoScanInterval = toUnsignedInt(buf[7]);
				}
				break;

			case 0x09:
				if (buf.length > 9) {
					Protocol.GetTerminator = toUnsignedInt(buf[7]);
				}
				break;

			case 0x0A:
				if (buf.length > 9) {
					Protocol.GetTransmitBarID = toUnsignedInt(buf[7]);
				}
				break;

			case 0x0B:
				if (buf.length > 9) {
					Protocol.GetPrefix = null;
					// The string length is LL - 4, since MT, CMD, PARA and the result are the
					// other counted bytes; for LL = 7 three bytes are copied from index 7.
					Protocol.GetPrefix = new byte[buf[1] - 4];

					for (int i = 0; i < (buf[1] - 4); i++) {
						Protocol.GetPrefix[i] = buf[i + 7];
					}
				}
				break;

			case 0x0C:
				if (buf.length > 9) {
					Protocol.GetSuffix = null;
					Protocol.GetSuffix = new byte[buf[1] - 4];

					for (int i = 0; i < (buf[1] - 4); i++) {
						Protocol.GetSuffix[i] = buf[i + 7];
					}
				}
				break;

			case 0x12:
				if (buf.length > 9) {
					Protocol.GetFailVib = toUnsignedInt(buf[7]);
				}
				break;

			case 0x18:
				if (buf.length > 9) {
					Protocol.GetInverseBarcode = toUnsignedInt(buf[7]);
				}
				break;

			case 0x19:
				if (buf.length > 9) {
					Protocol.GetCenterWindow = toUnsignedInt(buf[7]);
				}
				break;

			case 0x1A:
				if (buf.length > 9) {
					Protocol.GetCenterWindowTolerance = toUnsignedInt(buf[7]);
				}
				break;

			case 0x1B:
				if (buf.length > 9) {
					Protocol.GetTriggerMode = toUnsignedInt(buf[7]);
				}
				break;

			case 0x1C:
				if (buf.length > 9) {
					Protocol.GetPoorQuality1D = toUnsignedInt(buf[7]);
				}
				break;

			case 0x1D:
				if (buf.length > 9) {
					Protocol.GetPoorQualityPDF = toUnsignedInt(buf[7]);
				}
				break;

			case 0x1E:
				if (buf.length > 9) {
					Protocol.GetDecodeSecurity = toUnsignedInt(buf[7]);
				}
				break;

			case 0x1F:
				if (buf.length > 9) {
					Protocol.GetDelayDecoding = toUnsignedInt(buf[7]);
				}
				break;

			case 0x20:
				if (buf.length > 9) {
					Protocol.GetAimer = toUnsignedInt(buf[7]);
				}
				break;

			case 0x21:
				if (buf.length > 9) {
					Protocol.GetIllumination = toUnsignedInt(buf[7]);
				}
				break;

			default:
				break;
			}
			break;

		case 0x1E: // scanner other settings
			if (buf[5] == 0x02 && buf.length > 9) {
				Protocol.GetDecodeFormat = toUnsignedInt(buf[7]);
			}
			break;

		case 0x20: // Bluetooth settings
			switch (buf[5]) {
			case 0x01:
				if (buf.length > 9) {
					Protocol.GetBTMode = toUnsignedInt(buf[7]);
				}
				break;

			case 0x0B:
				// Same LL - 4 rule as the label branches; no length guard is applied here, so the
				// byte count comes only from LL.
				Protocol.BLUETOOTH_GetMACAdress = null;
				Protocol.BLUETOOTH_GetMACAdress = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.BLUETOOTH_GetMACAdress[i] = buf[i + 7];
				}
				Log.i("PM5SDK", "Get MAC Address = "
						+ Protocol.BLUETOOTH_GetMACAdress);
				break;

			case 0x0C:
				Protocol.BLUETOOTH_GetFirmwareVersion = null;
				Protocol.BLUETOOTH_GetFirmwareVersion = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.BLUETOOTH_GetFirmwareVersion[i] = buf[i + 7];
				}
				break;

			case 0x0E:
				if (buf.length > 9) {
					Protocol.GetBTConnectAlert = toUnsignedInt(buf[7]);
				}
				break;

			case 0x14:
				if (buf.length > 9) {
					Protocol.GetHIDInterCharDelay = toUnsignedInt(buf[7]);
				}
				break;

			case 0x16:
				Protocol.BLUETOOTH_GetDeviceName = null;
				Protocol.BLUETOOTH_GetDeviceName = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.BLUETOOTH_GetDeviceName[i] = buf[i + 7];
				}
				break;

			case 0x18:
				if (buf.length > 9) {
					Protocol.GetBTPowerClass = toUnsignedInt(buf[7]);
				}
				break;

			case 0x19:
				Protocol.BLUETOOTH_GetHostMACAdress = null;
				Protocol.BLUETOOTH_GetHostMACAdress = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.BLUETOOTH_GetHostMACAdress[i] = buf[i + 7];
				}
				Log.i("PM5SDK", "Get Connected Host Device's MAC Address = "
						+ Protocol.BLUETOOTH_GetHostMACAdress);
				break;

			default:
				break;
			}
			break;

		case 0x60: // batch data
			switch (buf[5]) {
			case 0x01:
				// Two bytes, high byte first: 0x01, 0x2C gives 300.
				Protocol.GetNumberOfBarcodes = (toUnsignedInt(buf[7]) * 256 + toUnsignedInt(buf[8]));
				break;

			case 0x04:
				if (buf.length > 9) {
					Protocol.GetAutoEraseBatch = toUnsignedInt(buf[7]);
				}
				break;

			default:
				break;
			}
			break;

		case 0x62: // notification settings
			switch (buf[5]) {
			case 0x01:
				if (buf.length > 9) {
					Protocol.GetBeepEnabled = toUnsignedInt(buf[7]);
				}
				break;

			case 0x02:
				if (buf.length > 9) {
					Protocol.GetPowerOnBeepEnabled = toUnsignedInt(buf[7]);
				}
				break;

			case 0x05:
				if (buf.length > 9) {
					Protocol.GetBeepVolume = toUnsignedInt(buf[7]);
				}
				break;

			case 0x0B:
				if (buf.length > 9) {
					Protocol.GetLedEnabled = toUnsignedInt(buf[7]);
				}
				break;

			case 0x0D:
				if (buf.length > 9) {
					Protocol.GetSuccessBeepEnabled = toUnsignedInt(buf[7]);
				}
				break;

			case 0x0E:
				if (buf.length > 9) {
					Protocol.GetFailBeepEnabled = toUnsignedInt(buf[7]);
				}
				break;

			default:
				break;
			}
			break;

		case 0x64: // system settings
			switch (buf[5]) {
			case 0x01:
				if (buf.length > 9) {
					Protocol.GetSleepTimeout = toUnsignedInt(buf[7]) * 256
							+ toUnsignedInt(buf[8]);
				}
				break;

			case 0x03:
				// Level, health, status and type are bytes 7 to 10. Voltage and temperature, each
				// two bytes high first, are read only when there are more than four data bytes (LL
				// - 4 > 4); with 0x0F, 0xA0 the voltage is 4000.
				Protocol.GetBattery = null;
				Protocol.GetBattery = new BatteryInfo();

				Protocol.GetBattery.level = toUnsignedInt(buf[7]);
				Protocol.GetBattery.health = toUnsignedInt(buf[8]);
				Protocol.GetBattery.status = toUnsignedInt(buf[9]);
				Protocol.GetBattery.type = toUnsignedInt(buf[10]);

				if (buf[1] - 4 > 4) {
					Protocol.GetBattery.voltage = toUnsignedInt(buf[11]) * 256
							+ toUnsignedInt(buf[12]);
					Protocol.GetBattery.temperature = toUnsignedInt(buf[13]) * 256
							+ toUnsignedInt(buf[14]);
				}
				break;

			case 0x04:
				Protocol.SYSTEM_GetDeviceFirmwareVersion = null;
				Protocol.SYSTEM_GetDeviceFirmwareVersion = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.SYSTEM_GetDeviceFirmwareVersion[i] = buf[i + 7];
				}
				break;

			case 0x05:
				Protocol.SYSTEM_GetDeviceSerialNumber = null;
				Protocol.SYSTEM_GetDeviceSerialNumber = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.SYSTEM_GetDeviceSerialNumber[i] = buf[i + 7];
				}
				break;

			case 0x0E:
				Protocol.GetScannerType = buf[7];
				Log.i("PM5SDK",
						"Get Scanner Type = " + Protocol.GetScannerType);
				break;

			case 0x10:
				Protocol.SCANNER_GetFirmwareVersion = null;
				Protocol.SCANNER_GetFirmwareVersion = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.SCANNER_GetFirmwareVersion[i] = buf[i + 7];
				}
				break;

			case 0x11:
				if (buf.length > 9) {
					Protocol.GetBatchMode = toUnsignedInt(buf[7]);
				}
				break;

			case 0x12:
				if (buf.length > 9) {
					Protocol.GetUSBMode = toUnsignedInt(buf[7]);
				}
				break;

			// Deep Sleep Mode Setting
			case 0x13:
				if (buf.length > 9) {
					Protocol.GetDeepSleepMode = toUnsignedInt(buf[7]);
				}
				break;

			default:
				break;
			}

			break;

		case 0x6A: // device information
			switch (buf[5]) {
			case 0x02:
				Protocol.SYSTEM_GetScannerSerialNumber = null;
				Protocol.SYSTEM_GetScannerSerialNumber = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.SYSTEM_GetScannerSerialNumber[i] = buf[i + 7];
				}
				break;

			case 0x04:
				Protocol.SYSTEM_GetPartNumber = null;
				Protocol.SYSTEM_GetPartNumber = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.SYSTEM_GetPartNumber[i] = buf[i + 7];
				}
				break;

			case 0x06:
				Protocol.SYSTEM_GetBoardSerialNumber = null;
				Protocol.SYSTEM_GetBoardSerialNumber = new byte[buf[1] - 4];

				for (int i = 0; i < (buf[1] - 4); i++) {
					Protocol.SYSTEM_GetBoardSerialNumber[i] = buf[i + 7];
				}
				break;

			default:
				break;
			}
			break;

		case 0x6C: // log / batch settings
			switch (buf[5]) {
			case 0x03:
				if (buf.length > 9) {
					Protocol.GetStartBatchJob = toUnsignedInt(buf[7]);
				}
				break;

			case 0x05: {
				// Reset first so a response without exactly four data bytes leaves -1 for
				// requestLogData.
				Protocol.GetLogSize = -1;

				int szLength = buf[1] - 4;
				if (szLength == 4) {
					int[] datas = new int[szLength];

					// size is sent most significant byte first
					for (int i = 0; i < szLength; i++) {
						// Index 10 - i reverses the bytes, so datas[0] is the last one: 00 00 01
						// 00 at indices 7 to 10 gives 256.
						datas[i] = 0xff & buf[3 - i + 7];
					}
					Protocol.GetLogSize = (datas[0] + (datas[1] << 8)
							+ (datas[2] << 16) + (datas[3] << 24));
				}
				break;
			}

			case 0x06:
				if (buf.length > 9) {

					// Two bytes, high first, matching the split done by setConfigRevision.
					Protocol.GetConfigRevision = (toUnsignedInt(buf[7])
							* 256 + toUnsignedInt(buf[8]));
				}
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}

		// Written for every response, including commands with no decoded value; this is the value
		// responseMSG waits for.
		Protocol.Response_Result = buf[6];
	}

	public void setNotificationACK() {
		// Builds the 8-byte acknowledgement: type MT_A, the stored notification ID and
		// Notification_RC as the result code. It writes through the service directly, without the
		// null prefix or response wait of writeBT, then sets Notification_RC to -1 and sleeps 200
		// ms on the calling thread. When the link is not connected nothing is written and
		// Notification_RC keeps its value.
		byte[] send = new byte[8];

		send[0] = Protocol.STX;
		Protocol.LL = 0x03;
		send[1] = Protocol.LL;
		Protocol.HL = 0x00;
		send[2] = Protocol.HL;
		send[3] = Protocol.MT_A;
		send[4] = Protocol.Notification_NID;
		Protocol.RC = Protocol.Notification_RC;
		send[5] = Protocol.RC;
		send[6] = Protocol.ETX;
		send[7] = Protocol.LRCCalculator(send);

		if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
			mBluetoothChatService.write(send);
			Protocol.Notification_RC = -1;

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}

	}

	private void setNotificationACKFast() {
		// Same frame as setNotificationACK with a 50 ms pause; used on the normal path for log
		// data notifications.
		byte[] send = new byte[8];

		send[0] = Protocol.STX;
		Protocol.LL = 0x03;
		send[1] = Protocol.LL;
		Protocol.HL = 0x00;
		send[2] = Protocol.HL;
		send[3] = Protocol.MT_A;
		send[4] = Protocol.Notification_NID;
		Protocol.RC = Protocol.Notification_RC;
		send[5] = Protocol.RC;
		send[6] = Protocol.ETX;
		send[7] = Protocol.LRCCalculator(send);

		if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
			mBluetoothChatService.write(send);
			Protocol.Notification_RC = -1;

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}

	}

	public void setBarcodeAKCMessage(byte rc) {
		// Acknowledges a barcode with a caller-chosen code: the ID is fixed at 0x01 and also
		// stored in Protocol.Notification_NID, and the pause is 100 ms. Notification_RC is left
		// untouched.
		byte[] send = new byte[8];

		send[0] = Protocol.STX;
		Protocol.LL = 0x03;
		send[1] = Protocol.LL;
		Protocol.HL = 0x00;
		send[2] = Protocol.HL;
		send[3] = Protocol.MT_A;
		Protocol.Notification_NID = 0x01;
		send[4] = Protocol.Notification_NID;
		Protocol.RC = rc;
		send[5] = Protocol.RC;
		send[6] = Protocol.ETX;
		send[7] = Protocol.LRCCalculator(send);

		if (mBluetoothChatService.getState() == BLUETOOTH_STATE_CONNECTED) {
			mBluetoothChatService.write(send);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Common Methods
	 * ---------------------------------------------------------------
	 * ---------------------------------
	 */

	private int sendWakeUp() {
		// Returns 0 at once while the device is ready. Otherwise it writes two zero bytes, sleeps
		// 500 ms, then loops without sleeping until packetData sets mIsReadyToReceive or 1500 ms
		// pass, returning RESULT_BUSY on timeout; the whole wait is about 2 s at most.
		int rtrn = 0;
		if (!mIsReadyToReceive) {
			nullSendWrite(500);

			final long start = System.currentTimeMillis();
			while (!mIsReadyToReceive) {
				if ((System.currentTimeMillis() - start) > 1500) {
					rtrn = RESULT_BUSY;
					break;
				}
			}
		}

		return rtrn;
	}

	private synchronized int sendCommand(byte[] send, int timeOut) {
		// Synchronized on this manager so one write-and-wait exchange runs at a time. Bytes 4 and
		// 5 of send are the command and parameter the response must echo; a timeOut of 0 or less
		// writes without waiting and returns 0.
		int rtrn = 0;
		writeBT(send);

		if (timeOut > 0) {
			rtrn = responseMSG(send[4], send[5], timeOut);
		}

		return rtrn;
	}

	private int responseMSG(byte cmd, byte param, int timeOut) {

		// Polls every 20 ms until a response with the same command and parameter carries
		// Response_Success (returns 0) or Response_Fail (RESULT_FAIL), or timeOut ms pass
		// (RESULT_TIMEOUT). Any other result value keeps the loop waiting. The outcome is also
		// posted as MSG_SUCCESS or MSG_FAIL, and Response_Result is reset to -1 afterwards.
		Log.i("PM5SDK", "responseMSG():: SEND_CMD = " + cmd
				+ ", SEND_PARA = " + param);

		boolean timeout = false;
		final long start = System.currentTimeMillis();
		int rtrn = 0;

		while (true) {
			// While the device reports not ready, each pass writes the two-byte null frame and
			// sleeps 500 ms, stretching the 20 ms cadence.
			if (!mIsReadyToReceive) {
				nullSendWrite(500);
			}

			// The timeout is tested before the match, so once the limit has passed the loop ends
			// with RESULT_TIMEOUT even if a matching reply is already stored.
			if ((timeout = ((System.currentTimeMillis() - start) > timeOut)))
				break;

			// RESPONSE_CMD and RESPONSE_PARA are not cleared between exchanges, so repeating a
			// command matches them at once; what keeps an earlier reply from ending the wait is
			// that writeBT resets Response_Result to -1 before the write.
			if (cmd == Protocol.RESPONSE_CMD && param == Protocol.RESPONSE_PARA) {
				if (Protocol.Response_Result == Protocol.Response_Success) {
					break;
				} else if (Protocol.Response_Result == Protocol.Response_Fail) {
					rtrn = RESULT_FAIL;
					break;
				}
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}

		if (timeout) {
			rtrn = RESULT_TIMEOUT;
		}

		if (rtrn == 0) {
			sendMessage(RingManager.MSG_SUCCESS, -1, -1, null);
		} else {
			sendMessage(RingManager.MSG_FAIL, -1, -1, null);
		}

		Protocol.Response_Result = -1;

		return rtrn;
	}

	private int checkDLEACK(int timeOut) {

		boolean result = false;
		final long start = System.currentTimeMillis();

		while (true) {
			if ((System.currentTimeMillis() - start) > timeOut) {
				break;
			}

			if (Protocol.CheckDLEACK) {
				result = true;
				break;
			}
		}

		Protocol.CheckDLEACK = false;

		return result ? 0 : 1;
	}

	private void writeBT(byte[] a) {
		// Clears Response_Result before anything is written so a result left from an earlier
		// exchange cannot satisfy responseMSG, then sends the two-byte null frame with a 50 ms
		// pause ahead of the real frame.
		Protocol.Response_Result = -1;

		nullSendWrite(50);

		mBluetoothChatService.write(a);
	}

	private void nullSendWrite(int time) {
		// Writes two zero bytes and blocks the calling thread for time milliseconds; used before
		// every command and while waiting on a device that reports not ready.
		byte[] send = new byte[2];
		mBluetoothChatService.write(send);

		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	private String byteArrayToHex(byte[] a) {
		if (a == null || a.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer(a.length * 2);
		String sTemp;
		for (int i = 0; i < a.length; i++) {
			sTemp = "0" + Integer.toHexString(0xFF & a[i]);
			sb.append(sTemp.substring(sTemp.length() - 2));
		}
		return sb.toString();
	}

	private String bytesToHex(byte[] bytes) {
		// Upper-case hex for log output, built from hexArray; 0x0A becomes "0A". Returns null only
		// if filling the char array throws.
		char[] hexChars = new char[bytes.length * 2];

		try {
			for (int j = 0; j < bytes.length; j++) {
				int v = bytes[j] & 0xFF;
				hexChars[j * 2] = hexArray[v >>> 4];
				hexChars[j * 2 + 1] = hexArray[v & 0x0F];
			}

			return new String(hexChars);
		} catch (Exception e) {
		}

		return null;
	}

	private String asciiToHex(String input) {
		char[] data = input.toCharArray();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			buf.append(Integer.toHexString(data[i]));
		}
		return buf.toString();
	}

	private byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		try {
			for (int i = 0; i < len; i += 2) {
				data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
						.digit(s.charAt(i + 1), 16));
			}
		} catch (Exception e) {
			return null;
		}
		return data;
	}

	/*
	 * --------------------------------------------------------------------------
	 * -- Others
	 * ----------------------------------------------------------------------
	 * --------------------
	 */
	public YModem getYModem() {
		// Wraps the service's raw streams in a YModem object for file transfer; returns null if
		// either stream is null.
		InputStream is = mBluetoothChatService.getBtInputStream();
		OutputStream os = mBluetoothChatService.getBtOutputStream();

		if ((is != null) && (os != null)) {
			return new YModem(is, os);
		}

		return null;
	}

	public void setDataReadMode(boolean mode) {
		// Passed to the service unchanged; its effect is decided inside BluetoothChatService.
		mBluetoothChatService.setReadData(mode);
	}

	private int toUnsignedInt(byte value) {
		// Widens a byte without its sign: (byte) 0xC8 gives 200 rather than -56, which keeps the
		// getters' values in 0..255.
		return value & 0xFF;
	}
}
