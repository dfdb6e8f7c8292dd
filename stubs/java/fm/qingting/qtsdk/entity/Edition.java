// Stand-in for the QingTing radio SDK's stream edition (fm.qingting.qtsdk.entity.Edition): one bitrate and its URLs.
package fm.qingting.qtsdk.entity;

import java.util.List;

public class Edition {

    private int bitrate;
    private List<String> urls;

    public int getBitrate() {
        return bitrate;
    }

    public List<String> getUrl() {
        return urls;
    }
}
