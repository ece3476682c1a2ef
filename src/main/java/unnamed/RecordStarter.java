/*
 * Starts audio capture for an AudioRecorder on a separate thread, so that player creation and
 * realization do not block the caller. It writes the player, record control and record buffer
 * straight into the recorder's fields. A later RecordStopper reads those same fields, so this
 * thread must have run first. Any failure clears the recording flag and goes to handleError.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.RecordControl;

public final class RecordStarter extends Thread {
  private final AudioRecorder recorder;

  public RecordStarter(
                       AudioRecorder recorder) {
    this.recorder = recorder;
  }

  public final void run() {
    // Its result is discarded; it runs before captureLocator is read below.
    this.recorder.getCaptureLocator();

    try {
      // An existing player is stopped first, and a new one is created only if the player is still
      // null after that.
      if (this.recorder.player != null) {
        this.recorder.stopRecording();
      }

      if (this.recorder.player == null) {
        this.recorder.player = Manager.createPlayer(AudioRecorder.captureLocator);
        this.recorder.player.realize();
        this.recorder.player.start();
      }

      // Removing before adding keeps a reused player from holding the same listener twice.
      this.recorder.player.removePlayerListener(AudioRecorder.getInstance());
      this.recorder.player.addPlayerListener(AudioRecorder.getInstance());
      this.recorder.recordListener = new RecordBuffer();
      // The short control name resolves to the standard RecordControl in the media control
      // package.
      this.recorder.recordControl = (RecordControl) ((Controllable) this.recorder.player).getControl("RecordControl");
      // Captured bytes go into a fresh RecordBuffer on each start, so earlier data is not mixed
      // in.
      this.recorder.recordControl.setRecordStream(this.recorder.recordListener);
      this.recorder.recordControl.startRecord();
    } catch (IOException e) {
      this.recorder.recording = false;
      this.recorder.handleError(e);
      e.printStackTrace();
    } catch (MediaException e) {
      this.recorder.recording = false;
      this.recorder.handleError(e);
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      this.recorder.recording = false;
      this.recorder.handleError(e);
    } catch (NullPointerException e) {
      this.recorder.recording = false;
      this.recorder.handleError(e);
      e.printStackTrace();
    } catch (Exception e) {
      this.recorder.recording = false;
      this.recorder.handleError(e);
      e.printStackTrace();
    }
  }
}
