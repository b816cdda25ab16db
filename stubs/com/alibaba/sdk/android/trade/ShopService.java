// Stand-in for the SDK's shop service type; its implementation is the project's trade.e.b.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ShopService {
    void showShop(Activity activity, TradeProcessCallback callback, UiSettings viewSettings, String shopId, int shopType,
                  Map<String, String> exParams);

    void showTaokeShop(Activity activity, TradeProcessCallback callback, UiSettings viewSettings, String shopId, int shopType,
                       Map<String, String> exParams, TaokeParams taokeParams);
}
