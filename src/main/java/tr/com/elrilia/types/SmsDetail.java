/*
 * Holds an int id, two Strings and an int timeout value in package-private fields, exposed through
 * getters and setters that assign values unchanged.
 */
package tr.com.elrilia.types;

public class SmsDetail {
    int kullaniciID;
    String smsMessage;
    String code;
    /**
     * Starts at 180, and the setter accepts any int, zero or negative included; kullaniciID, by
     * contrast, starts at 0.
     */
    int smsTimeoutValue = 180;

    public int getKullaniciID() {
        return kullaniciID;
    }

    public void setKullaniciID(int kullaniciID) {
        this.kullaniciID = kullaniciID;
    }

    public String getSmsMessage() {
        return smsMessage;
    }

    public void setSmsMessage(String smsMessage) {
        this.smsMessage = smsMessage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSmsTimeoutValue() {
        return smsTimeoutValue;
    }

    public void setSmsTimeoutValue(int smsTimeoutValue) {
        this.smsTimeoutValue = smsTimeoutValue;
    }
}
