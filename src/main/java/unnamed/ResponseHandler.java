package unnamed;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Files incoming messages into the cache, joins fragments kept between calls, and turns finished
 * Speex audio into WAV.
 */
public final class ResponseHandler {
	private MediaCache cache;
	
	/**
	 * Register a new ChatMessage response by the server.
	 */
	public final void handleResponse(ChatMessage message) {
		final SessionManager context = SessionManager.getInstance();
		final Contact self = context.getSession();
		try {
			Contactable holder = message.peer;
			if (holder == null) {
				// discard message without holder.
				return;
			}
			
			// messages from the current user are filed under the recipient.
			if (self != null && self.id
					== holder.getId()) {
				holder = message.recipient;
			}
			
			// cache the message.
			long newOwnerId = message.position;
			// An ownerId of -1 means there is no earlier fragment. Any other value needs the
			// earlier part still held in the fragment cache.
			boolean own = (newOwnerId == -1);
			if (!own) {
				// this message was cached in a previous fragment.
				Long ownKey = new Long(message.position);
				if (MediaCache.getFsCache().get(ownKey) == null) {
					// the message was already discarded
					return;
				}
				message = MediaCache.deduplicate(message);
			}
			
			// Filed and handed to the open chat under the UI lock (once there is a UI), which
			// openChat holds while it copies the queue, so a message reaches the chat once.
			if (own) synchronized (GlobalRef.instance != null ? Component.lock : this) {
				MediaCache.storeOf(cache).addMessage(message, holder);
				
				final int count = cache.getTotalSize();
				int pending = 0;
				final MessageQueue entry = (MessageQueue) MediaCache
											   .storeOf(cache).contacts
												   .get(holder);
				if (entry != null)
					pending = entry.countPending();
				
				boolean handled = false;
				// onItem is called before the ||, so every listener is notified even after one has
				// handled the message.
				for (Enumeration e = MediaCache.getListeners().keys(); 
						e.hasMoreElements();) {
					handled = ((InputListener) e
							.nextElement())
							.onItem(count, message)
							|| handled;
				}

				if (handled) {
					cache.clearFor(holder);
				} else {
					holder.setPendingCount(pending);
				}
			}
			
			// A complete message leaves the fragment cache. An incomplete one is stored by id for
			// the next fragment.
			if (message.urgent) {
				MediaCache.getFsCache().remove(new Long(message.id));
				// when the message is complete, remove from cache
				if (message.mimeType == null) {
					// With no content type, the message gets status 4 and is not decoded.
					message.setState(4);
					return;
				}
				
				if (message.data == null)
					message.data = new byte[0];
				
				if (message.mimeType.equals("audio/x-speex")
					|| message.mimeType
						   .equals("audio/speex")) {
					// decode speex streams
					message.state = 6;
					message.setState(6);
					try {
						message.data = ChatMessage.transcodeAudio(message.data);
						message.setMimeType("audio/wav");
					} catch (IOException ex) {
						ex.printStackTrace();
					} catch (OutOfMemoryError e) {
						message.data = new byte[1];
						message.setMimeType("text/plain");
						message.setState(7);
						return;
					}
				}
				
				message.setState(2);
			} else {
				// store
				MediaCache.getFsCache().put(new Long(message.id), message);
			}
		} catch (OutOfMemoryError e) {
			// dump cache
			cache.collect();
		}
	}
	
	public ResponseHandler(MediaCache cache) {
		this.cache = cache;
	}
}
