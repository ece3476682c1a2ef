package unnamed;

import java.io.IOException;

/**
 * Recording thread type.
 * This stops the recording in the background.
 */
public final class AudioRecorderThread extends Thread {

  /** Contains the recorder whose recording is stopped. */
  private final Environment recorder;

  /**
   * Creates a new thread to stop this recorder.
   */
  public AudioRecorderThread(Environment env) {
    this.recorder = env;
  }

  /**
   * Stops and commits the recording, stores the recorded bytes and
   * content type, and notifies the listeners.
   */
  public final void run() {
    try {
      // Stop, then commit, before reading the captured bytes from the listener's buffer.
      this.recorder.recordControl.stopRecord();
      this.recorder.recordControl.commit();
      this.recorder.audioData = this.recorder.listener.toByteArray();
      this.recorder.contentType = this.recorder.recordControl.getContentType();
      Environment source = this.recorder;
      for(int i=0;i<source.listeners.size();++i) {
        ((RecordingListener)source.getListeners().elementAt(i)).onRecordingFinished(source);
      }
    } 
    catch(IOException e) {
      e.printStackTrace();
      this.recorder.audioData = null;
      this.recorder.notifyError(e);
    } 
    catch(OutOfMemoryError e) {
      // When memory runs out, the partial data is dropped and listeners receive the error.
      this.recorder.audioData = null;
      this.recorder.notifyError(e);
    }
    // Runs after either outcome, so recording always ends.
    this.recorder.stopRecording();
  }
}
