// Stand-in for the SDK's settings: each is read from a system property.
package com.alibaba.sdk.android.trade.impl;

public final class e {
    public static final e a = new e();

    public String getStringValue(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
