package unnamed;

import java.io.IOException;

/**
 * Stops recording and retrieves recorded data.
 */
final class RecordStopThread extends Thread {

    // -------------------------------------------------------------------------
    // Instance members
    // -------------------------------------------------------------------------

    /** Associated recorder. */
    private final AudioRecorder owner;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Creates a new <code>RecordStopThread</code> instance.
     */
	RecordStopThread(final AudioRecorder owner) {

        this.owner = owner;
    }
    
    // -------------------------------------------------------------------------
    // Public instance methods
    // -------------------------------------------------------------------------
    
	public final void run() {
		try {
			// stops the recording and retrieves the recorded data: -
			// Stops the recording
			// Stores the recorded bytes and their content type
			// Notifies listeners that recording has stopped
			
			owner.recordControl.stopRecord();
			// Per MMAPI, commit finalizes the recorded stream. The bytes and content type are
			// stored before listeners are notified.
			owner.recordControl.commit();
			owner.audioData = owner.recordBuffer.toByteArray();
			owner.mimeType = owner.recordControl.getContentType();
			AudioRecorder.notifyListeners( this.owner );
		}
		catch ( final IOException e ) {
			this.owner.onError( e );
		}	
		catch ( final OutOfMemoryError e ) {
			// After an OutOfMemoryError, no partial audio is kept.
			this.owner.audioData = null;
			this.owner.onError( e );
		}	
		finally {
			// The recording flag is cleared and the recorder reset on every exit. Exceptions other
			// than those caught still propagate afterwards.
			this.owner.recording = false;
			this.owner.reset();
		}
	}
}
