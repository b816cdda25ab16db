// Stand-in for the SDK's helpers that wait for init and report failures.
package com.alibaba.sdk.android.util;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public final class CommonUtils {
    /**
     * 初始化完成后在UI线程执行task，未初始化时回调失败。
     */
    public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String api) {
        if (!AlibabaSDK.runAfterInit(task)) {
            onFailure(callback, ResultCode.create(1, "AlibabaSDK.asyncInit was not called before " + api));
        }
    }

    public static void onFailure(TradeProcessCallback callback, ResultCode resultCode) {
        if (callback != null) {
            callback.onFailure(resultCode.code, resultCode.message);
        }
    }
}
