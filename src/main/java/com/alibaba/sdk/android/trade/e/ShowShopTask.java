package com.alibaba.sdk.android.trade.e;

import android.app.Activity;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;

import java.util.HashMap;
import java.util.Map;

final class ShowShopTask extends AbsRunnable {
    final b f;
    final TradeProcessCallback a;
    final String b_3;
    final int c;
    final Map d;
    final Activity e;

    ShowShopTask(b owner, TradeProcessCallback callback, String openId, int openType, Map extraParams, Activity activity) {
        this.f = owner;
        this.a = callback;
        this.b_3 = openId;
        this.c = openType;
        this.d = extraParams;
        this.e = activity;
    }

    @Override
    public final void runWithoutException() {
        // 传给上层的参数
        Map extParams = new HashMap();
        extParams.put("trade_tradeProcessCallback", a);
        // 直接在这里拼装好corePage的核心参数
        extParams.put("ui_contextParams", b.access$1500("showShop", b_3, c, null, d));

        // 创建UIBus请求
        UIBusRequest request = new UIBusRequest();
        request.activity = e;
        request.url = "alisdkui://showShop";

        String viewType = d == null ? null : (String) d.get("itemDetailViewType");
        // 用户配置或者传入都没有下就优雅降级
        request.preferredHandlers = b.access$1600(viewType);
        // 希望UIBus走模块化
        request.extraParams = extParams;
        request.scenario = 3;
        UIBus.getDefault().execute(request);
    }

}
