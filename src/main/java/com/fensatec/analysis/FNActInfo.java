package com.fensatec.analysis;

/** One user-behaviour report: activity id, page, action and the new-device flag ("1"/"0"). */
public class FNActInfo {
    public String ActId;
    public String Page;
    public String Action;
    public String IsNewDevice;

    public FNActInfo(String actId, String page, String action, String isNewDevice) {
        ActId = actId;
        Page = page;
        Action = action;
        IsNewDevice = isNewDevice;
    }
}
