/*
 * Checks the app's upgrade logic against a loopback server that always answers with the JSON held
 * in answer. Each test sets answer and starts a check through update or autoUpdate, either
 * directly or from a page's upgrade prompt. waitForCheck then polls isChecking while idling the
 * main looper, so the result handled there runs before the dialogs, toasts and started services
 * are asserted. isNewer is tested on its own, without the server.
 */
package com.quanorio.tougu.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.service.DownloadService;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.H5ToNativeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;

/** The upgrade check: the version file read from the (loopback) host, compared with the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private HttpServer server;
    /**
     * Written by the test thread and read on the server's thread, hence volatile; it must be set
     * before any check, since the handler reads it without a null check.
     */
    private volatile String answer;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Every path gets the same 200 answer, so the path the check requests does not
                // matter here.
                byte[] b = answer.getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Checks and waits for the answer to be handled on the main thread. */
    private void runCheck(boolean userAsked) throws InterruptedException {
        // update is the check a user asks for and autoUpdate the one the app starts by itself; the
        // tests show they differ in whether an up-to-date result is told to the user.
        if (userAsked) {
            UpdateManager.getInstance().update();
        } else {
            UpdateManager.getInstance().autoUpdate();
        }
        waitForCheck();
    }

    private void waitForCheck() throws InterruptedException {
        // Polls at most 100 times 50 ms, about five seconds, idling the main looper on each turn
        // so the answer posted there is handled.
        for (int i = 0; i < 100 && UpdateManager.getInstance().isChecking(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever was posted as the check finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHigherVersionIsOfferedOnTheNextScreenInFront() throws Exception {
        answer = "{\"versionCode\":900,\"versionName\":\"9.0\",\"url\":\"http://host/app.apk\",\"content\":\"new\"}";
        // With no activity in front, the automatic check shows no dialog yet.
        runCheck(false);
        assertNull(ShadowDialog.getLatestDialog());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The offer appears once a screen is created, which shows that versionCode 900 counts as
        // newer than the installed build.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        java.util.List<Intent> started = shadowOf(screen.getApplication()).getAllStartedServices();
        // The last started service is the download that the positive button started, carrying the
        // served apk url.
        Intent fetch = started.get(started.size() - 1);
        assertEquals(DownloadService.class.getName(), fetch.getComponent().getClassName());
        assertEquals("http://host/app.apk", fetch.getStringExtra(DownloadService.BUNDLE_URL));
    }

    @Test
    public void theInstalledVersionIsNotOfferedAndOnlyTheUserAskingIsTold() throws Exception {
        answer = "{\"versionCode\":0,\"url\":\"http://host/app.apk\"}";
        // An activity is up before the checks, so the missing dialog is not due to a lack of a
        // screen to show it on.
        Robolectric.buildActivity(Activity.class).setup();
        runCheck(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        runCheck(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpgradeButtonForAPageFunctionThisBuildLacksChecksForAnUpdate() throws Exception {
        answer = "{\"versionCode\":0,\"url\":\"http://host/app.apk\"}";
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // functionName=newpage is taken as a native function this build lacks, so the call returns
        // true and shows an upgrade prompt.
        assertTrue(H5ToNativeUtils.isToNativeFunction(page, "http://host/page.html?functionName=newpage"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt uses its own layout, so its button is found by id in the window rather than
        // with getButton.
        prompt.getWindow().findViewById(R.id.positiveButton).performClick();
        waitForCheck();
        assertFalse(prompt.isShowing());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionWithoutApkIsNotNewer() {
        UpdateManager.VersionInfo info = new UpdateManager.VersionInfo();
        info.versionCode = 5;
        // With no url even a higher code is not newer; with one, the code must be strictly
        // greater, so 5 beats 4 but not 5.
        assertFalse(UpdateManager.isNewer(info, 1));
        info.url = "http://host/a.apk";
        assertTrue(UpdateManager.isNewer(info, 4));
        assertFalse(UpdateManager.isNewer(info, 5));
    }
}
