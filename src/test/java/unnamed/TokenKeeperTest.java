package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenKeeperTest {
    @Test
    public void qqTokenIsKeptUntilItsLifetimeEnds() {
        TokenKeeper keeper = TokenKeeper.getInstance(RuntimeEnvironment.getApplication());
        keeper.clear();
        QQAccessToken token = QQAccessToken.objectFromData(
                "{\"ret\":0,\"openid\":\"OPEN1\",\"access_token\":\"AT1\",\"expires_in\":7200}");
        keeper.writeDispatch(TokenKeeper.PLATFORM_QQ, token);

        QQAccessToken read = keeper.readDispatch(TokenKeeper.PLATFORM_QQ);
        assertEquals("OPEN1", read.openid);
        assertEquals("AT1", read.getAccess_token());
        assertEquals(7200, read.expires_in);

        // a token whose lifetime is over is not handed out
        token.expires_in = 0;
        keeper.writeDispatch(TokenKeeper.PLATFORM_QQ, token);
        assertNull(keeper.readDispatch(TokenKeeper.PLATFORM_QQ));
    }
}
