package com.alibaba.sdk.android.trade.e;

import android.app.Activity;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;

import java.util.HashMap;
import java.util.Map;

final class ShowShopTask extends AbsRunnable {
    final b owner;
    final TradeProcessCallback callback;
    final String openId;
    final int openType;
    final Map extraParams;
    final Activity activity;

    ShowShopTask(b owner, TradeProcessCallback callback, String openId, int openType, Map extraParams, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.openId = openId;
        this.openType = openType;
        this.extraParams = extraParams;
        this.activity = activity;
    }

    @Override
    public final void runWithoutException() {
        // 传给上层的参数
        Map extParams = new HashMap();
        // The map is raw because its values mix types: a callback under one key and a map of
        // context parameters under another.
        extParams.put("trade_tradeProcessCallback", callback);
        // 直接在这里拼装好corePage的核心参数
        extParams.put("ui_contextParams", b.buildContextParams("showShop", openId, openType, null, extraParams));

        // 创建UIBus请求
        UIBusRequest request = new UIBusRequest();
        request.activity = activity;
        request.url = "alisdkui://showShop";

        // A null extraParams gives a null view type. A value stored under itemDetailViewType that
        // is not a String throws ClassCastException at this cast.
        String viewType = extraParams == null ? null : (String) extraParams.get("itemDetailViewType");
        // 用户配置或者传入都没有下就优雅降级
        request.preferredHandlers = b.getPreferredHandlers(viewType);
        // 希望UIBus走模块化
        request.extraParams = extParams;
        request.scenario = 3;
        UIBus.getDefault().execute(request);
    }

}
