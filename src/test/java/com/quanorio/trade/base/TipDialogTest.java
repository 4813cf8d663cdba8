/*
 * Shows a trade service stop message through the application and checks the dialog screen it
 * starts. The test confirms the message text, the hidden negative button, and that the positive
 * button finishes the screen.
 */
package com.quanorio.trade.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.SimpleDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A trade service stop: the tip dialog screen shows the message with one button that closes it. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Test
    public void serverStopTipShowsTheMessageAndClosesOnConfirm() {
        JRJAppApplication app = JRJAppApplication.getInstance();
        app.showTipDialog("系统维护中");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleDialogActivity.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent, so the screen reads the message that showTipDialog put
        // into it.
        SimpleDialogActivity dialog = Robolectric.buildActivity(SimpleDialogActivity.class, started).setup().get();
        assertEquals("系统维护中", ((TextView) dialog.findViewById(R.id.messageTv)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(dialog.isFinishing());
    }
}
