/*
 * Finishes a recording on a separate thread: it commits the RecordControl, copies the buffered
 * bytes and content type onto the recorder, then calls recordingFinished on every listener; an
 * IOException or OutOfMemoryError is routed to notifyFailure instead.
 */
package unnamed;

import java.io.IOException;

public final class RecordingFinisher extends Thread {

	private final AudioRecorder recorder;

	public RecordingFinisher(final AudioRecorder recorder) {
		this.recorder = recorder;
	}

	public final void run() {
		try {
			recorder.recordControl.commit();

			recorder.recordedBytes = recorder.recordStream.toByteArray();
			recorder.contentType = recorder.recordControl.getContentType();

			// tell the listeners that the recording is done
			for (int i = 0; i < recorder.listeners.size(); i++) {
				((RecorderListener) recorder.getListeners().elementAt(i)).recordingFinished(recorder);
			}
		} catch(IOException ex) {
			ex.printStackTrace();
			recorder.notifyFailure(ex);
		} catch(OutOfMemoryError e) {
			// Clearing the bytes keeps a previous recording's data from surviving a failed copy.
			recorder.recordedBytes = null;
			recorder.notifyFailure(e);
		}
	}
}
