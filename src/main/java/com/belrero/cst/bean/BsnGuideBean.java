/*
 * Carries fifteen string fields and implements Android's Parcelable, so an instance can be written
 * into a Parcel and rebuilt from one. writeToParcel writes the fields in a fixed sequence, and the
 * Parcel constructor reads them back in that same sequence. CREATOR is the hook the platform uses
 * to run that constructor. toString renders every field as text.
 */
package com.belrero.cst.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BsnGuideBean implements Parcelable {
    /**
     * Every field is a String, so writeString and readString handle all of them, and null values
     * survive the round trip.
     */
    private String sbusname;
    private String sbusno;
    private String workaccord;
    private String checkorg;
    private String applycondition;
    private String applymaster;
    private String applyflow;
    private String limittime;
    private String chargeaccord;
    private String warncheck;
    private String contactway;
    private String callaccount;
    private String dealtime;
    private String busroute;
    private String srecord;

    public String getSbusname() {
        return sbusname;
    }

    public void setSbusname(String sbusname) {
        this.sbusname = sbusname;
    }

    public String getSbusno() {
        return sbusno;
    }

    public void setSbusno(String sbusno) {
        this.sbusno = sbusno;
    }

    public String getWorkaccord() {
        return workaccord;
    }

    public void setWorkaccord(String workaccord) {
        this.workaccord = workaccord;
    }

    public String getCheckorg() {
        return checkorg;
    }

    public void setCheckorg(String checkorg) {
        this.checkorg = checkorg;
    }

    public String getApplycondition() {
        return applycondition;
    }

    public void setApplycondition(String applycondition) {
        this.applycondition = applycondition;
    }

    public String getApplyflow() {
        return applyflow;
    }

    public void setApplyflow(String applyflow) {
        this.applyflow = applyflow;
    }

    public String getLimittime() {
        return limittime;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

    public String getChargeaccord() {
        return chargeaccord;
    }

    public void setChargeaccord(String chargeaccord) {
        this.chargeaccord = chargeaccord;
    }

    public String getWarncheck() {
        return warncheck;
    }

    public void setWarncheck(String warncheck) {
        this.warncheck = warncheck;
    }

    public String getContactway() {
        return contactway;
    }

    public void setContactway(String contactway) {
        this.contactway = contactway;
    }

    public String getCallaccount() {
        return callaccount;
    }

    public void setCallaccount(String callaccount) {
        this.callaccount = callaccount;
    }

    public String getDealtime() {
        return dealtime;
    }

    public void setDealtime(String dealtime) {
        this.dealtime = dealtime;
    }

    public String getBusroute() {
        return busroute;
    }

    public void setBusroute(String busroute) {
        this.busroute = busroute;
    }

    public String getSrecord() {
        return srecord;
    }

    public void setSrecord(String srecord) {
        this.srecord = srecord;
    }

    /**
     * The applymaster accessors come last here, but in the parcel this field is sixth, between
     * applycondition and applyflow.
     */
    public String getApplymaster() {
        return applymaster;
    }

    public void setApplymaster(String applymaster) {
        this.applymaster = applymaster;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is what the flag bits reported here
     * describe.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data is positional and carries no field names, so the order of these fifteen writes
     * is a contract with the Parcel constructor below. Adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong field. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.sbusname);
        parcel.writeString(this.sbusno);
        parcel.writeString(this.workaccord );
        parcel.writeString( this.checkorg );
        parcel.writeString( this.applycondition );
        parcel.writeString( this.applymaster );
        parcel.writeString( this.applyflow );
        parcel.writeString( this.limittime );
        parcel.writeString( this.chargeaccord );
        parcel.writeString( this.warncheck );
        parcel.writeString( this.contactway );
        parcel.writeString( this.callaccount );
        parcel.writeString( this.dealtime );
        parcel.writeString( this.busroute );
        parcel.writeString( this.srecord );
    }
    /**
     * Creates an instance with every field null, to be filled through the setters.
     */
    public BsnGuideBean() {
    }
    /**
     * Reads back exactly the sequence that writeToParcel wrote. For example, the first readString
     * yields sbusname and the sixth yields applymaster. The constructor is protected, so code
     * outside the package and subclasses reaches it through CREATOR.
     */
    protected BsnGuideBean(Parcel parcel) {
        this.sbusname = parcel.readString();
        this.sbusno = parcel.readString();
        this.workaccord=parcel.readString();
        this.checkorg=parcel.readString();
        this.applycondition=parcel.readString();
        this.applymaster=parcel.readString();
        this.applyflow=parcel.readString();
        this.limittime=parcel.readString();
        this.chargeaccord=parcel.readString();
        this.warncheck=parcel.readString();
        this.contactway=parcel.readString();
        this.callaccount=parcel.readString();
        this.dealtime=parcel.readString();
        this.busroute=parcel.readString();
        this.srecord=parcel.readString();
    }
    /**
     * Android looks for this public static field named CREATOR when unparcelling. Without it,
     * reading the bean from a Parcel fails at runtime.
     */
    public static final Creator<BsnGuideBean> CREATOR = new Creator<BsnGuideBean>() {
        @Override
        public BsnGuideBean createFromParcel(Parcel parcel) {
            return new BsnGuideBean(parcel);
        }

        @Override
        public BsnGuideBean[] newArray(int i) {
            return new BsnGuideBean[i];
        }
    };

    /**
     * Joins all fifteen fields in parcel order, each quoted. A null field appears as 'null' inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "BsnGuideBean{" +
                "sbusname='" + sbusname + '\'' +
                ", sbusno='" + sbusno + '\'' +
                ", workaccord='" + workaccord + '\'' +
                ", checkorg='" + checkorg + '\'' +
                ", applycondition='" + applycondition + '\'' +
                ", applymaster='" + applymaster + '\'' +
                ", applyflow='" + applyflow + '\'' +
                ", limittime='" + limittime + '\'' +
                ", chargeaccord='" + chargeaccord + '\'' +
                ", warncheck='" + warncheck + '\'' +
                ", contactway='" + contactway + '\'' +
                ", callaccount='" + callaccount + '\'' +
                ", dealtime='" + dealtime + '\'' +
                ", busroute='" + busroute + '\'' +
                ", srecord='" + srecord + '\'' +
                '}';
    }
}
