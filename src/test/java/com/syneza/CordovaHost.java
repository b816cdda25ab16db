/*
 * Starts a Cordova web view on a Robolectric activity, using the preferences and plugin entries
 * parsed from plugin.xml in the working directory. It keeps every plugin result the view sends in
 * results. exec drives a plugin the way a page would and polls results for the answer. idle and
 * resetSdk are static, so tests without a host use them too. The constructor calls resetSdk first,
 * so each new host starts with AlibabaSDK uninitialised.
 */
package com.syneza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Xml;

import com.alibaba.sdk.android.AlibabaSDK;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

/** An app's Cordova host on a Robolectric activity, with the plugins that plugin.xml registers. */
public class CordovaHost {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A copy-on-write list, so a result added from another thread while exec polls its size needs
     * no extra locking.
     */
    public final List<PluginResult> results = new CopyOnWriteArrayList<>();
    public final PluginManager pluginManager;

    public CordovaHost() throws Exception {
        resetSdk();
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new FileReader("plugin.xml"));
        config.parse(xml);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, config.getPreferences())) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                // Each result is recorded first and then passed on unchanged.
                results.add(result);
                super.sendPluginResult(result, callbackId);
            }
        };
        webView.init(new CordovaInterfaceImpl(activity), config.getPluginEntries(), config.getPreferences());
        pluginManager = webView.getPluginManager();
    }

    /** Sends what a page's cordova.exec sends; the answer, or null after 10 s. */
    public PluginResult exec(String service, String action, String rawArgs) throws InterruptedException {
        int before = results.size();
        // The callback id only needs to differ between calls; the current count gives that as long
        // as results only grow.
        pluginManager.exec(service, action, "callback" + before, rawArgs);
        // Up to 1000 rounds of draining the main looper and sleeping 10 ms, stopping as soon as a
        // new result arrives. Draining matters because answers that come from posted main-thread
        // work never appear otherwise.
        for (int i = 0; i < 1000 && results.size() == before; i++) {
            idle();
            Thread.sleep(10);
        }
        // Only the first result after the call is returned, so a plugin that answers several times
        // is judged by its first answer.
        return results.size() == before ? null : results.get(before);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK starts once a process: each test begins before asyncInit. */
    public static void resetSdk() throws Exception {
        // Reflection is needed because these are private static fields of AlibabaSDK. A null
        // initHandler makes runAfterInit return false, and an empty services map makes getService
        // return null until asyncInit runs again.
        Field handler = AlibabaSDK.class.getDeclaredField("initHandler");
        Field services = AlibabaSDK.class.getDeclaredField("services");
        handler.setAccessible(true);
        services.setAccessible(true);
        handler.set(null, null);
        ((Map<?, ?>) services.get(null)).clear();
    }
}
