/*
 * Holds the byte constants of a framed device protocol, namely delimiters, message types, result
 * codes and notification IDs. It also holds package-private static fields that keep the latest
 * response values, notification codes and device strings. Most integer settings start at -1.
 * LRCCalculator is the only method; it XORs a frame's two length bytes and its payload into one
 * checksum byte.
 */
package ex.dev.sdk.ring;

public class Protocol {
    //Constant
    static final byte STX  = 0x02;
    /**
     * STX and ETX are the ASCII start-of-text and end-of-text control bytes.
     */
    static final byte ETX  = 0x03;
    static final byte MT_A = 0x41;  //Acknowledge
    static final byte MT_N = 0x4E;  //Notification
    static final byte MT_Q = 0x51;  //Request
    static final byte MT_R = 0x52;
    static final byte Response_Success = 0x00;

    static final byte Response_Fail = 0x01;
    //Notification Message IDs
    static final byte NID_BARCODE_VAL = 0x01;
    static final byte NID_DATA_TRANSMIT_START = 0x02;
    static final byte NID_BATCH_DATA = 0x03;
    static final byte NID_DATA_TRANSMIT_END = 0x04;
    static final byte NID_KEY_EVENT = 0x05;
    static final byte NID_LOG_DATA = 0x06;
    static final byte NID_LOW_BATTERY = 0x07;
    static final byte NID_LOW_TEMPERATURE = 0x08;
    static final byte NID_READY_TO_RECEIVE = 0x09;

    static byte Notification_RC = 0x00;
    static byte Notification_NID = 0x00;
    /**
     * Both start at 0xFF, which matches neither Response_Success (0x00) nor Response_Fail (0x01).
     */
    static byte NULL_Result = (byte) 0xFF;
    static byte Response_Result = (byte) 0xFF;

    //Scanner Type
    static int ScannerType;
    /**
     * An integer setting left at -1 holds a value that no zero or positive setting can take, so an
     * unassigned field can be told apart from a real one.
     */
    static int GetScannerType = -1;

    //USB Mode
    static int GetUSBMode = -1;

    //Symbology ID:
    static int SymbologyID; //ID(For Symbology_ID)
    static SymbologyValue GetSymbologyValue;
    static int GetPoorQualityPDF = -1;

    static int GetLedEnabled = -1;
    static int GetBeepEnabled = -1;
    static int GetAutoScanEnabled = -1;
    static int GetStartBatchJob = -1;
    static int GetBTMode = -1;
    static int GetBTConnectAlert = -1;
    static int GetSleepTimeout = -1;
    static int GetTriggerTimeout = -1;
    static int GetAutoScanInterval = -1;
    static int GetTriggerMode = -1;
    static int GetDeepSleepMode = -1;
    static int GetBeepVolume = -1;
    static int GetAimer = -1;
    static int GetIllumination = -1;
    static int GetTransmitBarID = -1;
    static int GetHIDInterCharDelay = -1;
    static int GetDelayDecoding = -1;
    static int GetNumberOfBarcodes = -1;
    static int GetTerminator = -1;
    static boolean DateTime;
    static int GetAutoEraseBatch = -1;
    static int GetConfigRevision = -1;
    static int GetLogSize = -1;
    static int GetBatchMode = -1;
    static int GetDecodeSecurity = -1;
    static int GetPowerOnBeepEnabled = -1;
    static int GetFailBeepEnabled = -1;
    static int GetSuccessBeepEnabled = -1;
    static int GetInverseBarcode = -1;
    static int GetPoorQuality1D = -1;
    static int GetCenterWindow = -1;
    static int GetCenterWindowTolerance = -1;
    static int GetBTPowerClass = -1;
    static int GetFailVib = -1;
    static int GetSuccessVib = -1;
    static int GetDecodeFormat = -1;

    // XOR of all bytes from index 1 up to the end of the payload; the payload
    // length is stored little-endian in bytes [1] (low) and [2] (high).
    public static byte LRCCalculator(byte[] LRCLData)
    {
        byte LRC = 0;
        try
        {
            byte LengthH = LRCLData[2];
            int LengthL = LRCLData[1];
            // Java bytes are signed, so a low length byte of 0xC8 reads as -56, and adding 256
            // turns it back into 200.
            if(LengthL < 0) LengthL=256+LengthL;
            byte LRCTmp = 0x00;
            // The bound is the length plus 3, so the loop covers index 1 up to length+2. For
            // length 5 (low 5, high 0), it XORs indices 1 through 7: the two length bytes and five
            // payload bytes. Index 0 is never included.
            for(int i=1;i<((LengthH*256)+LengthL+3);i=i+1) {
                LRCTmp = (byte) (LRCTmp ^ LRCLData[i]);
            }
            LRC = LRCTmp;
        }
        catch (Exception ex)
        {

        }
        // LRC is set only after the loop completes. An array shorter than its declared length
        // throws an index exception that is swallowed, and the method returns 0.
        return LRC;
    }

    /**
     * Unlike the -1 settings, these and the fields below keep Java defaults (false, 0 or null)
     * until assigned.
     */
    static boolean LRCCalcEnable=false;
    static byte CMD;
    static byte PARA;
    static byte RC;

    //typedef struct _Response
    static BatteryInfo GetBattery;
    static byte DATA;
    static byte KeyEvent;

    static byte LL;
    static byte HL;
    static byte[] GetSuffix;


    static String ReceiveToString;

    static byte RESPONSE_CMD;
    static byte RESPONSE_PARA;
    static boolean CheckDLEACK=false;

    static byte[] BLUETOOTH_GetHostMACAdress;
    static byte[] BLUETOOTH_GetFirmwareVersion;
    static byte[] BLUETOOTH_GetMACAdress;
    static byte[] BLUETOOTH_GetDeviceName;
    static byte[] SCANNER_GetFirmwareVersion;
    static byte[] SYSTEM_GetBoardSerialNumber;
    static byte[] SYSTEM_GetPartNumber;

    static byte[] SYSTEM_GetScannerSerialNumber;
    static byte[] SYSTEM_GetDeviceFirmwareVersion;
    static byte[] SYSTEM_GetDeviceSerialNumber;
    static byte[] GetPrefix;


    static boolean IsASCIIReceived=false;
}
