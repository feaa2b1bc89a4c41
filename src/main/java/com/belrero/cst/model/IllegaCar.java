/*
 * Bean of nine string fields with getters, setters and a toString that prints every field. The
 * count, fine and score values are kept as text, so any arithmetic or comparison needs parsing by
 * the caller.
 */
package com.belrero.cst.model;

public class IllegaCar {

    /**
     * All fields default to null, and toString prints a null field as the text null inside quotes,
     * for example id='null', not as an empty value.
     */
    private String id;
    private String licensePlate;
    private String engineNumber;
    private String licenseType;
    /**
     * isBind is a String, so code that tests it must compare text, since no boolean view is
     * offered here.
     */
    private String isBind;
    private String updateTime;
    /**
     * violateNumber, violateFine and violateScore are never parsed or validated here, so an empty
     * string or non-digit text passes through unchanged.
     */
    private String violateNumber;
    private String violateFine;
    private String violateScore;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getViolateNumber() {
        return violateNumber;
    }

    public void setViolateNumber(String violateNumber) {
        this.violateNumber = violateNumber;
    }

    public String getViolateFine() {
        return violateFine;
    }

    public void setViolateFine(String violateFine) {
        this.violateFine = violateFine;
    }

    public String getViolateScore() {
        return violateScore;
    }

    public void setViolateScore(String violateScore) {
        this.violateScore = violateScore;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation in declaration order, wrapping each value in
        // single quotes. A value containing a quote is not escaped, so the output cannot be
        // reliably split back into fields.
        return "IllegaCar{" +
                "id='" + id + '\'' +
                ", licensePlate='" + licensePlate + '\'' +
                ", engineNumber='" + engineNumber + '\'' +
                ", licenseType='" + licenseType + '\'' +
                ", isBind='" + isBind + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", violateNumber='" + violateNumber + '\'' +
                ", violateFine='" + violateFine + '\'' +
                ", violateScore='" + violateScore + '\'' +
                '}';
    }
}
