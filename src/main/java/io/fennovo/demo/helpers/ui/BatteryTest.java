/*
 * Holds one battery test row: when it was recorded, its runtime and its charge percent, plus an id
 * that only setId assigns.
 */
package io.fennovo.demo.helpers.ui;

import java.util.Date;

public class BatteryTest {
    /**
     * Stays 0 until set; the DAO's insert stores 0 as NULL rather than as a key.
     */
    private int id;
    private Date recorded;
    private int runtime;
    private int percent;

    public BatteryTest(Date recorded, int runtime, int percent) {
        this.recorded = recorded;
        this.runtime = runtime;
        this.percent = percent;
    }

    public void setId(int id) { this.id = id; }

    public int getId() { return id;  }

    public void setRecorded(Date recorded) { this.recorded = recorded; }

    public Date getRecorded() { return recorded; }

    public void setRuntime(int runtime) { this.runtime = runtime; }

    public int getRuntime() { return runtime; }

    public void setPercent(int percent) { this.percent = percent; }

    public int getPercent() { return percent; }
}
