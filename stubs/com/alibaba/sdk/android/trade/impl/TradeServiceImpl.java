// Stand-in for the SDK's trade and item services: each opens the item page through UIBus.
package com.alibaba.sdk.android.trade.impl;

import android.app.Activity;

import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.HashMap;
import java.util.Map;

public class TradeServiceImpl implements TradeService, ItemService {
    @Override
    public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, UiSettings viewSettings,
                     TradeProcessCallback callback) {
        showItemDetail(activity, callback, page.itemId, page.exParams, taokeParams);
    }

    @Override
    public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings viewSettings,
                                            long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
        showItemDetail(activity, callback, String.valueOf(itemId), exParams, taokeParams);
    }

    private void showItemDetail(Activity activity, TradeProcessCallback callback, String itemId,
                                Map<String, String> exParams, TaokeParams taokeParams) {
        Map<String, String> contextParams = new HashMap<>();
        if (exParams != null) {
            contextParams.putAll(exParams);
        }
        contextParams.put("trade_openId", itemId);
        if (taokeParams != null) {
            contextParams.put("pid", taokeParams.pid);
        }
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("trade_tradeProcessCallback", callback);
        extraParams.put("ui_contextParams", contextParams);

        UIBusRequest request = new UIBusRequest();
        request.activity = activity;
        request.url = "alisdkui://showItemDetail";
        request.extraParams = extraParams;
        UIBus.getDefault().execute(request);
    }
}
