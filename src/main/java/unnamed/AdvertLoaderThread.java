/*
 * Background thread that fetches an advert for the owner's channel and adds it to the chat as a
 * message.
 */
package unnamed;

final class AdvertLoaderThread extends Thread {

	private final ChatScreen owner;

	public final void run() {
		// Any Throwable, errors included, is swallowed, so a failed fetch leaves the chat
		// unchanged.
		try {
			if (owner.channel == null) {
				return;
			}

			Message adv = 			
				AdvertManager.getInstance().fetchAdvert(owner.channel);
			
			StringBuffer sb = new StringBuffer();
			sb.append("AdvertThread.run: ");
			sb.append(adv);
			sb.toString();
			
			if (adv != null) {
				owner.addMessage(adv);
			}
		}
		catch (Throwable tw) { }
	}

	private AdvertLoaderThread(ChatScreen owner, byte obelix) {
		this.owner = owner;
	}
	AdvertLoaderThread(ChatScreen owner) {
		this(owner, (byte)0);
	}
}
