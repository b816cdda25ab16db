/*
 * Opens a shop page through the trade SDK. Each public entry point swaps a null callback for
 * TradeConfigs.defaultTradeProcessCallback and hands a task to CommonUtils.startInitWaitTask under
 * its own API label. The taoke variant first checks for a pid and fails at once without one. The
 * static helpers build the context parameter map for a request and order the shop handler names,
 * with the preferred handler first and the handler for the default view type as a fallback.
 */
package com.alibaba.sdk.android.trade.e;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ShopService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.e;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 强大的店铺页，支持店铺视图优雅降级
 */

public final class b implements ShopService {

    /**
     * Shared instance exposed as a ShopService; the class declares no instance fields, so one
     * instance can serve every caller.
     */
    public static final ShopService a = new b();

    /**
     * 拼装店铺页的上下文参数，未传入的isv_code和pid取默认配置。
     */
    static Map buildContextParams(String api, String openId, int openType, TaokeParams taokeParams, Map exParams) {
        // A fresh map is built on each call, so the puts below never write into the caller's
        // exParams.
        Map contextParams = new HashMap();
        if (exParams != null) {
            contextParams.putAll(exParams);
        }
        // A caller-supplied isv_code always wins, and containsKey is true even for a null value,
        // so an explicit null also blocks the default.
        if (!contextParams.containsKey("isv_code") && TradeConfigs.defaultISVCode != null) {
            contextParams.put("isv_code", TradeConfigs.defaultISVCode);
        }
        // Taoke values overwrite any same-named keys from exParams, and they are put even when the
        // fields are null.
        if (taokeParams != null) {
            contextParams.put("unionId", taokeParams.unionId);
            contextParams.put("pid", taokeParams.pid);
            contextParams.put("subPid", taokeParams.subPid);
        }
        // The default pid applies only when no pid key exists yet; a non-null taokeParams always
        // adds that key, so a null taokeParams.pid still blocks the default.
        if (!contextParams.containsKey("pid") && TradeConfigs.defaultTaokePid != null) {
            contextParams.put("pid", TradeConfigs.defaultTaokePid);
        }
        contextParams.put("trade_api", api);
        contextParams.put("trade_openId", openId);
        // These three keys always overwrite earlier entries; openType is stored as text, so 3
        // becomes "3".
        contextParams.put("trade_openType", String.valueOf(openType));
        return contextParams;
    }

    /**
     * 计算优先的店铺handler：TRADE_SHOP_MODE不为auto时优先于传入的视图类型，默认视图类型作为降级。
     */
    static String[] getPreferredHandlers(String viewType) {
        String shopMode = e.a.getStringValue("TRADE_SHOP_MODE", "auto");
        // A TRADE_SHOP_MODE other than auto overrides the requested view type; for example, mode
        // "taobaoH5" with viewType "baichuanH5" yields taobaoH5TaobaoShopHandler.
        String preferredHandler = getShopHandler(!"auto".equals(shopMode) ? shopMode : viewType);
        String defaultHandler = getShopHandler(TradeConfigs.defaultItemDetailWebViewType);
        // Duplicates are kept, so when both view types map to the same handler the array holds
        // that name twice.
        List<String> handlers = new ArrayList<>(2);
        if (preferredHandler != null) {
            handlers.add(preferredHandler);
        }
        if (defaultHandler != null) {
            handlers.add(defaultHandler);
        }
        // Returns null rather than an empty array when neither view type maps to a handler.
        return handlers.size() == 0 ? null : handlers.toArray(new String[0]);
    }

    @Override
    public void showShop(Activity activity, TradeProcessCallback callback, UiSettings viewSettings, String shopId, int shopType,
                         Map<String, String> exParams) {
        // 初始化流程处理
        TradeProcessCallback wrappedCallback = callback != null ? callback : TradeConfigs.defaultTradeProcessCallback;
        // The task captures the resolved callback, so a null caller callback never reaches it.
        CommonUtils.startInitWaitTask(activity, wrappedCallback, new ShowShopTask(this, wrappedCallback, shopId, shopType, exParams, activity), "api_showShop");
    }

    @Override
    public void showTaokeShop(Activity activity, TradeProcessCallback callback, UiSettings viewSettings, String shopId, int shopType
            , Map<String, String> exParams, TaokeParams taokeParams) {
        // 初始化流程处理
        TradeProcessCallback wrappedCallback = callback != null ? callback : TradeConfigs.defaultTradeProcessCallback;
        // A null taokeParams or an empty pid fails with code 14 and the names of the missing
        // parameters, and no task is started.
        if (taokeParams != null && !TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.startInitWaitTask(activity, wrappedCallback, new ShowTaokeShopTask(this, wrappedCallback, taokeParams
                    , shopId, shopType, exParams, activity), "api_showTaokeShop");
        } else {
            // 缺少淘客参数或pid
            CommonUtils.onFailure(wrappedCallback, ResultCode.create(14, "taokeParams,taokeParams.pid"));
        }
    }

    /**
     * 根据视图类型判断店铺handler名称。
     */
    static String getShopHandler(String viewType) {
        // Matching is exact and case-sensitive; any other value, including null, gives null.
        return "baichuanH5".equals(viewType) ? "baiChuanH5TaobaoShopHandler" :
                "taobaoH5".equals(viewType) ? "taobaoH5TaobaoShopHandler" :
                        "taobaoNative".equals(viewType) ? "nativeTaobaoShopHandler" : null;
    }
}
