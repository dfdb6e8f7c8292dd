// Stand-in for the speech-synthesis SDK behind BaiDuVoiceTtsUtil: a plain tone per character, no real voice.
package standin.tts;

/**
 * Text to 16-bit little-endian mono PCM: each letter, digit or ideograph sounds as a 200 ms tone whose pitch
 * follows its code point, with a 50 ms pause after it; spaces and punctuation are 250 ms of silence.
 */
public final class ToneSynthesizer {

    private static final int TONE_MS = 200;
    private static final int PAUSE_MS = 50;

    private ToneSynthesizer() {
    }

    public static byte[] synthesize(String text, int sampleRate) {
        int tone = sampleRate * TONE_MS / 1000;
        int pause = sampleRate * PAUSE_MS / 1000;
        int count = text.codePointCount(0, text.length());
        byte[] pcm = new byte[count * (tone + pause) * 2];
        int at = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (Character.isLetterOrDigit(c)) {
                double hz = 220 + (c % 48) * 15;
                for (int n = 0; n < tone; n++) {
                    // short fade in and out so the tones do not click
                    double envelope = Math.min(1.0, Math.min(n, tone - n) / (sampleRate * 0.01));
                    short s = (short) (9000 * envelope * Math.sin(2 * Math.PI * hz * n / sampleRate));
                    pcm[at + 2 * n] = (byte) s;
                    pcm[at + 2 * n + 1] = (byte) (s >> 8);
                }
            }
            at += (tone + pause) * 2;
        }
        return pcm;
    }
}
