// Stand-in for the QingTing radio SDK's play info (fm.qingting.qtsdk.entity.PlayInfo): the editions of one program.
package fm.qingting.qtsdk.entity;

import java.util.List;

public class PlayInfo {

    private List<Edition> editions;

    public List<Edition> getEditions() {
        return editions;
    }
}
