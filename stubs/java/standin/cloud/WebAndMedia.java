// Stand-in for the app's cloud: web pages the app opens (shop, FAQ, terms, encyclopedia, captcha, account pages), pictures, audio, firmware and app files, the radio SDK's play info and the LeTing service.
package standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class WebAndMedia {

    private WebAndMedia() {
    }

    static void register(CloudServer s) {
        // pages of the first commit's own web addresses (their hosts read cloud.url)
        page(s, "/re/boxfaq", "faq.html");
        page(s, "/question_voice.html", "faq.html");
        page(s, "/mall/", "shop.html");
        page(s, "/mall/buyEarphone", "shop.html");
        page(s, "/mall/buySoundBox", "shop.html");
        page(s, "/mall/product", "shop.html");
        page(s, "/user_rule.html", "terms.html");
        page(s, "/privacy_rule.html", "privacy.html");
        page(s, "/yifubaoReg_rule.html", "terms.html");
        page(s, "/yifubao_privacy.html", "privacy.html");
        page(s, "/app_permit.html", "privacy.html");
        page(s, "/asc/wap/forgetpsw/show_1.do", "account.html");
        page(s, "/asc/wap/cancellation/cancellationreason_1.do", "account.html");
        page(s, "/asc/wap/highrisk/syncStatus_0.do", "account.html");
        page(s, "/asc/auth", "account.html");
        page(s, "/", "callback.html");
        page(s, "/cancelaccount", "callback.html");
        page(s, "/captcha/index.html", "captcha.html");
        s.prefix("/web/", r -> webPage(r.path.substring("/web/".length())));
        // pages the voice stand-in's cards link to
        s.route("/weather", r -> info("Weather", "Weather in " + r.param("city", "your city"),
                "Sunny, 18 to 26 degrees, light wind."));
        // Like the weather page above, these pages are fixed sentences with the request's words
        // put in, not looked-up content, so every city gets the same forecast and every entry the
        // same one-line article.
        s.route("/astro", r -> info("Horoscope", "Horoscope", "A calm day: good for planning and for a walk."));
        s.route("/baike", r -> info("Encyclopedia", r.param("word", "Encyclopedia"),
                r.param("word", "This entry") + ": a short article of the encyclopedia."));
        s.route("/poem", r -> info("Poem", r.param("title", "Poem"), "The full text of " + r.param("title", "the poem") + "."));
        // files: pictures, audio, firmware and app packages, made from their names
        s.prefix("/media/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (r.path.startsWith("/media/firmware/") || r.path.startsWith("/media/app/")) {
                // Firmware and app files are 8 KB of pseudo-random bytes seeded by the name's
                // hash, not real packages, so anything that unpacks or checks them sees nonsense.
                return CloudServer.Resp.bytes("application/octet-stream", fileBytes(name));
            }
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp")
                    || r.path.startsWith("/media/cover/")) {
                // Every picture is a 48x48 single-colour PNG sent as image/png, even for .jpg or
                // .webp names, whatever it is meant to show.
                return CloudServer.Resp.bytes("image/png", png(name));
            }
            // Any other name, radio included, gets one second of a generated tone in place of the
            // real recording.
            return CloudServer.Resp.bytes("audio/wav", wav(name));
        });
        // radio SDK play info (fm.qingting.qtsdk stand-in)
        s.prefix("/qtsdk/channels/", r -> {
            String[] p = r.path.split("/");
            // /qtsdk/channels/{channel}[/programs/{program}]/playinfo
            String channel = p.length > 3 ? p[3] : "0";
            String program = p.length > 5 && "programs".equals(p[4]) ? p[5] : "live";
            // Each channel or program gets one edition at a fixed bitrate of 64 with a single URL
            // that points back at the generated tone under /media/radio, not a live stream.
            return J.o("editions", J.arr(java.util.Collections.singletonList(J.o("bitrate", 64,
                    "urls", J.arr(java.util.Collections.singletonList(J.el("{cloud}/media/radio/" + channel + "/" + program + ".wav")))))));
        });
        s.route("/qtsdk/prefetch", r -> "{}");
        // LeTing (com.obdelia): the app's id and secret are the build's placeholders, so its licence is refused
        s.route("/auth", r -> J.o("code", "401", "msg", "app " + r.param("appid", "") + " is not licensed"));
        s.route("/play/url", r -> J.o("code", "401", "msg", "not authorised"));
    }

    private static void page(CloudServer s, String path, String file) {
        s.route(path, r -> webPage(file));
    }

    /** A page of stubs/data/cloud/web, or 404. */
    private static CloudServer.Resp webPage(String file) {
        byte[] b = CloudServer.file("web/" + file);
        return b == null ? CloudServer.Resp.status(404) : CloudServer.Resp.html(new String(b, StandardCharsets.UTF_8));
    }

    private static CloudServer.Resp info(String title, String heading, String text) {
        return CloudServer.Resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(heading) + "</h1><p>" + esc(text) + "</p></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The bytes of a firmware or app file, the same each time for one name (8 KB). */
    static byte[] fileBytes(String name) {
        byte[] b = new byte[8 * 1024];
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }

    /** A 48x48 one-colour PNG whose colour comes from the name. */
    static byte[] png(String name) {
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        int w = 48;
        int h = 48;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            d.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** One second of a quiet tone (8 kHz, 8-bit mono WAV) whose pitch comes from the name. */
    static byte[] wav(String name) {
        int rate = 8000;
        int n = rate;
        double freq = 220 + Math.abs(name.hashCode() % 440);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream o = new DataOutputStream(out);
            o.writeBytes("RIFF");
            o.writeInt(Integer.reverseBytes(36 + n));
            o.writeBytes("WAVEfmt ");
            o.writeInt(Integer.reverseBytes(16));
            o.writeShort(Short.reverseBytes((short) 1));
            o.writeShort(Short.reverseBytes((short) 1));
            o.writeInt(Integer.reverseBytes(rate));
            o.writeInt(Integer.reverseBytes(rate));
            o.writeShort(Short.reverseBytes((short) 1));
            o.writeShort(Short.reverseBytes((short) 8));
            o.writeBytes("data");
            o.writeInt(Integer.reverseBytes(n));
            for (int i = 0; i < n; i++) {
                o.write((int) (128 + 20 * Math.sin(2 * Math.PI * freq * i / rate)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
