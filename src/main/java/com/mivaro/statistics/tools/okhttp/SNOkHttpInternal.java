/*
 * Wraps an existing okhttp3.internal.Internal and overrides its methods so that each one calls the
 * same method on the wrapped instance with the very same arguments and returns that result
 * unchanged. Nothing is logged, counted or altered on the way, and any exception thrown by the
 * wrapped helper reaches the caller as is. The only state is the wrapped instance, fixed at
 * construction, so a subclass or an edit to a single method is the place to observe or change one
 * internal operation without touching the others.
 */
package com.mivaro.statistics.tools.okhttp;

/**
 * okhttp3's internal helper as the APM SDK installs it: every call is passed to the helper okhttp
 * had before.
 */
public class SNOkHttpInternal extends okhttp3.internal.Internal {

    /**
     * The helper that every override forwards to; being final, it cannot be swapped after
     * construction.
     */
    private final okhttp3.internal.Internal delegate;

    /**
     * Stores the given helper without checking it; a null delegate is accepted here and only
     * fails, with a NullPointerException, on the first forwarded call.
     */
    public SNOkHttpInternal(okhttp3.internal.Internal delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addLenient(okhttp3.Headers.Builder a0, java.lang.String a1) {
        delegate.addLenient(a0, a1);
    }

    @Override
    public void addLenient(okhttp3.Headers.Builder a0, java.lang.String a1, java.lang.String a2) {
        delegate.addLenient(a0, a1, a2);
    }

    @Override
    public void setCache(okhttp3.OkHttpClient.Builder a0, okhttp3.internal.cache.InternalCache a1) {
        delegate.setCache(a0, a1);
    }

    @Override
    public okhttp3.internal.connection.RealConnection get(okhttp3.ConnectionPool a0, okhttp3.Address a1, okhttp3.internal.connection.StreamAllocation a2, okhttp3.Route a3) {
        return delegate.get(a0, a1, a2, a3);
    }

    @Override
    public boolean equalsNonHost(okhttp3.Address a0, okhttp3.Address a1) {
        return delegate.equalsNonHost(a0, a1);
    }

    @Override
    public java.net.Socket deduplicate(okhttp3.ConnectionPool a0, okhttp3.Address a1, okhttp3.internal.connection.StreamAllocation a2) {
        return delegate.deduplicate(a0, a1, a2);
    }

    @Override
    public void put(okhttp3.ConnectionPool a0, okhttp3.internal.connection.RealConnection a1) {
        delegate.put(a0, a1);
    }

    @Override
    public boolean connectionBecameIdle(okhttp3.ConnectionPool a0, okhttp3.internal.connection.RealConnection a1) {
        return delegate.connectionBecameIdle(a0, a1);
    }

    @Override
    public okhttp3.internal.connection.RouteDatabase routeDatabase(okhttp3.ConnectionPool a0) {
        return delegate.routeDatabase(a0);
    }

    @Override
    public int code(okhttp3.Response.Builder a0) {
        return delegate.code(a0);
    }

    @Override
    public void apply(okhttp3.ConnectionSpec a0, javax.net.ssl.SSLSocket a1, boolean a2) {
        delegate.apply(a0, a1, a2);
    }

    @Override
    public boolean isInvalidHttpUrlHost(java.lang.IllegalArgumentException a0) {
        return delegate.isInvalidHttpUrlHost(a0);
    }

    @Override
    public okhttp3.internal.connection.StreamAllocation streamAllocation(okhttp3.Call a0) {
        return delegate.streamAllocation(a0);
    }

    @Override
    public java.io.IOException timeoutExit(okhttp3.Call a0, java.io.IOException a1) {
        return delegate.timeoutExit(a0, a1);
    }

    @Override
    public okhttp3.Call newWebSocketCall(okhttp3.OkHttpClient a0, okhttp3.Request a1) {
        return delegate.newWebSocketCall(a0, a1);
    }
}
