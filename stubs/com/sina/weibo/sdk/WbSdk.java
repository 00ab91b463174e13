/*
 * Stand-in for com.sina.weibo.sdk.WbSdk, which the Weibo SDK served on Maven Central
 * (io.github.sinaweibosdk:core) does not have: it hands on to that SDK's IWBAPI.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
        WBAPIFactory.createWBAPI(context).registerApp(context, authInfo);
    }

    public static boolean isWbInstall(Context context) {
        return WBAPIFactory.createWBAPI(context).isWBAppInstalled();
    }
}
