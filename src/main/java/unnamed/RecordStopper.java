/*
 * Stops capture for an AudioRecorder on a separate thread, then publishes the result. It reads the
 * record control and buffer that RecordStarter set up. It stores the bytes and MIME type on the
 * recorder, then passes the recorder to each registered AudioRecordListener. The finally block
 * calls stopRecording in every case.
 */
package unnamed;

import java.io.IOException;

public final class RecordStopper extends Thread {
  private final AudioRecorder recorder;

  public RecordStopper(
                       AudioRecorder recorder) {
    this.recorder = recorder;
  }

  public final void run() {
    try {
      this.recorder.recordControl.stopRecord();
      // Commit finalizes the stream, so the buffer is complete before it is copied.
      this.recorder.recordControl.commit();
      this.recorder.recordedData = this.recorder.recordListener.toByteArray();
      this.recorder.mimeType = this.recorder.recordControl.getContentType();
      AudioRecorder audioRecorder = this.recorder;

      for (int l = 0; l < audioRecorder.listeners.size(); l++) {
        AudioRecordListener listener = (AudioRecordListener) audioRecorder.getListeners().elementAt(l);
        listener.onData(audioRecorder);
      }
    } catch (IOException e) {
      e.printStackTrace();
      this.recorder.recordedData = null;
      this.recorder.handleError(e);
    } catch (OutOfMemoryError e) {
      this.recorder.recordedData = null;
      this.recorder.handleError(e);
    } finally {
      this.recorder.stopRecording();
    }
  }
}
