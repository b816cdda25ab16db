// Stand-in for the SDK's item service type.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ItemService {
    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings viewSettings, long itemId,
                                     int itemType, Map<String, String> exParams, TaokeParams taokeParams);
}
