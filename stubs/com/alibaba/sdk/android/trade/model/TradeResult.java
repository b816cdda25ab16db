// Stand-in for the SDK's trade result: the item or shop paid for.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
    public String openId;

    @Override
    public String toString() {
        return "paid " + openId;
    }
}
