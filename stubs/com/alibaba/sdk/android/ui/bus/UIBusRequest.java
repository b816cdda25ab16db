// Stand-in for the SDK's page request.
package com.alibaba.sdk.android.ui.bus;

import android.app.Activity;

import java.util.Map;

public class UIBusRequest {
    public Activity activity;
    public String url;
    public String[] preferredHandlers;
    public Map extraParams;
    public int scenario;
}
