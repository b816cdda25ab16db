/*
 * Tests the TaobaoPlugin Cordova plugin through CordovaHost. Creating the host is expected to
 * start SDK init, which finishes only when the main looper is drained. Each item action is
 * expected to open an item page whose VIEW intent the tests inspect. Before idle the SDK holds no
 * services; after it, the plugin's answer follows the trade callback. UIBus.paid is static and
 * branches sets it, so After resets it and later tests see unpaid trades again.
 */
package com.syneza.taobaoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.syneza.CordovaHost;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaobaoPluginTest {
    private static final String UNPAID = "failure 10: unpaid: the stand-in SDK takes no payment";
    private CordovaHost host;

    @Before
    public void startHost() throws Exception {
        host = new CordovaHost();
    }

    @After
    public void unpay() {
        UIBus.paid = false;
    }

    private PluginResult exec(String action, String itemId, String viewType) throws Exception {
        // A two-element JSON array of item id and view type, both passed as strings.
        return host.exec("TaobaoPlugin", action, "[\"" + itemId + "\",\"" + viewType + "\"]");
    }

    private void assertAnswer(PluginResult.Status status, String message, PluginResult result) {
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    /**
     * Takes the next started intent, so each call checks exactly one opened page. The pid is
     * expected to be YOUR_TAOKE_PID, a value no call passes.
     */
    private void assertItemPage(String itemId, String viewType) {
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("alisdkui://showItemDetail", intent.getDataString());
        assertEquals(itemId, intent.getStringExtra("trade_openId"));
        assertEquals(viewType, intent.getStringExtra("itemDetailViewType"));
        assertEquals("YOUR_TAOKE_PID", intent.getStringExtra("pid"));
    }

    @Test
    public void startInitialisesTheSdk() {
        // No idle has happened yet, so the init posted during host start has not run.
        assertNull(AlibabaSDK.getService(TradeService.class));
        CordovaHost.idle();
        assertNotNull(AlibabaSDK.getService(TradeService.class));
        assertTrue(ShadowLog.getLogsForTag("TaobaoPlugin").stream().anyMatch(log -> log.msg.equals("AlibabaSDK init succeeded")));
    }

    @Test
    public void showItemDetailOpensTheItemPage() throws Exception {
        CordovaHost.idle();
        // The plugin maps view type names: TaobaoH5 arrives as taobaoH5, BaichuanH5 as baichuanH5,
        // and Native as taobaoNative.
        assertAnswer(PluginResult.Status.ERROR, UNPAID, exec("showItemDetail", "123", "TaobaoH5"));
        assertItemPage("123", "taobaoH5");
    }

    @Test
    public void showItemDetailOldOpensTheItemPage() throws Exception {
        CordovaHost.idle();
        assertAnswer(PluginResult.Status.ERROR, UNPAID, exec("showItemDetailOld", "456", "BaichuanH5"));
        assertItemPage("456", "baichuanH5");
    }

    @Test
    public void branches() throws Exception {
        // Before idle the SDK has no service, and the plugin answers with this error.
        assertAnswer(PluginResult.Status.ERROR, "AlibabaSDK returned a null object.", exec("showItemDetail", "1", "TaobaoH5"));
        CordovaHost.idle();
        UIBus.paid = true;
        // With paid set, the trade succeeds and the answer is the TradeResult's text for item 123.
        assertAnswer(PluginResult.Status.OK, "success: paid 123", exec("showItemDetail", "123", "Native"));
        assertItemPage("123", "taobaoNative");
        // showItemDetailOld is expected to parse the id as a number, so a non-numeric id yields
        // the number-format message.
        assertAnswer(PluginResult.Status.ERROR, "For input string: \"abc\"", exec("showItemDetailOld", "abc", "TaobaoH5"));
        // showShop is not an action of this plugin.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), exec("showShop", "1", "TaobaoH5").getStatus());
    }
}
