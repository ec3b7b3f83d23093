/*
 * A mutable pair of a scanned value and its count, which ScanResultAdapter reads to fill the two
 * text views of each row.
 */
package io.fennovo.demo.rs60;

public class ScanItem {
    private String mScanValue;
    private int mCount;

    public ScanItem(String scanValue, int count) {
        mScanValue = scanValue;
        mCount = count;
    }

    public String getScanValue() {
        return mScanValue;
    }

    public void setScanValue(String scanValue) {
        mScanValue = scanValue;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
