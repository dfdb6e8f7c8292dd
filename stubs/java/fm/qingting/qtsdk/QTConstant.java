// Stand-in for the QingTing radio SDK's constants (fm.qingting.qtsdk.QTConstant).
package fm.qingting.qtsdk;

public class QTConstant {

    /**
     * Stream quality: the highest bitrate, the lowest, or every edition.
     */
    public enum Definition {
        DEFINITION_HEIGHT,
        DEFINITION_LOW,
        DEFINITION_ALL
    }
}
