// Stand-in for the SDK's page view settings.
package com.alibaba.sdk.android.webview;

public class UiSettings {
}
