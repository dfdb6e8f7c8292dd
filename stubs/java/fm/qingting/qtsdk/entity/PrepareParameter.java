// Stand-in for the QingTing radio SDK's prepare request (fm.qingting.qtsdk.entity.PrepareParameter).
package fm.qingting.qtsdk.entity;

import fm.qingting.qtsdk.QTConstant;

public class PrepareParameter {

    protected int channelId;
    protected int programId;
    protected String[] urls;
    protected QTConstant.Definition definition = QTConstant.Definition.DEFINITION_HEIGHT;

    public int getChannelId() {
        return channelId;
    }

    public int getProgramId() {
        return programId;
    }

    public String[] getUrls() {
        return urls;
    }

    public QTConstant.Definition getDefinition() {
        return definition;
    }
}
