package io.fennovo.demo.helpers.ui;

/**
 * One row of the sensor list: the sensor's label.
 */
public class SensorItem {
    private final String type;

    public SensorItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
