/*
 * Plain holder for one order request: product id, integer amount, extra params, title,
 * description, MoldelId and Ext. The constructor fills every field, and all fields are public.
 */
package com.fensatec.pay;

public class FNOrderInfo {
    public String Pid;
    public int Amount;
    public String Params;
    public String Title;
    public String Desc;
    public String MoldelId;
    public String Ext;

    public FNOrderInfo(String pid, int amount, String params, String title, String desc, String moldelId, String ext) {
        Pid = pid;
        Amount = amount;
        Params = params;
        Title = title;
        Desc = desc;
        MoldelId = moldelId;
        Ext = ext;
    }
}
