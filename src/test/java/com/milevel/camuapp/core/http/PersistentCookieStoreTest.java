/*
 * Checks under Robolectric that PersistentCookieStore keeps cookies across store instances built
 * on the same context, and that removeAll clears them for later instances too. A
 * java.net.CookieManager with ACCEPT_ALL accepts a Set-Cookie header for a login address. A second
 * store on the same context must then supply that cookie for another path on the same host.
 */
package com.milevel.camuapp.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentCookieStoreTest {

    /**
     * CookieManager.get needs a map of request headers. An empty map means only the stored cookies
     * decide the Cookie header.
     */
    private static final Map<String, List<String>> NO_HEADERS = Collections.emptyMap();

    /**
     * The server's session cookie, set at login, is still sent after the app restarts (a new store
     * on the same context), and sign-out (removeAll) forgets it for good.
     */
    @Test
    public void sessionCookieSurvivesRestartUntilRemoveAll() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        URI login = URI.create("http://127.0.0.1:8180/mobile.login.do");
        URI laterCall = URI.create("http://127.0.0.1:8180/MyMessage/InboxMsg/");

        CookieManager beforeRestart = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        beforeRestart.put(login, Collections.singletonMap("Set-Cookie",
                Collections.singletonList("JSESSIONID=abc123; Path=/; HttpOnly")));

        PersistentCookieStore restartedStore = new PersistentCookieStore(context);
        CookieManager afterRestart = new CookieManager(restartedStore, CookiePolicy.ACCEPT_ALL);
        // Path=/ lets the cookie match the later path. Only name=value is sent back, because Path
        // and HttpOnly are attributes and are not part of the request header.
        assertEquals(Collections.singletonList("JSESSIONID=abc123"), afterRestart.get(laterCall, NO_HEADERS).get("Cookie"));

        restartedStore.removeAll();
        // removeAll empties the store it is called on, and the store built next must also find
        // nothing.
        assertTrue(restartedStore.getCookies().isEmpty());
        PersistentCookieStore afterSignOut = new PersistentCookieStore(context);
        assertTrue(afterSignOut.getCookies().isEmpty());
        List<String> sent = new CookieManager(afterSignOut, CookiePolicy.ACCEPT_ALL).get(laterCall, NO_HEADERS).get("Cookie");
        // After sign-out the manager may leave out the Cookie key or give an empty list. Either
        // one means no cookie is sent.
        assertTrue(sent == null || sent.isEmpty());
    }
}
