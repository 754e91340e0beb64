/*
 * Declares an activity in this package's wxapi path; it adds nothing and inherits all behavior
 * from WXBaseEntryActivity.
 */
package com.beltenix.boomegg.wxapi;

import com.fensatec.libweixinpay.WXBaseEntryActivity;

public class WXEntryActivity extends WXBaseEntryActivity {}
