package io.fennovo.demo.helpers;

/**
 * One scanned code with its type. A code that is not stored yet has id -1.
 */
public class BarcodeModel {
    private int id = -1;
    private String code;
    private String type;

    public BarcodeModel(int id, String code, String type) {
        this.id = id;
        this.code = code;
        this.type = type;
    }

    public BarcodeModel(String code, String type) {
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
