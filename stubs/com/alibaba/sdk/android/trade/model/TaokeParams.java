// Stand-in for the SDK's taoke parameters.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
    public String unionId;
    public String subPid;
}
