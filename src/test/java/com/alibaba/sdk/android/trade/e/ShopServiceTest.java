/*
 * Tests the ShopService that AlibabaSDK hands out after asyncInit, under Robolectric. Each test
 * calls showShop or showTaokeShop, drains the main looper, and reads the VIEW intent started on
 * the activity. The intent's data string, handler extra and context-parameter extras show what
 * reached UIBus. Meanwhile the shared Callback appends every init and failure message to answers
 * in arrival order. Static TradeConfigs fields and the TRADE_SHOP_MODE property outlive a test, so
 * Before resets the SDK and After clears those settings.
 */
package com.alibaba.sdk.android.trade.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ShopService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.syneza.CordovaHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopServiceTest {
    /**
     * Every page opened here reports this failure, because no test sets UIBus.paid. So a
     * successful open leaves init followed by this message in answers.
     */
    private static final String UNPAID = "failure 10: unpaid: the stand-in SDK takes no payment";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    private final Callback callback = new Callback();
    private ShopService shopService;

    /**
     * One object serves both callback interfaces, so init and trade outcomes land in the same
     * list. onPaySuccess records nothing because no test here expects a payment.
     */
    private class Callback implements TradeProcessCallback, InitResultCallback {
        public void onSuccess() {
            answers.add("init");
        }

        public void onFailure(int code, String message) {
            answers.add("failure " + code + ": " + message);
        }

        public void onPaySuccess(TradeResult tradeResult) {
        }
    }

    @Before
    public void initSdk() throws Exception {
        // Clears what an earlier test left in AlibabaSDK so asyncInit registers services afresh.
        // idle then runs the posted init, which is why getService can return a service on the next
        // line.
        CordovaHost.resetSdk();
        AlibabaSDK.asyncInit(activity, callback);
        CordovaHost.idle();
        shopService = AlibabaSDK.getService(ShopService.class);
    }

    @After
    public void resetSettings() {
        System.clearProperty("TRADE_SHOP_MODE");
        // A chained assignment: all three String defaults become null in one statement.
        TradeConfigs.defaultISVCode = TradeConfigs.defaultTaokePid = TradeConfigs.defaultItemDetailWebViewType = null;
        TradeConfigs.defaultTradeProcessCallback = null;
    }

    /**
     * Queued main-thread work runs first, because the show calls may only post their work. The
     * result is null when no activity was started.
     */
    private Intent opened() {
        CordovaHost.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent showShop(Map<String, String> exParams) {
        // Null view settings, shop id shop1 and type 2: the values the assertions read back as
        // trade_openId and "2".
        shopService.showShop(activity, callback, null, "shop1", 2, exParams);
        return opened();
    }

    @Test
    public void showShopOpensTheShopPage() {
        Intent intent = showShop(Map.of("itemDetailViewType", "taobaoH5"));
        assertEquals("alisdkui://showShop", intent.getDataString());
        // The handler name carries the requested view type, here taobaoH5.
        assertEquals("taobaoH5TaobaoShopHandler", intent.getStringExtra("handler"));
        assertEquals("showShop", intent.getStringExtra("trade_api"));
        assertEquals("shop1", intent.getStringExtra("trade_openId"));
        assertEquals("2", intent.getStringExtra("trade_openType"));
        assertEquals(List.of("init", UNPAID), answers);
    }

    @Test
    public void showTaokeShopOpensTheShopPageWithTaokeParams() {
        TradeConfigs.defaultTaokePid = "defaultPid";
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "pid1";
        taokeParams.unionId = "union1";
        shopService.showTaokeShop(activity, callback, null, "shop1", 2, null, taokeParams);
        Intent intent = opened();
        assertEquals("alisdkui://showTaokeShop", intent.getDataString());
        assertEquals("pid1", intent.getStringExtra("pid"));
        assertEquals("union1", intent.getStringExtra("unionId"));
        assertEquals(List.of("init", UNPAID), answers);
    }

    @Test
    public void handlerOrder() {
        TradeConfigs.defaultItemDetailWebViewType = "baichuanH5";
        // An unknown given type falls back to the configured default. Note the handler name spells
        // it baiChuanH5, not baichuanH5.
        assertEquals("baiChuanH5TaobaoShopHandler", showShop(Map.of("itemDetailViewType", "unknown")).getStringExtra("handler"));
        System.setProperty("TRADE_SHOP_MODE", "taobaoNative");
        // The TRADE_SHOP_MODE property outranks the type given in exParams.
        assertEquals("nativeTaobaoShopHandler", showShop(Map.of("itemDetailViewType", "taobaoH5")).getStringExtra("handler"));
        System.clearProperty("TRADE_SHOP_MODE");
        TradeConfigs.defaultItemDetailWebViewType = null;
        // With no property, no default and no exParams, no handler is chosen, and the intent
        // carries no handler extra at all.
        assertFalse(showShop(null).hasExtra("handler"));
    }

    @Test
    public void contextParamDefaultsGiveWayToGivenValues() {
        TradeConfigs.defaultISVCode = "defaultIsv";
        TradeConfigs.defaultTaokePid = "defaultPid";
        // Without exParams the configured ISV code fills isv_code.
        assertEquals("defaultIsv", showShop(null).getStringExtra("isv_code"));
        // Values given in exParams win over the configured isv and pid defaults.
        Intent given = showShop(Map.of("isv_code", "isv1", "pid", "pid1"));
        assertEquals("isv1", given.getStringExtra("isv_code"));
        assertEquals("pid1", given.getStringExtra("pid"));
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        TradeConfigs.defaultTradeProcessCallback = callback;
        // With a null callback and TaokeParams lacking a pid, the error still reaches answers
        // through defaultTradeProcessCallback, and no page opens.
        shopService.showTaokeShop(activity, null, null, "shop1", 2, null, new TaokeParams());
        assertNull(opened());
        // Resetting after init drops the handler. showShop then finds the SDK uninitialised and
        // reports code 1 instead of opening a page.
        CordovaHost.resetSdk();
        shopService.showShop(activity, callback, null, "shop1", 2, null);
        assertNull(opened());
        // Order matters: init from Before, then the pid check, then the missing init.
        assertEquals(List.of("init", "failure 14: taokeParams,taokeParams.pid",
                "failure 1: AlibabaSDK.asyncInit was not called before api_showShop"), answers);
    }
}
