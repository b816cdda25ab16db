// Stand-in for the SDK's trade service type.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.webview.UiSettings;

public interface TradeService {
    void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, UiSettings viewSettings,
              TradeProcessCallback callback);
}
