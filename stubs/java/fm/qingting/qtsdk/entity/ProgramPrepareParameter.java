// Stand-in for the QingTing radio SDK's prepare request for one program of a channel (ProGuard name fm.qingting.qtsdk.entity.b, named here by its use): setChannelId, setProgramId.
package fm.qingting.qtsdk.entity;

public class ProgramPrepareParameter extends PrepareParameter {

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }
}
