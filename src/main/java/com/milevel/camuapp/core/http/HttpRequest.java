package com.milevel.camuapp.core.http;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The app's HTTP request: the members its callers use, each handing the work to the served
 * library {@code com.github.kevinsawicki.http.HttpRequest}. Requests go through
 * {@link HttpURLConnection}, so the process-wide cookie handler (the persistent cookie store that
 * BootstrapApplication installs) sends and keeps the server's session cookie.
 * <p>
 * Setters return this request for chaining ({@code HttpRequest.post(url).header(..).send(..)}).
 * The first call that reads the response ({@code ok()}, {@code code()}, {@code body()} ...) sends
 * the request; headers must be set before it. The body of a failed reply (4xx/5xx) is readable
 * as well. Every I/O failure is thrown as {@link HttpRequestException}, whose
 * {@link HttpRequestException#getCause()} is the IOException.
 */
public class HttpRequest {

    /**
     * Unchecked wrapper of the IOException a request failed with.
     */
    public static class HttpRequestException extends RuntimeException {

        private static final long serialVersionUID = -1170466989781746231L;

        public HttpRequestException(final IOException cause) {
            super(cause);
        }

        @Override
        public IOException getCause() {
            return (IOException) super.getCause();
        }
    }

    private final com.github.kevinsawicki.http.HttpRequest request;

    private HttpRequest(final com.github.kevinsawicki.http.HttpRequest request) {
        this.request = request;
    }

    public static HttpRequest get(final CharSequence url) throws HttpRequestException {
        try {
            return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.get(url));
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    public static HttpRequest post(final CharSequence url) throws HttpRequestException {
        try {
            return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.post(url));
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    private static HttpRequestException rethrow(final com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
        return new HttpRequestException(e.getCause());
    }

    /**
     * The underlying connection (created on first use), e.g. to read the request method.
     */
    public HttpURLConnection getConnection() {
        try {
            return request.getConnection();
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    public HttpRequest header(final String name, final String value) throws HttpRequestException {
        try {
            request.header(name, value);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    public HttpRequest contentType(final String contentType) throws HttpRequestException {
        try {
            request.contentType(contentType);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    public HttpRequest userAgent(final String userAgent) throws HttpRequestException {
        try {
            request.userAgent(userAgent);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    public HttpRequest useCaches(final boolean useCaches) throws HttpRequestException {
        try {
            request.useCaches(useCaches);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * @param timeout milliseconds
     */
    public HttpRequest connectTimeout(final int timeout) throws HttpRequestException {
        try {
            request.connectTimeout(timeout);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * @param timeout milliseconds
     */
    public HttpRequest readTimeout(final int timeout) throws HttpRequestException {
        try {
            request.readTimeout(timeout);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * Writes the text (UTF-8) as the request body.
     */
    public HttpRequest send(final CharSequence value) throws HttpRequestException {
        try {
            request.send(value);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * Adds a text part to a multipart/form-data body.
     */
    public HttpRequest part(final String name, final String value) throws HttpRequestException {
        try {
            request.part(name, value);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * Adds a file part to a multipart/form-data body.
     */
    public HttpRequest part(final String name, final String filename, final File file) throws HttpRequestException {
        try {
            request.part(name, filename, file);
            return this;
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * The response status code; sends the request if not sent yet.
     */
    public int code() throws HttpRequestException {
        try {
            return request.code();
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * True when the status code is 200 (OK).
     */
    public boolean ok() throws HttpRequestException {
        try {
            return request.ok();
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * The whole response body as text, in the response's charset (UTF-8 when none is given).
     */
    public String body() throws HttpRequestException {
        try {
            return request.body();
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * The response body as a stream.
     */
    public BufferedInputStream buffer() throws HttpRequestException {
        try {
            return request.buffer();
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    /**
     * The response body as a reader in the response's charset.
     */
    public BufferedReader bufferedReader() throws HttpRequestException {
        try {
            return request.bufferedReader();
        } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
            throw rethrow(e);
        }
    }

    @Override
    public String toString() {
        return request.toString();
    }
}
