package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quanorio.tougu.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Test
    public void loginIsStoredAndReadBackAtStartUntilLogout() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        UserManager um = UserManager.getInstance();
        assertFalse(um.isLogin());

        um.setUserId("1001");
        um.setAccessToken("tok");
        UserManager.saveUserInfo(app, um);
        um.clear();
        assertFalse(um.isLogin());

        UserManager.init(app);
        assertTrue(um.isLogin());
        assertTrue(um.isMySelf("1001"));
        assertEquals("tok", um.getAccessToken());

        um.logout(app);
        UserManager.init(app);
        assertFalse(um.isLogin());
    }
}
