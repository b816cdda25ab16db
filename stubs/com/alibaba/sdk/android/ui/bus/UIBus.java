// Stand-in for the SDK's page bus: it opens the page as a VIEW intent and answers every trade unpaid.
package com.alibaba.sdk.android.ui.bus;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.util.CommonUtils;

import java.util.Map;

public class UIBus {
    private static final UIBus DEFAULT = new UIBus();
    /** 仅供测试：为true时回调支付成功 */
    public static boolean paid = false;

    public static UIBus getDefault() {
        return DEFAULT;
    }

    public void execute(UIBusRequest request) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.url));
        if (request.preferredHandlers != null) {
            intent.putExtra("handler", request.preferredHandlers[0]);
        }
        Map<String, String> contextParams = (Map<String, String>) request.extraParams.get("ui_contextParams");
        for (Map.Entry<String, String> param : contextParams.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        request.activity.startActivity(intent);

        TradeProcessCallback callback = (TradeProcessCallback) request.extraParams.get("trade_tradeProcessCallback");
        if (paid && callback != null) {
            TradeResult result = new TradeResult();
            result.openId = contextParams.get("trade_openId");
            callback.onPaySuccess(result);
        } else {
            CommonUtils.onFailure(callback, ResultCode.create(10, "unpaid: the stand-in SDK takes no payment"));
        }
    }
}
