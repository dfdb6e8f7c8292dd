// Stand-in for the music app's API data types (com.tencent.qqmusic.third.api.contract.Data).
package com.tencent.qqmusic.third.api.contract;

public class Data {

    public static class PlayMode {
        public static final int LIST_REPEAT = 0;
        public static final int REPEAT_ONE = 1;
        public static final int SHUFFLE = 2;
    }

    /**
     * A song of the music app's play queue; its id is "songId|type".
     */
    public static class Song {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
