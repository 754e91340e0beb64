package com.fensatec.pay;

/** The order being paid: what was asked for and the ids the server gave it. */
public class FNOrderResult {
    private static FNOrderResult instance;
    public FNOrderInfo info;
    public String orderid = "";
    public String payId = "";

    public static synchronized FNOrderResult getInstance() {
        if (instance == null) {
            instance = new FNOrderResult();
        }
        return instance;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    @Override
    public String toString() {
        return "FNOrderResult{orderid=" + orderid + ", payId=" + payId
                + (info == null ? "" : ", pid=" + info.Pid + ", amount=" + info.Amount) + "}";
    }
}
