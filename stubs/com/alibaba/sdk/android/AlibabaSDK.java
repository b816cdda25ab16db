// Stand-in for the SDK's entry point (the real SDK is a sign-in and trade service that no registry serves).
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.ShopService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.impl.TradeServiceImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AlibabaSDK {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static Handler initHandler;

    /**
     * 异步初始化：在主线程上注册服务后回调onSuccess。
     */
    public static synchronized void asyncInit(Context context, final InitResultCallback callback) {
        initHandler = new Handler(Looper.getMainLooper());
        initHandler.post(new Runnable() {
            @Override
            public void run() {
                TradeServiceImpl tradeService = new TradeServiceImpl();
                services.put(ShopService.class, com.alibaba.sdk.android.trade.e.b.a);
                services.put(TradeService.class, tradeService);
                services.put(ItemService.class, tradeService);
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    /**
     * 在初始化完成后于主线程执行task；未调用asyncInit时返回false。
     */
    public static synchronized boolean runAfterInit(Runnable task) {
        return initHandler != null && initHandler.post(task);
    }
}
