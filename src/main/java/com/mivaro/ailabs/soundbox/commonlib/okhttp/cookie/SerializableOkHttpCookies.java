/*
 * Makes an OkHttp Cookie serializable by writing its fields by hand, since both cookie fields are
 * transient. getCookies returns the original cookie on an instance that was constructed, and the
 * rebuilt cookie on one that was deserialized.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * 将Cookie 序列化
 *
 */
public class SerializableOkHttpCookies implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * Left null after deserialization because transient final fields are not restored. getCookies
     * then returns clientCookies instead.
     */
    private transient final Cookie cookies; //transient 关键字修饰的字段将不被序列化。

    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        Cookie bestCookies = cookies;

        if (clientCookies != null) {
            bestCookies = clientCookies;
        }

        return bestCookies;
    }


    /**
     * The write order here must match the read order in readObject exactly. Adding a field means
     * changing both methods in step.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent decides whether the stored expiry is applied, since expiresAt marks the cookie persistent.
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        if (persistent) {
            builder = builder.expiresAt(expiresAt);
        }

        // When hostOnly is true, hostOnlyDomain is used so the restored cookie matches only that
        // exact host and not its subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);

        // Secure and httpOnly are set only when true, because these builder methods take no
        // argument.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;

        clientCookies = builder.build();
    }
}
