package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.RecordControl;

/**
 * Starts recording audio with the parent controlled Record Control
 */
public final class RecordStartThread
	extends Thread
{
	private final AudioRecorder owner;
// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Creates a new <code>RecordStartThread</code> instance.
	 */
	public RecordStartThread(final AudioRecorder owner) {

        this.owner = owner;
    }

	// -------------------------------------------------------------------------
	// Public instance methods
	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run()
	{
		/*
		 * Start the recording to the data stream: -
		 * Create a new Player object with the encoding string
		 * Build a record buffer
		 * Create a RecordControl object
		 * Set the recording destination using the buffer that has been created
		 * Begin recording
		 * Report an error if the recording fails
		 */

		this.owner.getEncodingString();
		try {
            AudioRecorder recorder = this.owner;
			// An existing player is reset before reuse
			if (recorder.player != null) {
				recorder.reset();
			}
			if (recorder.player == null) {
				// The player is realized and started before its RecordControl is requested.
				recorder.player = Manager.createPlayer( AudioRecorder.encodingString );

				recorder.player.realize();
				recorder.player.start();
			}
			
			// Removing before adding keeps the recorder instance registered exactly once when the
			// player is reused.
			recorder.player.removePlayerListener( AudioRecorder.getInstance() );
			recorder.player.addPlayerListener( AudioRecorder.getInstance() );

			// The buffer is reused when its reset succeeds and replaced when reset throws.
			if ( recorder.recordBuffer != null ) {
				try {
					recorder.recordBuffer.reset();
				} 
				catch ( final Exception e ) {
					recorder.recordBuffer = new ExposedByteStream();
				}
			}
			else {
				recorder.recordBuffer = new ExposedByteStream();
			}
			owner.recordControl = (RecordControl) this.owner.player
				.getControl( "RecordControl" );
			// Per MMAPI, the record stream must be set before startRecord.
			owner.recordControl
				.setRecordStream( this.owner.recordBuffer );
			owner.recordControl.startRecord();
			// The owner must also be a RecordTask. The callback runs only after startRecord
			// returns.
			final RecordTask task = this.owner;
			task.fireStart();
		}
		catch ( final IOException e ) {
			// Every failure path clears the recording flag and reports through onError.
			// OutOfMemoryError is included.
			owner.recording = false;
			owner.onError( e );
		}
		catch ( final MediaException e ) {
			owner.recording = false;
			owner.onError( e );
		}
		catch ( final OutOfMemoryError e ) {
			owner.recording = false;
			owner.onError(e);
		}
		catch (final NullPointerException e)
		{
			owner.recording = false;
			owner.onError(e);
		}
		catch (final Exception e)
		{
			owner.recording = false;
			owner.onError(e);
		}
	}

}
