// Stand-in for the SDK's trade callback.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onFailure(int code, String message);

    void onPaySuccess(TradeResult tradeResult);
}
