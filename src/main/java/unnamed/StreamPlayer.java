/*
 * A Player that does no playback itself: prefetch drains the whole input stream into memory and
 * hands the bytes to a buffer control, which callers fetch with getControl("ImageControl"). start
 * and stop only tell registered listeners STARTED or STOPPED; timing, state and lifecycle methods
 * are empty or return 0 or null. Call prefetch before reading the control's data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;

final public class StreamPlayer implements Player
{
	private InputStream input;
	private ControlBuffer imageControl;
	
	private String contentType;
	
	private Vector listeners = new Vector();
	
	public StreamPlayer (InputStream inputStream, String string)
	{
		input = inputStream;
		imageControl = new ControlBuffer();
		contentType = string;
	}
	
	public final void addPlayerListener (PlayerListener listener)
	{
		listeners.addElement (listener);
	}
	
	public final void close() {}
	public final void deallocate() {}
	public final String getContentType() { return contentType; }
	public final long getDuration() throws IllegalStateException { return 0; }
	
	public final long getMediaTime() { return 0; }
	public final int getState() { return 0; }
	public final TimeBase getTimeBase() { return null; }
	
	public final void prefetch() throws MediaException
	{
		try
		{
			byte[] audio;
			{
				// Collects into a growing buffer because the stream length isn't known ahead; each
				// read takes at most 300 bytes.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();

				byte[] temp = new byte[300];
				int count;

				while( (count=input.read(temp)) != -1)
				{
					buffer.write (temp, 0, count);
				}
				audio = buffer.toByteArray();
			}
			
			imageControl.data = audio;
			
		} catch (Exception exc)
		{
			exc.printStackTrace();
			
			// Any read failure, including IOException, surfaces to the caller as a MediaException
			// carrying the original message.
			throw new MediaException (exc.getMessage());
		} finally
		{
			// The stream is closed whether or not reading succeeded, so prefetch consumes it once.
			if (input != null)
			{
				try
				{
					input.close();
				} catch (Exception ex) {}
			}
		}
	}
	
	public final void realize() {}
	
	public final void removePlayerListener (PlayerListener listener)
	{
		listeners.removeElement (listener);
	}
	
	public final void setLoopCount (int n1) {}
	
	public final long setMediaTime (long l)
		throws MediaException { return 0; }
	
	public final void setTimeBase (TimeBase timeBase)
		throws MediaException {}
	public final void start() { notifyListeners (PlayerListener.STARTED); }
	public final void stop() { notifyListeners (PlayerListener.STOPPED); }

	public final Control getControl (String string)
	{
		if (string.equals( "ImageControl"))
		{
			return imageControl;
		} else return null;
	}
	
	public final Control[] getControls() { return null; }
	
	private void notifyListeners (String event)
	{
		// Listeners get this player, the event name and no data, in the order they were added.
		for( int i=0; i<listeners.size(); i++)
		{
			((PlayerListener) listeners.elementAt( i)).playerUpdate( this, event, null);
		}
	}
}
