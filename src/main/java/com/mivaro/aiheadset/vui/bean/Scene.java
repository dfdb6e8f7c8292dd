/*
 * Named states held as shared constants; the constructor is private, so only the listed instances
 * exist, though setName can rename one of them in place because the field is mutable. Equality
 * goes by name.
 */
package com.mivaro.aiheadset.vui.bean;

public class Scene {
    public static final Scene DEFAULT = new Scene("DEFAULT");
    public static final Scene MUSIC_PLAYING = new Scene("MUSIC_PLAYING");
    public static final Scene MUSIC_PAUSING = new Scene("MUSIC_PAUSING");
    public static final Scene AUDIO_PLAYING = new Scene("AUDIO_PLAYING");
    public static final Scene AUDIO_PAUSING = new Scene("AUDIO_PAUSING");
    public static final Scene NEWS_PLAYING = new Scene("NEWS_PLAYING");
    public static final Scene NEWS_PAUSING = new Scene("NEWS_PAUSING");
    public static final Scene JOKE_PLAYING = new Scene("JOKE_PLAYING");
    public static final Scene JOKE_PAUSING = new Scene("JOKE_PAUSING");
    public static final Scene BROADCAST_PLAYING = new Scene("BROADCAST_PLAYING");
    public static final Scene BROADCAST_PAUSING = new Scene("BROADCAST_PAUSING");
    public static final Scene SOUND_PLAYING = new Scene("SOUND_PLAYING");
    public static final Scene SOUND_PAUSING = new Scene("SOUND_PAUSING");
    public static final Scene NAVIGATION = new Scene("NAVIGATION");

    public static final Scene PHONE = new Scene("PHONE");
    public static final Scene ALARM = new Scene("ALARM");
    public static final Scene REMIND = new Scene("REMIND");

    private String name;

    private Scene(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null name into "null" instead of throwing.
        return String.valueOf(name);
    }

    /**
     * A plain String with the same name also counts as equal, so
     * MUSIC_PLAYING.equals("MUSIC_PLAYING") is true while "MUSIC_PLAYING".equals(MUSIC_PLAYING) is
     * false; two scenes with null names are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String) {
            return obj.equals(name);
        }
        if (!(obj instanceof Scene)) {
            return false;
        }
        Scene scene = (Scene) obj;
        if (scene.name == null) {
            return name == null ? true : false;
        }
        return scene.name.equals(name);
    }
}
