/*
 * Callbacks for a recording: cancel, completion, error and finish.
 */
package unnamed;

public interface RecordListener {
    void onCancel();

    void onComplete(Recording recording);

    void onError(Throwable error);

    void onFinish();
}
