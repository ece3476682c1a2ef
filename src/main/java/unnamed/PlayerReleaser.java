package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.media.Player;

/**
 * Releases what a capture worker held (its player, and with releaseAll also the stream and the
 * connection) on a thread of its own, so the caller does not wait for the device.
 */
final class PlayerReleaser extends Thread {
    private final Player player;
    private final int channel;
    private final boolean releaseAll;
    private final InputStream stream;
    private final Connection connection;
    private final MediaCapture owner;

    PlayerReleaser(Player player, int channel, boolean releaseAll, InputStream stream, Connection connection, MediaCapture owner) {
        this.player = player;
        this.channel = channel;
        this.releaseAll = releaseAll;
        this.stream = stream;
        this.connection = connection;
        this.owner = owner;
    }

    public final void run() {
        if (player != null) {
            try {
                player.close();
            } catch (Throwable e) {
            }
        }
        if (releaseAll) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Throwable e) {
            }
        }
    }
}
