// Stand-in for the APM SDK's okhttp 2 internal helper (a class it adds to okhttp's own package): passes every call to the helper okhttp had before.
package com.squareup.okhttp;

public class SNInternal extends com.squareup.okhttp.internal.Internal {

    private final com.squareup.okhttp.internal.Internal delegate;

    public SNInternal(com.squareup.okhttp.internal.Internal delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addLenient(com.squareup.okhttp.Headers.Builder a0, java.lang.String a1) {
        delegate.addLenient(a0, a1);
    }

    @Override
    public void addLenient(com.squareup.okhttp.Headers.Builder a0, java.lang.String a1, java.lang.String a2) {
        delegate.addLenient(a0, a1, a2);
    }

    @Override
    public void setCache(com.squareup.okhttp.OkHttpClient a0, com.squareup.okhttp.internal.InternalCache a1) {
        delegate.setCache(a0, a1);
    }

    @Override
    public com.squareup.okhttp.internal.InternalCache internalCache(com.squareup.okhttp.OkHttpClient a0) {
        return delegate.internalCache(a0);
    }

    @Override
    public com.squareup.okhttp.internal.io.RealConnection get(com.squareup.okhttp.ConnectionPool a0, com.squareup.okhttp.Address a1, com.squareup.okhttp.internal.http.StreamAllocation a2) {
        return delegate.get(a0, a1, a2);
    }

    @Override
    public void put(com.squareup.okhttp.ConnectionPool a0, com.squareup.okhttp.internal.io.RealConnection a1) {
        delegate.put(a0, a1);
    }

    @Override
    public boolean connectionBecameIdle(com.squareup.okhttp.ConnectionPool a0, com.squareup.okhttp.internal.io.RealConnection a1) {
        return delegate.connectionBecameIdle(a0, a1);
    }

    @Override
    public com.squareup.okhttp.internal.RouteDatabase routeDatabase(com.squareup.okhttp.ConnectionPool a0) {
        return delegate.routeDatabase(a0);
    }

    @Override
    public void apply(com.squareup.okhttp.ConnectionSpec a0, javax.net.ssl.SSLSocket a1, boolean a2) {
        delegate.apply(a0, a1, a2);
    }

    @Override
    public com.squareup.okhttp.HttpUrl getHttpUrlChecked(java.lang.String a0) throws java.net.MalformedURLException, java.net.UnknownHostException {
        return delegate.getHttpUrlChecked(a0);
    }

    @Override
    public void callEnqueue(com.squareup.okhttp.Call a0, com.squareup.okhttp.Callback a1, boolean a2) {
        delegate.callEnqueue(a0, a1, a2);
    }

    @Override
    public com.squareup.okhttp.internal.http.StreamAllocation callEngineGetStreamAllocation(com.squareup.okhttp.Call a0) {
        return delegate.callEngineGetStreamAllocation(a0);
    }
}
