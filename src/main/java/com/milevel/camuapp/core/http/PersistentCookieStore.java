package com.milevel.camuapp.core.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A {@link CookieStore} kept in the app's SharedPreferences, so the server's session cookie
 * survives an app restart. BootstrapApplication installs it process-wide with
 * {@code CookieHandler.setDefault(new CookieManager(store, CookiePolicy.ACCEPT_ALL))}, so every
 * HttpURLConnection (core.http.HttpRequest) and the Retrofit client send and keep its cookies;
 * {@link #removeAll()} forgets them all (sign-out).
 * <p>
 * Matching a cookie to a request (domain, path, expiry) is left to the JDK's in-memory store this
 * class fills; each change is also written to the preferences file, and the file is read back when
 * a store is created. Cookies without an expiry (session cookies) are kept too, since the server's
 * session must outlive the process; expired cookies are dropped.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFERENCES_NAME = "CookiePrefsFile";
    private static final String KEY_COOKIES = "cookies";
    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;
    private final CookieStore memory = new CookieManager().getCookieStore();
    /**
     * The cookies to persist, keyed as the in-memory store tells cookies apart: name, domain, path.
     */
    private final Map<String, StoredCookie> stored = new LinkedHashMap<String, StoredCookie>();

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        load();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        String key = key(uri, cookie);
        if (cookie.getMaxAge() == 0) {
            // Max-Age=0 is the server deleting the cookie.
            stored.remove(key);
        } else {
            stored.put(key, StoredCookie.of(uri, cookie));
        }
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = memory.remove(uri, cookie);
        if (stored.remove(key(uri, cookie)) != null) {
            save();
            removed = true;
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean hadCookies = memory.removeAll() || !stored.isEmpty();
        stored.clear();
        preferences.edit().remove(KEY_COOKIES).apply();
        return hadCookies;
    }

    private void load() {
        String json = preferences.getString(KEY_COOKIES, null);
        if (json == null) {
            return;
        }
        List<StoredCookie> saved;
        try {
            saved = GSON.fromJson(json, new TypeToken<List<StoredCookie>>() {
            }.getType());
        } catch (JsonParseException e) {
            saved = null;
        }
        boolean dropped = false;
        if (saved != null) {
            long now = System.currentTimeMillis();
            for (StoredCookie entry : saved) {
                URI uri = entry == null ? null : entry.uri();
                HttpCookie cookie = uri == null ? null : entry.toCookie(now);
                if (cookie == null) {
                    dropped = true;
                    continue;
                }
                memory.add(uri, cookie);
                stored.put(key(uri, cookie), entry);
            }
        } else {
            dropped = true;
        }
        if (dropped) {
            save();
        }
    }

    private void save() {
        long now = System.currentTimeMillis();
        List<StoredCookie> alive = new ArrayList<StoredCookie>();
        for (StoredCookie entry : stored.values()) {
            if (!entry.hasExpired(now)) {
                alive.add(entry);
            }
        }
        preferences.edit().putString(KEY_COOKIES, GSON.toJson(alive)).apply();
    }

    private static String key(URI uri, HttpCookie cookie) {
        String domain = cookie.getDomain();
        if (domain == null && uri != null) {
            domain = uri.getHost();
        }
        return cookie.getName().toLowerCase(Locale.ENGLISH) + "|"
                + (domain == null ? "" : domain.toLowerCase(Locale.ENGLISH)) + "|"
                + (cookie.getPath() == null ? "" : cookie.getPath());
    }

    /**
     * One cookie as written to the preferences file, with the address it came from and its expiry
     * as a point in time (-1: none).
     */
    private static class StoredCookie {
        String uri;
        String name;
        String value;
        String domain;
        String path;
        String portList;
        boolean secure;
        boolean httpOnly;
        int version;
        long expiresAt = -1;

        static StoredCookie of(URI uri, HttpCookie cookie) {
            StoredCookie entry = new StoredCookie();
            entry.uri = uri == null ? null : uri.toString();
            entry.name = cookie.getName();
            entry.value = cookie.getValue();
            entry.domain = cookie.getDomain();
            entry.path = cookie.getPath();
            entry.portList = cookie.getPortlist();
            entry.secure = cookie.getSecure();
            entry.httpOnly = cookie.isHttpOnly();
            entry.version = cookie.getVersion();
            long maxAge = cookie.getMaxAge();
            entry.expiresAt = maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000L;
            return entry;
        }

        boolean hasExpired(long now) {
            return expiresAt != -1 && expiresAt <= now;
        }

        URI uri() {
            if (uri == null) {
                return null;
            }
            try {
                return new URI(uri);
            } catch (URISyntaxException e) {
                return null;
            }
        }

        HttpCookie toCookie(long now) {
            if (name == null || hasExpired(now)) {
                return null;
            }
            HttpCookie cookie;
            try {
                cookie = new HttpCookie(name, value);
            } catch (IllegalArgumentException e) {
                return null;
            }
            cookie.setDomain(domain);
            cookie.setPath(path);
            cookie.setPortlist(portList);
            cookie.setSecure(secure);
            cookie.setHttpOnly(httpOnly);
            cookie.setVersion(version);
            cookie.setMaxAge(expiresAt == -1 ? -1 : Math.max(1, (expiresAt - now) / 1000L));
            return cookie;
        }
    }
}
