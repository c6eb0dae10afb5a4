/*
 * Plain data holder for one login result. Every field has a getter and a setter, and toString
 * lists all the fields. The fields are package-private, so code in the same package can read and
 * write them directly without the accessors. Nothing here checks or ties fields to each other;
 * each value is stored exactly as it is set.
 */
package com.galmera.ghomecore.login;

public class LoginResponse {

    String userid;

    int activation;

    String ticket;

    String autokey;

    int result;

    String message;

    String guestId;

    /**
     * Defaults to 1, while every other int defaults to 0, so a response that never sets isBind
     * reads as 1.
     */
    int isBind = 1;

    int loginType;

    /**
     * Kept separately from userid; setting one never updates the other.
     */
    String useridMd5;

    int needCollectInfo;

    /**
     * Starts at 0 like needCollectInfo, and the two are stored independently.
     */
    int forceCollectInfo;

    public int getActivation() {
        return activation;
    }

    public String getAutokey() {
        return autokey;
    }

    public int getForceCollectInfo() {
        return forceCollectInfo;
    }

    public String getGuestId() {
        return guestId;
    }

    public int getIsBind() {
        return isBind;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getMessage() {
        return message;
    }

    public int getNeedCollectInfo() {
        return needCollectInfo;
    }

    public int getResult() {
        return result;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUserid() {
        return userid;
    }

    public String getUseridMd5() {
        return useridMd5;
    }

    public void setActivation(int activation) {
        this.activation = activation;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    public void setForceCollectInfo(int forceCollectInfo) {
        this.forceCollectInfo = forceCollectInfo;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedCollectInfo(int needCollectInfo) {
        this.needCollectInfo = needCollectInfo;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUseridMd5(String useridMd5) {
        this.useridMd5 = useridMd5;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are printed bare, so a fresh object
        // gives userid='null', activation=0, isBind=1 and so on.
        return "LoginResponse{" +
                "userid='" + userid + '\'' +
                ", activation=" + activation +
                ", ticket='" + ticket + '\'' +
                ", autokey='" + autokey + '\'' +
                ", result=" + result +
                ", message='" + message + '\'' +
                ", guestId='" + guestId + '\'' +
                ", isBind=" + isBind +
                ", loginType=" + loginType +
                ", useridMd5='" + useridMd5 + '\'' +
                ", needCollectInfo=" + needCollectInfo +
                ", forceCollectInfo=" + forceCollectInfo +
                '}';
    }
}
