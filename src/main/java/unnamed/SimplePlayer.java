/*
 * A minimal Player that only buffers its input stream: prefetch reads the stream fully into the
 * DataControl that getControl("ImageControl") returns, and start and stop just notify registered
 * listeners. Timing, state and lifecycle methods return fixed values or do nothing, and the
 * control receives the stream's bytes only in prefetch.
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

public final class SimplePlayer implements Player
{
    private InputStream input;
    private DataControl imageControl;
    private Vector listeners;
    private String contentType;

    public SimplePlayer(InputStream input, String contentType) {
        listeners = new Vector();
        this.input = input;
        imageControl = new DataControl();
        this.contentType = contentType;
    }

    public final void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public final void close() {
    }

    public final void deallocate() {

    }

    public final String getContentType() {
        return contentType;
    }

    public final long getDuration() {
        return 0L;
    }

    public final long getMediaTime() {
        return 0L;
    }

    public final int getState() {
        return 0;
    }

    public final TimeBase getTimeBase() {
        return null;
    }

    public final void prefetch() throws MediaException {
        byte[] data;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[300];
            int n;
            // Copies 300 bytes at a time until read returns -1, so a 1000-byte stream takes four
            // reads plus the final end-of-stream read.
            while ((n = input.read(buf)) != -1) {
                output.write(buf, 0, n);
            }
            data = output.toByteArray();
            imageControl.data = data;
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure, including an IOException from read, is rethrown as a MediaException
            // carrying the original message after the trace is printed.
            throw new MediaException(e.getMessage());

        } finally {
            // The stream is closed whether or not reading succeeded, and errors from close are
            // ignored so they cannot replace the result.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {

                }
            }
        }
    }

    public final void realize() {

    }

    public final void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);

    }

    public final void setLoopCount(int count) {

    }

    public final long setMediaTime(long time) {


        return 0L;
    }

    public final void setTimeBase(TimeBase base) {

    }

    public final void start() {
        // The string "started" matches PlayerListener.STARTED, and "stopped" below matches
        // STOPPED.
        notifyListeners("started");
    }

    public final void stop() {
        notifyListeners("stopped");
    }

    public final Control getControl(String name) {
        // Exact, case-sensitive match; any other name yields null, and a null name throws
        // NullPointerException.
        if (name.equals("ImageControl")) {
            return this.imageControl;
        } else {
            return null;
        }
    }

    public final Control[] getControls() {
        return null;
    }

    private void notifyListeners(String type) {
        // Listeners are called in the order they were added, with null event data.
        for (int i = 0; i < listeners.size(); ++i) {
            ((PlayerListener)listeners.elementAt(i)).playerUpdate(this, type, null);
        }

    }
}
