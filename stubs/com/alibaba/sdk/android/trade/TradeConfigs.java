// Stand-in for the SDK's trade defaults, which an app sets.
package com.alibaba.sdk.android.trade;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class TradeConfigs {
    public static String defaultISVCode;
    public static String defaultTaokePid;
    public static String defaultItemDetailWebViewType;
    public static TradeProcessCallback defaultTradeProcessCallback;
}
