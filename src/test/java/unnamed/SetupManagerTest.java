package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetupManagerTest {
    @Test
    public void settingsAreReadBackAndAnOldTenSecondRefreshBecomesFive() {
        Context app = RuntimeEnvironment.getApplication();
        SetupData.init(app);
        new File(SetupData.SetupFilePath).delete();

        SetupManager.getInstance().readSetupData(app);
        assertTrue(SetupData.getInstance().getOnlyWifiDown());

        SetupData saved = SetupData.getInstance();
        saved.setOnlyWifiDown(false);
        saved.setWifiFreshFrequency(0);
        saved.setFreshFrequency(10);
        assertTrue(ToastUtils.serialize(saved, SetupData.SetupFilePath));
        SetupData.setInstance(null);

        SetupManager.getInstance().readSetupData(app);
        SetupData read = SetupData.getInstance();
        assertEquals(false, read.getOnlyWifiDown());
        assertEquals(0, read.getWifiFreshFrequency());
        assertEquals(5, read.getFreshFrequency());
        SetupData stored = ToastUtils.deserialize(SetupData.SetupFilePath);
        assertEquals(5, stored.getFreshFrequency());
    }
}
