// Stand-in for the QingTing radio SDK's request callback (fm.qingting.qtsdk.callback.QTCallback).
package fm.qingting.qtsdk.callback;

import fm.qingting.qtsdk.QTException;

public interface QTCallback<T> {
    void done(T result, QTException e);
}
