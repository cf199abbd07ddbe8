/*
 * Holds the page addresses that the agreement and policy spans open; these are mutable statics,
 * and the spans read them inside onClick, so a change takes effect on the next click.
 */
package com.garnorio.ccpay.utils;

/**
 * 协议页面的地址(可由接入方修改).
 */
public class AppConstants {
    public static String serviceAgreementUrl = "http://127.0.0.1/ccpay/service_agreement.html";
    public static String privacyPolicyUrl = "http://127.0.0.1/ccpay/privacy_policy.html";
    public static String gameAgreementUrl = "http://127.0.0.1/ccpay/game_agreement.html";
}
