// Stand-in for the handset's media device, which MicroEmulator 2.0.4 lacks: a JSR-135 player that
// keeps the player states and tells its listeners of each change. Made by silent(), it plays a
// received clip without sound (the host has no sound line) and ends it after the clip's length.
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

class DevicePlayer implements Player {
    private final Vector listeners = new Vector();
    private final String contentType;
    private final long duration;
    private int state = UNREALIZED;
    private long mediaTime;
    private long startedAt;

    DevicePlayer(String contentType, long duration) {
        this.contentType = contentType;
        this.duration = duration;
    }

    /** The clip is decoded to learn its length in microseconds; bytes that don't decode are refused. */
    static DevicePlayer silent(byte[] data, String type) throws MediaException {
        try {
            if ("audio/midi".equals(type)) {
                return new DevicePlayer(type, MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength());
            }
            AudioInputStream clip = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
            return new DevicePlayer(type, (long) (clip.getFrameLength() * 1000000L / clip.getFormat().getFrameRate()));
        } catch (Exception e) {
            throw new MediaException("Cannot decode " + type + ": " + e.getMessage());
        }
    }

    final void notifyListeners(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    public void realize() {
        checkOpen();
        if (state < REALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state < PREFETCHED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() {
        prefetch();
        if (state == STARTED) {
            return;
        }
        state = STARTED;
        startedAt = System.currentTimeMillis();
        notifyListeners(PlayerListener.STARTED, new Long(mediaTime));
        if (duration != TIME_UNKNOWN) {
            final long run = startedAt;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep((duration - mediaTime) / 1000);
                    } catch (InterruptedException e) {
                    }
                    endOfMedia(run);
                }
            }.start();
        }
    }

    synchronized void endOfMedia(long run) {
        if (state == STARTED && startedAt == run) {
            state = PREFETCHED;
            mediaTime = duration;
            notifyListeners(PlayerListener.END_OF_MEDIA, new Long(duration));
        }
    }

    public synchronized void stop() {
        checkOpen();
        if (state == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
            notifyListeners(PlayerListener.STOPPED, new Long(mediaTime));
        }
    }

    public void deallocate() {
        stop();
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            notifyListeners(PlayerListener.CLOSED, null);
        }
    }

    public long setMediaTime(long now) {
        mediaTime = now;
        startedAt = System.currentTimeMillis();
        return now;
    }

    public long getMediaTime() {
        long now = state == STARTED ? mediaTime + (System.currentTimeMillis() - startedAt) * 1000 : mediaTime;
        return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return contentType;
    }

    /** The clip plays once. */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control getControl(String name) {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("Player is not realized");
        }
        return null;
    }

    public Control[] getControls() {
        return new Control[0];
    }
}
