package com.alibaba.sdk.android.trade.e;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;

import java.util.HashMap;
import java.util.Map;

final class ShowTaokeShopTask implements Runnable {
    final b g;
    final TradeProcessCallback a;
    final TaokeParams b_3;
    final String c;
    final int d;
    final Map e;
    final Activity f;

    ShowTaokeShopTask(b owner, TradeProcessCallback callback, TaokeParams params, String openId, int openType, Map extraParams, Activity activity) {
        this.g = owner;
        this.a = callback;
        this.b_3 = params;
        this.c = openId;
        this.d = openType;
        this.e = extraParams;
        this.f = activity;
    }

    @Override
    public final void run() {
        // 传给上层的参数
        Map extParams = new HashMap();
        extParams.put("trade_tradeProcessCallback", a);
        extParams.put("trade_taokeParam", b_3);
        // 直接在这里拼装好corePage的核心参数
        extParams.put("ui_contextParams", b.access$1500("showTaokeShop", c, d, b_3, e));

        // 创建UIBus请求
        UIBusRequest request = new UIBusRequest();
        request.activity = f;
        request.url = "alisdkui://showTaokeShop";

        String viewType = e == null ? null : (String) e.get("itemDetailViewType");
        // 用户配置或者传入都没有下就优雅降级
        request.preferredHandlers = b.access$1600(viewType);
        // 希望UIBus走模块化
        request.extraParams = extParams;
        request.scenario = 3;
        UIBus.getDefault().execute(request);
    }
}
