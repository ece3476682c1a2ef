// Stand-in for the JSR-135 PlayerListener: MicroEmulator 2.0.4's copy lacks the recording and size
// constants. It must come ahead of microemu-midp at compile time; the constants are inlined, so the
// emulator's own interface serves at run time.
package javax.microedition.media;

public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String DURATION_UPDATED = "durationUpdated";
    String DEVICE_UNAVAILABLE = "deviceUnavailable";
    String DEVICE_AVAILABLE = "deviceAvailable";
    String VOLUME_CHANGED = "volumeChanged";
    String ERROR = "error";
    String CLOSED = "closed";
    String SIZE_CHANGED = "sizeChanged";
    String RECORD_STARTED = "recordStarted";
    String RECORD_STOPPED = "recordStopped";

    void playerUpdate(Player player, String event, Object eventData);
}
