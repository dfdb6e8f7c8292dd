// Stand-in for the QingTing radio SDK's error type (fm.qingting.qtsdk.QTException).
package fm.qingting.qtsdk;

public class QTException extends Exception {

    public QTException(String message) {
        super(message);
    }

    public QTException(Throwable cause) {
        super(cause);
    }
}
