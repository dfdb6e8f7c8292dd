// Stand-in for the APM SDK's okhttp3 DNS wrapper (a class it adds to okhttp's own package): resolves through the wrapped (or system) DNS.
package okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class SNDns implements Dns {

    private final Dns delegate;

    public SNDns() {
        this(Dns.SYSTEM);
    }

    public SNDns(Dns delegate) {
        this.delegate = delegate == null ? Dns.SYSTEM : delegate;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return delegate.lookup(hostname);
    }
}
