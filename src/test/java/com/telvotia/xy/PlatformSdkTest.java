/*
 * Exercises the PlatformSdk that MainActivity creates through the game's entry points: direct SDK
 * calls, statistics by type, pay, user info, lifecycle forwarding and script functions by name.
 * Each check reads what reached the SDK from its log tag and what reached the game from the
 * "Unity" log, so most tests drain those logs first to see only the calls they caused.
 */
package com.telvotia.xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.obvifen.x3dgame.PlatformConfig;
import com.obvifen.x3dgame.PlatformInterfaceManager;
import com.obvifen.x3dgame.PlatformSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The game's calls on the PlatformSdk that the launcher activity created. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PlatformSdk sdk;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        sdk = activity.platformSdk;
    }

    /** What reached the publisher's SDK stand-in since the last call, one line a call. */
    private static List<String> sdkCalls() {
        // Runs queued main-thread work first, so callbacks the SDK posts are logged before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDSDK")) {
            calls.add(item.msg);
        }
        // Clearing every tag, the game's included, makes the next call return only newer lines.
        ShadowLog.clear();
        return calls;
    }

    private static String gameMessage() {
        return DeviceHelpersTest.lastGameMessage();
    }

    private static String call(String func, String msg, String callBack) {
        return PlatformInterfaceManager.Instance().CallPlatformFunc(func, msg, callBack);
    }

    @Test
    public void startsSdkWithManifestAppId() {
        // Start is logged during onCreate, the app id comes from the manifest, and a fresh SDK
        // answers 0 for any token.
        assertTrue(sdkCalls().contains("gamedreamerStart()"));
        assertEquals("placeholder-app-id", sdk._QdgetPlatformAppId());
        assertEquals(0, sdk._QdgetLoginState("token"));
    }

    @Test
    public void loginHandsSortedPairsToGame() {
        sdk._QdopenLogin();
        // The login answer is state 1 with empty uin, name and token, then the SDK's pairs in key
        // order (sessionId, signature, token), the two ids being 36 hex-and-dash characters and
        // the signature NONE.
        assertTrue(gameMessage(), gameMessage().matches(
                "PlatformCallback\\.LoginResult\\(1\\|\\|\\|\\|sessionId\\|[-0-9a-f]{36}\\|signature\\|NONE\\|token\\|[-0-9a-f]{36}\\)"));
    }

    @Test
    public void logoutAndMemberCenterLogout() {
        // Drains the start-up calls so the assertion sees only the logout.
        sdkCalls();
        sdk._Qdlogout("uin");
        assertEquals("[gamedreamerLogout()]", sdkCalls().toString());

        // This statistic opens the member-center dialog; pressing its Logout button must reach the
        // game as LogoutCallback with an empty message.
        sdk._QdSendStatistic("EVENT_MEMBER_CENTER", "");
        AlertDialog center = (AlertDialog) ShadowDialog.getLatestDialog();
        center.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PlatformCallback.LogoutCallback()", gameMessage());
    }

    @Test
    public void statisticsReportEachEventUnderItsOwnName() {
        sdkCalls();
        // Event names are trimmed before use; known names carry a fixed description under the name
        // itself, and an unknown name carries msg under af_key.
        sdk._QdSendStatistic("VIP3", "");
        sdk._QdSendStatistic(" join the guild ", "");
        sdk._QdSendStatistic("create_role", "");
        sdk._QdSendStatistic("custom_event", "42");
        assertEquals("[gamedreamerEvent(VIP3, {VIP3=激活VIP3}), gamedreamerEvent(join the guild, {join the guild=加入帮会}), "
                + "gamedreamerEvent(create_role, {create_role=创角完成}), gamedreamerEvent(custom_event, {af_key=42})]", sdkCalls().toString());

        // EVENT_CREATE_ROLE needs JSON with roleId and roleName; an empty msg shows an error
        // toast.
        sdk._QdSendStatistic("EVENT_CREATE_ROLE", "{\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        assertEquals("[gamedreamerNewRoleName(r1, Hero)]", sdkCalls().toString());
        sdk._QdSendStatistic("EVENT_CREATE_ROLE", "");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("游戏发送事件时的参数有问题"));
        sdk._QdSendStatistic("EVENT_NAME_CUSTOMER_SERVICE", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String levelChange(String level) {
        return "{\"role_id\":\"r1\",\"role_name\":\"Hero\",\"server_id\":\"s1\",\"server_name\":\"One\",\"platform_id\":\"p\","
                + "\"role_create_time\":\"0\",\"plat_user_name\":\"u\",\"role_level\":\"" + level + "\"}";
    }

    @Test
    public void opCodeStatistics() {
        sdkCalls();
        // Level_Change_Action reports the new role name only at role_level "1"; level 5 and a null
        // msg send nothing.
        sdk._QdSendStatistic("Level_Change_Action", levelChange("1"));
        assertEquals("[gamedreamerNewRoleName(r1, Hero)]", sdkCalls().toString());
        sdk._QdSendStatistic("Level_Change_Action", levelChange("5"));
        assertEquals("[]", sdkCalls().toString());
        sdk._QdSendStatistic("Level_Change_Action", null);
        assertEquals("[]", sdkCalls().toString());

        // Info_Message logs "no json string" once for text that is not JSON and once for null.
        sdk._QdSendStatistic("Info_Message", "not json");
        sdk._QdSendStatistic("Info_Message", null);
        shadowOf(Looper.getMainLooper()).idle();
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged += item.msg.contains("no json string") ? 1 : 0;
        }
        assertEquals(2, logged);
    }

    @Test
    public void payIsAnsweredNotPaid() {
        sdkCalls();
        // Level pay sends only level=1 and gets the not-paid answer; with isObb set, single pay
        // sends the currency argument, item.60, as proItemid.
        sdk._QdopenPay(1, 60, 1, 7, 1, 2, "Hero", "0", "1", "vip", 1f, "0", "", "item.60", "0.99", "");
        assertEquals("[gamedreamerPay({level=1})]", sdkCalls().toString());
        // isObb is a static switch, so finally resets it even if the call throws, keeping later
        // tests on level pay.
        PlatformConfig.isObb = true;
        try {
            sdk._QdopenPay(1, 60, 1, 7, 1, 2, "Hero", "0", "1", "vip", 1f, "0", "", "item.60", "0.99", "");
        } finally {
            PlatformConfig.isObb = false;
        }
        assertEquals("[gamedreamerSinglePay({proItemid=item.60})]", sdkCalls().toString());
    }

    @Test
    public void setUserInfoSavesRoleNameUntilRoleCreated() {
        sdkCalls();
        // count 5 and ctime 9 reach the SDK as role id and level beside role name Hero; once
        // EVENT_CREATE_ROLE has been sent, only the start-game event follows.
        sdk._QdsetUserInfo(1, 0, 5, "One", "0", "u1", "Hero", 9, "");
        assertEquals("[gamedreamerSaveRoleName(5, Hero, 9), gamedreamerStartGameForEventRecorded()]", sdkCalls().toString());
        sdk._QdSendStatistic("EVENT_CREATE_ROLE", "{\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        sdkCalls();
        sdk._QdsetUserInfo(1, 0, 5, "One", "0", "u1", "Hero", 9, "");
        assertEquals("[gamedreamerStartGameForEventRecorded()]", sdkCalls().toString());
    }

    @Test
    public void lifecycleReachesSdk() {
        sdkCalls();
        // Restart runs restart, start and resume; the base hooks log all nine steps, but the SDK
        // receives no call for restart or new intent, hence seven lines.
        controller.pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
        List<String> base = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IQdSDKAbstract")) {
            base.add(item.msg.split(" ")[0]);
        }
        assertEquals("[_QdonPause, _QdonStop, _QdonRestart, _QdonStart, _QdonResume, _QdonNewIntent, _QdonPause, _QdonStop, _QdonDestory]", base.toString());
        assertEquals("[onPause(), onStop(), onStart(), onResume(), onPause(), onStop(), onDestroy()]", sdkCalls().toString());
    }

    @Test
    public void scriptFunctionsByName() throws Exception {
        // CHECKSERVER returns its own name at once and answers later through the callback: 1 for a
        // server code, 0 for an empty one.
        assertEquals("EVENT_NAME_CHECKSERVER", call("EVENT_NAME_CHECKSERVER", "s1", "onCheck"));
        assertEquals("PlatformCallback.onCheck(1)", gameMessage());
        call("EVENT_NAME_CHECKSERVER", "", "onCheck");
        assertEquals("PlatformCallback.onCheck(0)", gameMessage());

        // News sharing answers 1 only when the JSON has a link; {} and an empty string give 0.
        call("EVENT_NAME_FACEBOOK_SHARE_NEWS", "{\"link\":\"https://example.com/news\"}", "onShare");
        assertEquals("PlatformCallback.onShare(1)", gameMessage());
        call("EVENT_NAME_FACEBOOK_SHARE_NEWS", "{}", "onShare");
        assertEquals("PlatformCallback.onShare(0)", gameMessage());
        call("EVENT_NAME_FACEBOOK_SHARE_NEWS", "", "onShare2");
        assertEquals("PlatformCallback.onShare2(0)", gameMessage());

        File img = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Image sharing answers 1 for a readable image path, 0 for a missing file or an empty msg.
        call("EVENT_NAME_FACEBOOK_SHARE_IMG", "{\"imgUrl\":\"" + img.getPath() + "\"}", "onImg");
        assertEquals("PlatformCallback.onImg(1)", gameMessage());
        call("EVENT_NAME_FACEBOOK_SHARE_IMG", "{\"imgUrl\":\"/no/such.png\"}", "onImg");
        assertEquals("PlatformCallback.onImg(0)", gameMessage());
        call("EVENT_NAME_FACEBOOK_SHARE_IMG", "", "onImg2");
        assertEquals("PlatformCallback.onImg2(0)", gameMessage());
        // EVENT_FACEBOOK_OPEN always returns FACEBOOK_OPEN but starts an ACTION_VIEW activity only
        // when a link is given.
        assertEquals("FACEBOOK_OPEN", call("EVENT_FACEBOOK_OPEN", "", ""));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        assertEquals("FACEBOOK_OPEN", call("EVENT_FACEBOOK_OPEN", "{\"link\":\"https://example.com/fb\"}", ""));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/fb", view.getDataString());
    }
}
