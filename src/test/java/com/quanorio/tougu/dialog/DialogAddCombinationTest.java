/*
 * Drives two dialogs shown over MyCombinationActivity. Adding a combination sends a request to a
 * local HttpServer, which records the path and answers with group id 77. The test then polls
 * CombinationDao until that group appears for the user. The font-size dialog is checked by handing
 * its click handler a view that carries a size button's id.
 */
package com.quanorio.tougu.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MyCombinationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CombinationDao;
import unnamed.UserManager;

/** A combination added on the combinations screen is created on the server and kept with its colour. */
@RunWith(RobolectricTestRunner.class)
public class DialogAddCombinationTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile.
     */
    private volatile String path;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the host property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            // Every request gets this same body; 77 is the group id the test later looks for among
            // the stored combinations.
            byte[] b = "{\"retCode\":0,\"groupid\":77}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void addedCombinationIsStoredWithItsColour() throws Exception {
        UserManager.getInstance().setUserId("u1");
        MyCombinationActivity activity = Robolectric.buildActivity(MyCombinationActivity.class).setup().get();
        DialogAddCombination dialog = new DialogAddCombination();
        dialog.show(activity.getSupportFragmentManager(), "add");
        // show() commits its fragment transaction later; idling the main looper runs it, so
        // getView() is not null afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // Latin letters: the JVM's \W (unlike Android's) strips Chinese in the name filter
        ((EditText) dialog.getView().findViewById(R.id.et_comb_name)).setText("Steady");
        // The second colour swatch; the stored colour is expected to be CombinationDao.COLORS[1].
        dialog.getView().findViewById(R.id.color_55aff4).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click debouncer lets the next click through
        dialog.getView().findViewById(R.id.bt_add_comb).performClick();

        MyStockCombination added = null;
        // Polls for up to 10 seconds. Each pass runs pending main-thread work, such as the
        // response callback, then reads user u1's stored combinations looking for group 77.
        long end = System.currentTimeMillis() + 10000;
        while (added == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (MyStockCombination c : CombinationDao.getInstance().getCombinations("u1")) {
                if (c.getGroupid() == 77) added = c;
            }
            Thread.sleep(20);
        }
        // Only the most recent request path is kept, so this checks the last call made.
        assertEquals("/json/group/add", path);
        assertTrue("combination not stored", added != null);
        assertEquals("Steady", added.getGroupName());
        assertEquals(CombinationDao.COLORS[1], added.getColor());
    }

    @Test
    public void aTappedFontSizeIsReportedAndTheDialogCloses() {
        MyCombinationActivity activity = Robolectric.buildActivity(MyCombinationActivity.class).setup().get();
        // A one-element array lets the listener lambda write the chosen size.
        int[] size = new int[1];
        FontSizeDialog dialog = new FontSizeDialog(activity);
        dialog.setOnSizeSelectListener(s -> size[0] = s);
        dialog.show();
        // onClick gets a plain View carrying the size-3 button's id; the checks expect the
        // listener to receive 3 and the dialog to be closed.
        View button = new View(activity);
        button.setId(R.id.rb_size_3);
        dialog.onClick(button);
        assertEquals(3, size[0]);
        assertFalse(dialog.isShowing());
    }
}
