/*
 * Mutable user record filled by setters; YZXGameSDK.submitExtraData reads its openid and treats a
 * null token as not logged in.
 */
package com.lanlevio.platfrom.verify;

/** A logged-in user: the channel's user id plus what the YZX server's login check adds. */
public class NTToken {
    private String sdkUserID;
    /**
     * Has a setter but no getter; this class does not check the int value.
     */
    private int antiAddictionStatus;
    private String extension;
    private String openid;
    /**
     * The timestamp and sign are kept as strings exactly as they are set.
     */
    private String timeStamp;
    private String sign;
    private String channelid;
    private String gameId;
    /**
     * Stays false until setAgree is called.
     */
    private boolean agree;

    public String getSdkUserID() { return sdkUserID; }
    public void setSdkUserID(String sdkUserID) { this.sdkUserID = sdkUserID; }
    public void setAntiAddictionStatus(int antiAddictionStatus) { this.antiAddictionStatus = antiAddictionStatus; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getChannelid() { return channelid; }
    public void setChannelid(String channelid) { this.channelid = channelid; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public boolean isAgree() { return agree; }
    public void setAgree(boolean agree) { this.agree = agree; }
}
