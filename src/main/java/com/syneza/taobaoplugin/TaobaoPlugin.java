/*
 * Cordova plugin that opens product detail pages through the Alibaba SDK. The initialize method
 * schedules asynchronous SDK initialisation on the UI thread and records the outcome in
 * initSuccess. The execute method sends two actions to two routes: one uses TradeService.show with
 * an ItemDetailPage, and the other uses ItemService.showTaokeItemDetailByItemId. Both build the
 * same view-type parameter and taoke pid, and both report back through the CallbackContext: a
 * failure sends its code and message to error, and a payment success sends the result to success.
 */
package com.syneza.taobaoplugin;

import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class TaobaoPlugin extends CordovaPlugin {
    private static final String LOG_TAG = "TaobaoPlugin";
    /**
     * Written by the SDK init callbacks on the UI thread.
     */
    private boolean initSuccess = false;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        Log.d(LOG_TAG, "AlibabaSDK.asyncInit is going to be called");
        // Initialisation is only scheduled here, so initialize returns before it finishes, and the
        // log line after this block marks the call, not the result.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlibabaSDK.asyncInit(TaobaoPlugin.this.cordova.getActivity(), new InitResultCallback() {
                    @Override
                    public void onSuccess() {
                        initSuccess = true;
                        Log.d(LOG_TAG, "AlibabaSDK init succeeded");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        initSuccess = false;
                        String errDetail = errorCode + ": " + errorMessage;
                        Log.d(LOG_TAG, "AlibabaSDK init failed: " + errDetail);
                    }
                });
            }
        });
        Log.d(LOG_TAG, "AlibabaSDK.asyncInit called");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Argument 0 is the item id and argument 1 is the view type. Unknown actions return false,
        // so Cordova treats them as invalid.
        if ("showItemDetail".equals(action)) {
            showItemDetail(callbackContext, args.getString(0), args.getString(1));
            return true;
        } else if ("showItemDetailOld".equals(action)) {
            showItemDetailOld(callbackContext, args.getString(0), args.getString(1));
            return true;
        }

        return false;
    }

    private boolean showItemDetail(final CallbackContext callbackContext, String itemID, String itemViewType) {
        Map<String, String> exParams = new HashMap<String, String>();
        // Maps "BaichuanH5" to "baichuanH5" and "TaobaoH5" to "taobaoH5"; every other value,
        // including differently cased ones, falls back to "taobaoNative". These lower-case values
        // are the same strings the shop handler lookup accepts.
        exParams.put("itemDetailViewType",
                "BaichuanH5".equals(itemViewType) ? "baichuanH5" :
                        "TaobaoH5".equals(itemViewType) ? "taobaoH5" : "taobaoNative");

        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";

        // A missing service is reported as an error, and no page is opened.
        if (tradeService == null) {
            callbackContext.error("AlibabaSDK returned a null object.");
            return false;
        }
        // Only two outcomes are forwarded: a failure becomes "failure code: msg", and a payment
        // success becomes the TradeResult's string form.
        tradeService.show(new ItemDetailPage(itemID, exParams), taokeParams, cordova.getActivity(), null,
                new TradeProcessCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callbackContext.error("failure " + code + ": " + msg);
                    }

                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        callbackContext.success("success: " + tradeResult.toString());
                    }
                });

        return true;
    }

    private boolean showItemDetailOld(final CallbackContext callbackContext, String itemID, String itemViewType) {
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("itemDetailViewType",
                "BaichuanH5".equals(itemViewType) ? "baichuanH5" :
                        "TaobaoH5".equals(itemViewType) ? "taobaoH5" : "taobaoNative");
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";

        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        // The callbacks report outcomes in the same text format as showItemDetail.
        itemService.showTaokeItemDetailByItemId(cordova.getActivity(), new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
                callbackContext.error("failure " + code + ": " + msg);
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                callbackContext.success("success: " + tradeResult.toString());
            }
        }, null, Long.parseLong(itemID), 1, exParams, taokeParams);
        return true;
    }
}
