/*
 * Drives the app from its launcher activity under Robolectric and checks which screens follow. run
 * builds the splash and shows it. follow then repeatedly idles ten seconds of virtual time and
 * builds whatever activity was started, until nothing more is started. show idles the main looper,
 * prints the shown texts and writes a PNG of the window, numbered by the static shot counter. A
 * loopback HttpServer started once for the class answers 404 with no body, so screens run without
 * server data. Tests set preferences, the user id or splash files before launching, because the
 * screens read them when they start.
 */
package com.quanorio.tougu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.TutorialsActivity;
import com.quanorio.tougu.activity.WaitingActivity;
import com.quanorio.tougu.fragments.NewStockFragment;
import com.quanorio.tougu.fragments.TouguManagerFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.module.userinfo.fragment.SelfFragment;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ADData;
import unnamed.UserManager;

/**
 * Starts the app as the launcher does (Robolectric makes the Application, then the launcher
 * activity), lets each screen run past its delays, follows each activity it starts, and prints each
 * screen with its texts, saving target/start-N-Screen.png. Requests go to a loopback server that
 * has no data (404).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunTest {
    /**
     * Static and never reset, so numbering keeps rising across the tests run in this class: the
     * first picture is start-1, and a later test's pictures continue from where the previous one
     * stopped.
     */
    private static int shot;

    @BeforeClass
    public static void loopbackHost() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress for the
        // host property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A length of -1 sends no body, so every request the app makes fails the same way.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        // Set before any test builds an activity, so the property already holds the loopback
        // address when the first screen reads it.
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void firstRunShowsTutorialsThenMain() throws Exception {
        // No Tutorialsed flag is written in this test, so the launch goes from the splash to the
        // tutorials; run returns both screens, the splash at index 0.
        List<Activity> screens = run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WaitingActivity.class));
        assertEquals(2, screens.size());
        Activity tutorials = screens.get(1);
        assertTrue(tutorials instanceof TutorialsActivity);
        // The tutorials screen has already stored the flag by the time it is shown, which is what
        // the next test sets by hand to get the splash-then-main path.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(tutorials).getBoolean("Tutorialsed", false));
        ViewPager pages = (ViewPager) tutorials.findViewById(R.id.guidePages);
        // Jumps to the last guide page; idling lets the pager lay that page out before a child is
        // clicked.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The click on the pager's last child must start an activity; follow then idles and opens
        // each started screen, and the last of them must be MainActivity.
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        screens = follow(tutorials);
        assertTrue(screens.get(screens.size() - 1) instanceof MainActivity);
    }

    @Test
    public void startShowsSplashThenMainWhoseTabsShowTheirPages() throws Exception {
        // commit, not apply, writes the flag synchronously, so the splash already sees it when it
        // starts and goes straight to the main screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Tutorialsed", true).commit();
        List<Activity> screens = run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WaitingActivity.class));
        assertEquals(2, screens.size());
        // The splash must have called finish after starting the main screen.
        assertTrue(screens.get(0).isFinishing());
        MainActivity main = (MainActivity) screens.get(1);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tabs);
        assertEquals(R.id.main_tab_tougu, tabs.getCheckedRadioButtonId());
        assertTrue(MainActivity.isFirstTabSelected());
        assertEquals(TouguManagerFragment.class, shownPage(main));
        // show idles the looper so the fragment change for the tapped tab runs before shownPage
        // inspects the fragments.
        main.findViewById(R.id.main_tab_stock).performClick();
        show(main);
        assertEquals(NewStockFragment.class, shownPage(main));
        main.findViewById(R.id.main_tab_my).performClick();
        show(main);
        assertEquals(SelfFragment.class, shownPage(main));
        assertTrue(MainActivity.isMySelected());
        main.findViewById(R.id.main_tab_tougu).performClick();
        assertEquals(TouguManagerFragment.class, shownPage(main));
    }

    @Test
    public void signedInMyTabShowsTheOwnHomePage() throws Exception {
        // UserManager is a shared instance, so the id is reset to null in finally to keep later
        // tests signed out.
        UserManager.getInstance().setUserId("u1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.main_tab_my).performClick();
            show(main);
            Fragment self = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
            // The page placed in main_content holds the signed-in home as a child fragment in its
            // R.id.content container.
            assertTrue(self.getChildFragmentManager().findFragmentById(R.id.content) instanceof AdviserHomeMainFragment);
        } finally {
            UserManager.getInstance().setUserId(null);
        }
    }

    @Test
    public void storedAdvertOfTodayShowsOnTheSplashForItsCountdown() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Tutorialsed", true).commit();
        // With storage mounted, the advert files under new_jrj/jrj/splash on external storage can
        // be read when the splash starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "new_jrj/jrj/splash");
        dir.mkdirs();
        String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        // The base name is ad_, the start date, _1_, the end date and _0, with both dates today in
        // yyyyMMdd form, so the advert's range covers the run; the .pic and .info files share this
        // base.
        String base = "ad_" + today + "_1_" + today + "_0";
        try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".pic"))) {
            // A 4x4 PNG fills the picture file; its content is never checked.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ADData ad = new ADData();
        ad.setStartdata(today);
        ad.setEnddata(today);
        ad.setImageFileName(base + ".pic");
        // The .info file holds the same dates and the picture's file name, written through
        // ADData's own writeObject format.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, base + ".info")))) {
            ad.writeObject(out);
        }
        Activity splash = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        // Four seconds in, the advert image is visible and no activity has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.waitimage).getVisibility());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Two more seconds, six in all, and MainActivity has been started, so the countdown ends
        // between four and six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The one page of the main screen's content that is shown. */
    private static Class<?> shownPage(MainActivity main) {
        // Stays null if no page in main_content is visible.
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.main_content) {
                // Fails if a second visible fragment is found in main_content, which catches a
                // previous page left showing after a tab switch.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private List<Activity> run(Intent launch) throws Exception {
        // setup takes the activity through create, start and resume with the launch intent; the
        // returned list puts this first screen ahead of those that follow found.
        Activity first = Robolectric.buildActivity(WaitingActivity.class, launch).setup().get();
        show(first);
        List<Activity> screens = follow(first);
        screens.add(0, first);
        return screens;
    }

    /** Idles past the delays of the screen, then opens and shows each activity started from it. */
    private List<Activity> follow(Activity from) throws Exception {
        List<Activity> screens = new ArrayList<>();
        while (true) {
            // Ten seconds of virtual time is meant to pass any delay after which a screen starts
            // the next one, so the check below sees that start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Removes the next recorded start from the application's queue; null means nothing
            // more was started, which ends the chain.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                return screens;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Each screen is built with the intent it was started with, so its extras reach it;
            // from becomes the new screen.
            from = Robolectric.buildActivity(c, next).setup().get();
            show(from);
            screens.add(from);
        }
    }

    private void show(Activity a) throws Exception {
        // Idling first runs posted layout and work, so the window has its size and texts before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("screen " + a.getClass().getName() + " texts " + texts);
        com.quanorio.tougu.module.ServedRows.noIdName(root);
        // Both sides are at least 1 because createBitmap rejects a size of zero, which a window
        // that was never laid out would have.
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // ++shot numbers the file before it is used, so the first file is start-1-…; the target
        // path is relative to the working directory.
        File f = new File("target/start-" + (++shot) + "-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
