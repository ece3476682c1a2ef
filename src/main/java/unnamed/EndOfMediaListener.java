/*
 * Closes a Player when it reports end of media, so it is released after playback; any failure
 * while closing is only printed.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class EndOfMediaListener implements PlayerListener {
	public final void playerUpdate(final Player player, final String event, final Object eventData) {
		if("endOfMedia".equals(event)) {
			try  {
				player.close();
			}
			catch(final Exception e) {
				new StringBuffer().append("PlayerListener E:").append(e.toString()).toString();
				e.printStackTrace();
			}
		}
	}
}
