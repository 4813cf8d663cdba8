/*
 * Checks that the account-opening plugin's config store reads back what it writes once the app's
 * device id is set and the plugin's entry screen has started.
 */
package com.jalvirex.mobile.account_pa.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pingan.core.happy.db.FinanceDBController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserManager;

/** The account-opening plugin keys its local store with the app's device id, so what it stores reads back. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountDeviceIdTest {
    @Test
    public void pluginStoreKeepsWhatItWrites() {
        // Set before the activity starts, so the plugin already has this id when it first touches
        // its store.
        UserManager.getInstance().setDeivceId("dev-7f3a");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("env", "uat_out").putExtra("ownerId", "jrjkh");
        // setup() runs create, start and resume, so the plugin is fully initialised before the
        // store is used.
        Robolectric.buildActivity(MainActivity.class, start).setup();
        // The value is written and read through the same singleton controller, so the key only
        // round-trips if the store opens the same way both times.
        FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("last_mid", "m42");
        assertEquals("m42", FinanceDBController.getInstance().getFinanceConfigDao().getConfig("last_mid"));
    }
}
