/*
 * Wraps a real HttpURLConnection so that an app's request can be measured without changing how it
 * behaves. Every call is forwarded to the wrapped connection. The calls that can open the
 * connection or read the response also drive an HttpTracker, built over the same connection and
 * the given HttpInformationEntry. Such a call first runs tracker.start(). When the wrapped call
 * returns, it runs tracker.responded(); if the wrapped call throws an IOException, that exception
 * goes to tracker.failed(), and its result is thrown instead. Pure settings go straight to the
 * wrapped connection without tracking.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

/**
 * An HttpURLConnection that passes every call to the real connection and records the request (start, end, status, exception) for the HTTP statistics.
 */
public class SNHttpConnection extends java.net.HttpURLConnection {

    /**
     * The connection that does all the real work; the overridden methods never read this wrapper's
     * own inherited URLConnection fields.
     */
    private final java.net.HttpURLConnection delegate;
    /**
     * One tracker per wrapper, so every tracked call on this connection reports to the same
     * tracker and its entry.
     */
    private final HttpTracker tracker;

    public SNHttpConnection(java.net.HttpURLConnection delegate, HttpInformationEntry entry) {
        // HttpURLConnection only offers a URL constructor, so the URL is taken from the wrapped
        // connection. A URLConnection method that is not overridden below acts on this wrapper's
        // inherited state, not on the real connection, so any method that must reach the network
        // has to be forwarded here.
        super(delegate.getURL());
        this.delegate = delegate;
        this.tracker = new HttpTracker(delegate, entry);
    }

    @Override
    public void connect() throws java.io.IOException {
        // The app may never call connect(), or may call it after other tracked calls, which is why
        // start() also runs in each method that can open the connection.
        tracker.start();
        try {
            delegate.connect();
        } catch (java.io.IOException e) {
            // failed(e) hands back what to throw, so the caller still gets an exception from
            // connect() after the tracker has seen it.
            throw tracker.failed(e);
        }
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public int getResponseCode() throws java.io.IOException {
        // getResponseCode connects and sends the request if that has not happened yet, which is
        // why it starts tracking itself.
        tracker.start();
        try {
            int result = delegate.getResponseCode();
            // Reached only if the wrapped call returned normally; on an IOException the catch runs
            // instead, so a failed read is not marked as a response.
            tracker.responded();
            return result;
        } catch (java.io.IOException e) {
            throw tracker.failed(e);
        }
    }

    @Override
    public String getResponseMessage() throws java.io.IOException {
        tracker.start();
        try {
            String result = delegate.getResponseMessage();
            tracker.responded();
            return result;
        } catch (java.io.IOException e) {
            throw tracker.failed(e);
        }
    }

    @Override
    public java.io.InputStream getInputStream() throws java.io.IOException {
        // For an error status, the standard connection throws here instead of returning a stream,
        // and that exception goes through failed().
        tracker.start();
        try {
            java.io.InputStream result = delegate.getInputStream();
            tracker.responded();
            return result;
        } catch (java.io.IOException e) {
            throw tracker.failed(e);
        }
    }

    @Override
    public java.io.OutputStream getOutputStream() throws java.io.IOException {
        tracker.start();
        try {
            // No responded() here: the stream for writing the request body is obtained before the
            // server has answered.
            java.io.OutputStream result = delegate.getOutputStream();
            return result;
        } catch (java.io.IOException e) {
            throw tracker.failed(e);
        }
    }

    @Override
    public java.io.InputStream getErrorStream() {
        // Forwarded without tracking; the response is recorded through getResponseCode,
        // getInputStream or the header getters instead.
        return delegate.getErrorStream();
    }

    @Override
    public String getHeaderField(String name) {
        // Header getters return null or defaults instead of throwing IOException, so there is no
        // failed() path; a runtime exception is rethrown unchanged with no tracker call.
        tracker.start();
        try {
            String result = delegate.getHeaderField(name);
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public String getHeaderField(int n) {
        tracker.start();
        try {
            String result = delegate.getHeaderField(n);
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public String getHeaderFieldKey(int n) {
        tracker.start();
        try {
            String result = delegate.getHeaderFieldKey(n);
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public java.util.Map<String, java.util.List<String>> getHeaderFields() {
        tracker.start();
        try {
            java.util.Map<String, java.util.List<String>> result = delegate.getHeaderFields();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        tracker.start();
        try {
            int result = delegate.getHeaderFieldInt(name, defaultValue);
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public long getHeaderFieldLong(String name, long defaultValue) {
        tracker.start();
        try {
            long result = delegate.getHeaderFieldLong(name, defaultValue);
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        tracker.start();
        try {
            long result = delegate.getHeaderFieldDate(name, defaultValue);
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public int getContentLength() {
        tracker.start();
        try {
            // Reading the length also reaches the response, so it is tracked like a header read;
            // the wrapped value, -1 when unknown, is returned as it is.
            int result = delegate.getContentLength();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public long getContentLengthLong() {
        tracker.start();
        try {
            long result = delegate.getContentLengthLong();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public String getContentType() {
        tracker.start();
        try {
            String result = delegate.getContentType();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public String getContentEncoding() {
        tracker.start();
        try {
            String result = delegate.getContentEncoding();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public long getDate() {
        tracker.start();
        try {
            long result = delegate.getDate();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public long getExpiration() {
        tracker.start();
        try {
            long result = delegate.getExpiration();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public long getLastModified() {
        tracker.start();
        try {
            long result = delegate.getLastModified();
            tracker.responded();
            return result;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public Object getContent() throws java.io.IOException {
        // getContent reads and converts the body, so like getInputStream it has both the responded
        // and the failed path.
        tracker.start();
        try {
            Object result = delegate.getContent();
            tracker.responded();
            return result;
        } catch (java.io.IOException e) {
            throw tracker.failed(e);
        }
    }

    @Override
    public void setRequestMethod(String method) throws java.net.ProtocolException {
        // Request settings go to the wrapped connection untouched and start no tracking; the
        // wrapped connection decides whether it is too late to change them.
        delegate.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public java.util.Map<String, java.util.List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setDefaultUseCaches(boolean useCaches) {
        delegate.setDefaultUseCaches(useCaches);
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean allow) {
        delegate.setAllowUserInteraction(allow);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {
        delegate.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public void setInstanceFollowRedirects(boolean follow) {
        delegate.setInstanceFollowRedirects(follow);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public java.net.URL getURL() {
        return delegate.getURL();
    }

    @Override
    public java.security.Permission getPermission() throws java.io.IOException {
        // Starts tracking like the reading calls but never calls responded(), because a permission
        // says nothing about the response.
        tracker.start();
        try {
            java.security.Permission result = delegate.getPermission();
            return result;
        } catch (java.io.IOException e) {
            throw tracker.failed(e);
        }
    }

    @Override
    public String toString() {
        // Log and debug output shows the real connection's text, not this wrapper's.
        return delegate.toString();
    }
}
