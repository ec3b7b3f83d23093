package io.fennovo.demo.helpers;

import java.util.Date;

/**
 * Stores a Date in test_table as its milliseconds since the epoch; null stays null.
 */
public class Converters {
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
