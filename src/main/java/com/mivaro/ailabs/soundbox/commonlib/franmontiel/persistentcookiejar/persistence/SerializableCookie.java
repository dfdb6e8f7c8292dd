/*
 * Turns an okhttp Cookie into a lowercase hex string of its Java-serialized form, and turns such a
 * string back into a cookie, for storage in string preferences. encode puts the cookie in the
 * transient field and serializes this object, whose custom writeObject writes the cookie field by
 * field. decode parses the hex into bytes and deserializes them, and readObject rebuilds the
 * cookie through Cookie.Builder.
 */
package com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * 把 okhttp Cookie 序列化为十六进制字符串，或从中还原。
 */
public class SerializableCookie implements Serializable {

    /**
     * Keep this fixed so stored strings go on decoding: a change makes deserialization fail,
     * decode return null, and the persistor skip every saved cookie.
     */
    private static final long serialVersionUID = -8594045714036645534L;

    /**
     * Transient because the cookie is written field by field in writeObject instead of by default
     * serialization.
     */
    private transient Cookie cookie;

    public String encode(Cookie cookie) {
        this.cookie = cookie;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
            objectOutputStream.writeObject(this);
        } catch (IOException e) {
            // A write failure yields null instead of a string.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArrayOutputStream.toByteArray()) {
            // Each byte becomes two hex digits. Masking with 0xff turns a negative byte such as -1
            // into 255, written as ff, so the output is twice as long as the byte count.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 无法解码时返回 null
     */
    public Cookie decode(String encodedCookie) {
        // An odd length cannot be split into hex pairs, so it is rejected before parsing.
        if (encodedCookie == null || encodedCookie.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[encodedCookie.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                // Each two-character pair is parsed in base 16 and narrowed to a byte: ff gives
                // 255, which casts to -1 and undoes the mask in encode. Non-hex characters throw
                // and are caught below.
                bytes[i] = (byte) Integer.parseInt(encodedCookie.substring(i * 2, i * 2 + 2), 16);
            }
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableCookie) objectInputStream.readObject()).cookie;
        } catch (Exception e) {
            // Any failure ends in null, whether bad hex, a truncated stream or an error while
            // rebuilding the cookie.
            return null;
        }
    }

    /**
     * This write order is the stream format, and readObject must read in exactly the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // Session cookies are written as -1, so readObject leaves the builder's default expiry
        // instead of setting a timestamp.
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1L);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder();
        builder.name((String) in.readObject());
        builder.value((String) in.readObject());
        long expiresAt = in.readLong();
        // -1 marks a session cookie; any other value restores the stored expiry time.
        if (expiresAt != -1L) {
            builder.expiresAt(expiresAt);
        }
        // The domain is read at its stream position but applied only after the flags, once
        // hostOnly is known.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        if (in.readBoolean()) {
            // A host-only cookie is rebuilt with hostOnlyDomain, so it again matches only that
            // exact host rather than subdomains.
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        cookie = builder.build();
    }
}
