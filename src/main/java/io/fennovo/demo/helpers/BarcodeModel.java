package io.fennovo.demo.helpers;

/**
 * One scanned code with its type and row id; -1 when it could not be stored.
 */
public class BarcodeModel {
    private int id;
    private String code;
    private String type;

    public BarcodeModel(int id, String code, String type) {
        this.id = id;
        this.code = code;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
