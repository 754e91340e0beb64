/*
 * Declares an activity in this package's wxapi path; it adds nothing and inherits all behavior
 * from WXPayBaseEntryActivity.
 */
package com.beltenix.boomegg.wxapi;

import com.fensatec.libweixinpay.WXPayBaseEntryActivity;

public class WXPayEntryActivity extends WXPayBaseEntryActivity {}
