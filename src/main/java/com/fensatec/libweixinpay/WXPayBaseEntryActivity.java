package com.fensatec.libweixinpay;

/** WeChat's pay answer screen; WXBaseEntryActivity handles both auth and pay answers. */
public class WXPayBaseEntryActivity extends WXBaseEntryActivity {
}
