package io.fennovo.demo.testtool.database;

import java.util.Date;

/**
 * One stored test result: its case number, result, when it ran and the name of its PDF report.
 */
public class TestModel {
    private final long id;
    private final String caseNumber;
    private final String result;
    private final Date date;
    private final String pdfName;

    public TestModel(long id, String caseNumber, String result, Date date, String pdfName) {
        this.id = id;
        this.caseNumber = caseNumber;
        this.result = result;
        this.date = date;
        this.pdfName = pdfName;
    }

    public long getId() {
        return id;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public String getResult() {
        return result;
    }

    public Date getDate() {
        return date;
    }

    public String getPdfName() {
        return pdfName;
    }
}
