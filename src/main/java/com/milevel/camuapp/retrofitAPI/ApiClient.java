package com.milevel.camuapp.retrofitAPI;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.util.Ln;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for {@link ApiService}.
 * <p>
 * {@link #getClient()} talks to the institution's server: its base URL is
 * {@code BootstrapApplication.getUrlServer()} read on every call (the domain changes when an
 * institute is chosen), replies are parsed with Gson. Both clients share the process's cookies
 * (the persistent store behind {@link CookieHandler#getDefault()}), so calls carry the same
 * session as core.http.HttpRequest. Cookies go only to the hosts they belong to.
 */
public class ApiClient {

    private static OkHttpClient httpClient;

    /**
     * Retrofit for the institution's server.
     */
    public static Retrofit getClient() {
        return build();
    }

    /**
     * Retrofit for calls whose full URL the caller gives with {@code @Url} (the presigned upload
     * URL the server hands out); the base URL is only a formality there.
     */
    public static Retrofit getS3Client() {
        return build();
    }

    private static Retrofit build() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(httpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static String baseUrl() {
        String domain = BootstrapApplication.getInstance().getUrlServer();
        return domain.endsWith("/") ? domain : domain + "/";
    }

    private static synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .cookieJar(new CookieHandlerJar())
                    .build();
        }
        return httpClient;
    }

    /**
     * Hands OkHttp's cookies to and from the process-wide {@link CookieHandler} (looked up on each
     * request, so it follows the handler BootstrapApplication installs).
     */
    private static class CookieHandlerJar implements CookieJar {

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieHandler handler = CookieHandler.getDefault();
            if (handler == null || cookies.isEmpty()) {
                return;
            }
            List<String> setCookies = new ArrayList<String>();
            for (Cookie cookie : cookies) {
                setCookies.add(cookie.toString());
            }
            try {
                handler.put(url.uri(), Collections.singletonMap("Set-Cookie", setCookies));
            } catch (IOException e) {
                Ln.w("ApiClient: cookies of %s not saved: %s", url, e);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            CookieHandler handler = CookieHandler.getDefault();
            if (handler == null) {
                return Collections.emptyList();
            }
            Map<String, List<String>> headers;
            try {
                headers = handler.get(url.uri(), Collections.<String, List<String>>emptyMap());
            } catch (IOException e) {
                Ln.w("ApiClient: cookies for %s not loaded: %s", url, e);
                return Collections.emptyList();
            }
            List<Cookie> cookies = new ArrayList<Cookie>();
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (!"Cookie".equalsIgnoreCase(header.getKey()) && !"Cookie2".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String value : header.getValue()) {
                    addCookies(url, value, cookies);
                }
            }
            return Collections.unmodifiableList(cookies);
        }

        /**
         * Splits a Cookie header value ("a=1; b=2", or the RFC 2965 form
         * {@code a="1";$Path="/"}) into OkHttp cookies for the request's host.
         */
        private static void addCookies(HttpUrl url, String header, List<Cookie> cookies) {
            for (String pair : header.split("[;,]")) {
                int equals = pair.indexOf('=');
                String name = (equals < 0 ? pair : pair.substring(0, equals)).trim();
                if (name.length() == 0 || name.startsWith("$")) {
                    continue;
                }
                String value = equals < 0 ? "" : pair.substring(equals + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                cookies.add(new Cookie.Builder().name(name).value(value).domain(url.host()).build());
            }
        }
    }
}
