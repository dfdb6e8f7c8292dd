// Stand-in for the QingTing radio SDK's prepare request under its ProGuard name (fm.qingting.qtsdk.entity.b): a(channelId), b(programId).
package fm.qingting.qtsdk.entity;

public class b extends PrepareParameter {

    public void a(int channelId) {
        this.channelId = channelId;
    }

    public void b(int programId) {
        this.programId = programId;
    }
}
