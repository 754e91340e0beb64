/*
 * Status object for the page whose fields, including the nested DataBean, have no getters, so
 * their values leave the object only when it is serialized to JSON.
 */
package com.lanlevio.platfrom.model;

/** Status sent back to the H5 page (as JSON). */
public class CallBackModel {
    private int status;
    private String statusText;
    private DataBean data;

    public void setStatus(int status) { this.status = status; }
    public void setStatusText(String statusText) { this.statusText = statusText; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String openid;
        /**
         * Spelled timestamp and gameid here, while NTToken uses timeStamp and gameId, so copying
         * from a token has to map each name by hand.
         */
        private String timestamp;
        private String sign;
        private String channelid;
        private String gameid;
        private boolean agree;
        private String extension;

        public void setOpenid(String openid) { this.openid = openid; }
        public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
        public void setSign(String sign) { this.sign = sign; }
        public void setChannelid(String channelid) { this.channelid = channelid; }
        public void setGameid(String gameid) { this.gameid = gameid; }
        public void setAgree(boolean agree) { this.agree = agree; }
        public void setExtension(String extension) { this.extension = extension; }
    }
}
