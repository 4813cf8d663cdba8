/*
 * Drives the log-in, quick log-in, sign-up and bind-mobile screens with native graphics, so views
 * get real sizes and can be captured. Before each test a local server starts. It records every
 * request in sent as its path, "?" and its URL-decoded body, and answers by path: a user name for
 * userIdentifyInfo, session s1 for the passport login, resultCode 1 for mobileExistApp, and zero
 * codes for anything else. Tests type into fields, click, wait on sent or on the screen, and check
 * requests with sentWith. After each test the shared user is logged out and the server stopped.
 */
package com.quanorio.tougu.module.userinfo;

import static com.quanorio.tougu.module.ServedRows.until;
import static com.quanorio.tougu.module.ServedRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanorio.tougu.module.ServedRows;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.NewRegisterActivity;
import com.quanorio.tougu.module.userinfo.activity.NewRegisterNextActivity;
import com.quanorio.tougu.module.userinfo.fragment.QuickLoginFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.PointLogManager;
import unnamed.UserManager;

/** Log-in, quick log-in, sign-up and bind-mobile screens as the user sees them, against 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginSignUpScreensTest {
    /**
     * Replaced in each startServer, so each test gets its own port; sent is an instance field and
     * starts empty for each test.
     */
    private HttpServer server;
    /** Each request as "path?body". */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is read one byte at a time to the end of the stream, then URL-decoded as
            // UTF-8. A form body such as loginID=zhang is then plain text for sentWith. A request
            // with no body is recorded as "path?".
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            sent.add(ex.getRequestURI().getPath() + "?" + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            String path = ex.getRequestURI().getPath();
            // The path tests run in order and the first match wins. For example, a path ending
            // "/sapi/v2/user/passport/login" gets sessionId s1, which the sign-up test waits for.
            byte[] answer = (path.startsWith("/wireless/account/userIdentifyInfo")
                    ? "{\"retCode\":0,\"data\":{\"user\":{\"userName\":\"新用户\"}}}"
                    : path.endsWith("/sapi/v2/user/passport/login") ? "{\"retcode\":0,\"data\":{\"sessionId\":\"s1\"}}"
                    : path.endsWith("/mobileExistApp.jsp") ? "{\"resultCode\":1}"
                    : "{\"resultCode\":0,\"retCode\":0}").getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, since the Chinese user
            // name takes several bytes per character.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // UserManager is a shared singleton, so the user is logged out here before the next test
        // runs in the same process.
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop(0);
    }

    /**
     * True only when one single request contains every part. Parts found in two different requests
     * don't count. With no requests recorded it returns false.
     */
    private boolean sentWith(String... parts) {
        for (String s : sent) {
            boolean all = true;
            for (String p : parts) all &= s.contains(p);
            if (all) return true;
        }
        return false;
    }

    /**
     * Idles first so pending layout and posted work finish before the decor view is captured.
     * Names get the "login-" prefix.
     */
    private static void picture(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        ServedRows.shot(root, "login-" + name);
    }

    /**
     * isShown checks visibility up the parent chain. A height above 0 also needs a real layout
     * pass, which native graphics gives.
     */
    private static void shown(View v) {
        assertTrue(v.isShown());
        assertTrue(v.getHeight() > 0);
    }

    /** Picks the quick log-in tab and gives its page. */
    private static View quickLogInPage(NewLoginActivity a) {
        ((RadioGroup) a.findViewById(R.id.new_login_radioGroup)).getChildAt(1).performClick();
        // One second of idling lets the tab switch and its fragment transaction run before the
        // fragments are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Returns the view of the attached QuickLoginFragment, or null if none is attached, so
        // callers would then fail on findViewById.
        View page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuickLoginFragment) page = f.getView();
        }
        return page;
    }

    /**
     * The intent names the activity directly. setup runs create through resume, and callers tear
     * down with pause, stop and destroy in finally.
     */
    private static ActivityController<NewLoginActivity> openLogin() {
        return Robolectric.buildActivity(NewLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class)).setup();
    }

    @Test
    public void logInShowsItsFormAndSendsWhatIsTyped() throws Exception {
        ActivityController<NewLoginActivity> c = openLogin();
        try {
            NewLoginActivity a = c.get();
            picture(a, "account");
            EditText name = (EditText) a.findViewById(R.id.login_name);
            EditText passwd = (EditText) a.findViewById(R.id.passwd);
            shown(name);
            shown(passwd);
            shown(a.findViewById(R.id.btn_submit));
            shown(a.findViewById(R.id.tv_go_register));
            assertEquals("", name.getText().toString());
            name.setText("zhang");
            passwd.setText("secret1");
            a.findViewById(R.id.btn_submit).performClick();
            // Waits for any request with the typed name. The assertion then needs that same
            // request to carry passwd1 as the md5 of the typed password.
            until(() -> sentWith("loginID=zhang"));
            assertTrue(sent.toString(), sentWith("loginID=zhang", "passwd1=" + StringUtils.md5("secret1")));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void quickLogInWithAMalformedNumberLeavesTheButtonReady() throws Exception {
        ActivityController<NewLoginActivity> c = openLogin();
        try {
            NewLoginActivity a = c.get();
            View page = quickLogInPage(a);
            EditText phone = (EditText) page.findViewById(R.id.register_phone);
            // Five digits can't pass the mobile-number format check. So the screen must show its
            // format toast, keep the button enabled and send no appCodeLogin request.
            phone.setText("12345");
            ((EditText) page.findViewById(R.id.register_val_code)).setText("1234");
            picture(a, "quick");
            shown(phone);
            View submit = page.findViewById(R.id.btn_submit);
            submit.performClick();
            // Idling lets the click's toast post before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
            assertTrue(submit.isEnabled());
            assertFalse(sentWith("/passport/appCodeLogin"));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void leavingQuickLogInAfterAVoiceCodeKeepsTheAppRunning() throws Exception {
        ActivityController<NewLoginActivity> c = openLogin();
        try {
            NewLoginActivity a = c.get();
            View page = quickLogInPage(a);
            ((EditText) page.findViewById(R.id.register_phone)).setText("13800138000");
            page.findViewById(R.id.register_getVal).performClick();
            TextView voice = (TextView) page.findViewById(R.id.register_getYuyinVal);
            // the voice link shows 30 s after the code's answer, which comes on another thread
            waitFor(voice::isShown);
            shown(voice);
            voice.performClick();
            // Clicking the voice link must change its text to the voice-code tip.
            until(() -> a.getString(R.string.tip_yuyin_code_send).equals(voice.getText().toString()));
            assertEquals(a.getString(R.string.tip_yuyin_code_send), voice.getText().toString());
        } finally {
            // The activity is torn down before the looper runs past the countdown. The test only
            // passes if callbacks that fire afterwards don't throw.
            c.pause().stop().destroy();
        }
        // The voice link's text would come back now, on a page that is gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
    }

    @Test
    public void signUpTakesTheNumberTheCodeAndThePassword() throws Exception {
        NewRegisterActivity a = Robolectric.buildActivity(NewRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewRegisterActivity.class)).setup().get();
        picture(a, "signup");
        EditText phone = (EditText) a.findViewById(R.id.verify_phone_edittext_et);
        EditText code = (EditText) a.findViewById(R.id.verify_val_code);
        shown(phone);
        shown(code);
        // A width over 100 pixels makes sure both fields are laid out at a usable size, not
        // squeezed to nothing.
        assertTrue(phone.getWidth() > 100 && code.getWidth() > 100);
        phone.setText("13800138000");
        code.setText("123456");
        a.findViewById(R.id.btn_submit).performClick();
        // Peeking doesn't consume the started intent, so getNextStartedActivity can still take it
        // below.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(sentWith("code=123456", "mobile=13800138000"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewRegisterNextActivity.class.getName(), next.getComponent().getClassName());

        // The password screen is built from the very intent sign-up started. The mobile number
        // must therefore reach its request through that intent.
        NewRegisterNextActivity b = Robolectric.buildActivity(NewRegisterNextActivity.class, next).setup().get();
        ((EditText) b.findViewById(R.id.register_passwd)).setText("abc12345");
        picture(b, "password");
        View submit = b.findViewById(R.id.register_login);
        shown(submit);
        submit.performClick();
        until(() -> sentWith("password1="));
        assertTrue(sent.toString(), sentWith("mobile=13800138000", "password1=" + StringUtils.md5("abc12345")));
        // The passport login answer carries sessionId s1. Seeing it on the application's login
        // user shows sign-up ends in a logged-in session.
        JRJAppApplication app = (JRJAppApplication) RuntimeEnvironment.getApplication();
        until(() -> "s1".equals(app.getLoginUser().getSessionId()));
        assertEquals("s1", app.getLoginUser().getSessionId());
    }

    @Test
    public void bindMobileRefusesEmptyFieldsAndSendsWhatIsTyped() throws Exception {
        BindMobileActivity a = Robolectric.buildActivity(BindMobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)).setup().get();
        picture(a, "bind");
        EditText mobile = (EditText) a.findViewById(R.id.tv_mobile);
        shown(mobile);
        shown(a.findViewById(R.id.tv_psw));
        shown(a.findViewById(R.id.tv_checkcode));
        // With all fields empty, OK must show the mobile-number tip and send nothing to
        // completePassportInfoApp.
        a.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.tip_input_mobile), ShadowToast.getTextOfLatestToast());
        assertFalse(sentWith("/passport/completePassportInfoApp.jsp"));

        mobile.setText("13800138000");
        ((EditText) a.findViewById(R.id.tv_psw)).setText("abc12345");
        ((EditText) a.findViewById(R.id.tv_checkcode)).setText("123456");
        a.findViewById(R.id.btn_ok).performClick();
        until(() -> sentWith("verifyCode=123456"));
        assertTrue(sent.toString(), sentWith("verifyCode=123456", "mobile=13800138000"));
        // After the bind request, the code button's label must still read as its starting text.
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.btn_checkcode)).getText().toString());
    }

    @Test
    public void bindMobileLogsItsOpeningTimeAsYearMonthDayHourMinuteSecond() throws Exception {
        Robolectric.buildActivity(BindMobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)).setup();
        // pending is private, so it is reached through reflection. It gives a list of JSONObject
        // points.
        Method pending = PointLogManager.class.getDeclaredMethod("pending");
        pending.setAccessible(true);
        String value = null;
        // The last point keyed path_wssjh_in wins. If none is found, value stays null and the
        // parse below throws.
        for (Object point : (List<?>) pending.invoke(PointLogManager.getInstance())) {
            if ("path_wssjh_in".equals(((JSONObject) point).optString("key"))) value = ((JSONObject) point).getString("value");
        }
        // Every "+0" is removed before the value is parsed as yyyyMMddHHmmss in the default time
        // zone.
        long logged = new SimpleDateFormat("yyyyMMddHHmmss").parse(value.replace("+0", "")).getTime();
        // The logged time must lie within 60 seconds of now, either side; the value is the failure
        // message.
        assertTrue(value, Math.abs(System.currentTimeMillis() - logged) < 60000);
    }
}
