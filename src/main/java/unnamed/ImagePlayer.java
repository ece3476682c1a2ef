/*
 * Wraps an image stream as a Player. prefetch reads the whole stream into the ImageControl's data,
 * and getControl("ImageControl") hands that control out, so callers prefetch before reading the
 * image bytes. start and stop only notify the registered listeners, synchronously on the caller's
 * thread. The other lifecycle and timing methods do nothing and return zero or null.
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

public final class ImagePlayer implements Player {
	
	private InputStream stream;
	private ImageControl imageControl;
	private Vector listeners;

	private String contentType;

	public ImagePlayer(InputStream stream, String contentType) {
		this.listeners = new Vector();
		this.stream = stream;
		this.imageControl = new ImageControl();
		this.contentType = contentType;
	}
	
	public final void addPlayerListener(PlayerListener l) {
		listeners.addElement(l);
	}
	
	public final void close() {
	}
	
	public final void deallocate() {
	}
	
	public final String getContentType() {
		return this.contentType;
	}
	
	public final long getDuration() {
		return 0;
	}
	
	public final long getMediaTime() {
		return 0;
	}

	public final int getState() {
		return 0;
	}

	public final TimeBase getTimeBase() {
		return null;
	}

	/**
	 * Reads in 300-byte chunks until read returns -1, so the byte array holds the entire stream.
	 * The stream is closed in finally whether the copy succeeds or fails, and any failure is
	 * printed and rethrown as a MediaException carrying its message.
	 */
	public final void prefetch() throws MediaException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte data[] = new byte[300];
			int read;

			while ((read = stream.read(data)) != -1) {
				bytes.write(data, 0, read);
			}

			imageControl.data = bytes.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
			throw new MediaException(e.getMessage());
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (Exception e) {
				}
		}
	}

	public final void realize() {
	}

	public final void removePlayerListener(PlayerListener l) {
		listeners.removeElement(l);
	}	

	public final void setLoopCount(int count) {
	}
	
	public final long setMediaTime(long now) {
		return 0;
	}
	
	public final void setTimeBase(TimeBase master) {
	}

	public final void start() {
		this.notifyListeners(PlayerListener.STARTED);
	}
	
	public final void stop() {
		this.notifyListeners(PlayerListener.STOPPED);
	}
	
	/**
	 * Matching is exact and case-sensitive, so any other type name yields null.
	 */
	public final Control getControl(String controlType) {
		if (controlType.equals("ImageControl")) {
			return this.imageControl;
		}
		return null;
	}
	
	public final Control[] getControls() {
		return null;
	}


	private void notifyListeners(String event) {
		for (int ix = 0; ix < listeners.size(); ++ix) {
			((PlayerListener) listeners.elementAt(ix)).playerUpdate(this, event, null);
		}
	}


}
