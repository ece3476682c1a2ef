package unnamed;

import java.util.Vector;

/**
 * Receives message transfers and group membership events on behalf of a
 * {@link MessageManager}.
 */
public final class ChatEventHandler implements DownloadListener {

	/**
	 * The message manager this handler works for.
	 */
	public final MessageManager host;

	public final void onTimeout(long messageId) {
	}

	/**
	 * Merges or resolves an incoming message and, once it is complete,
	 * stores it and updates the unread counts.
	 *
	 * @see unnamed.DownloadListener#onTransfer(unnamed.Message)
	 */
	public final void onTransfer(Message incoming) {
		try {
			AdvertManager advertService = AdvertManager.getInstance();
			// A serverId of -1 means the message is resolved through the conversation store.
			// Otherwise it is a chunk for a cached message, and it is dropped if that message is
			// not cached.
			boolean isRestored = incoming.serverId == -1L;
			Message message = null;
			Message result;

			if (!isRestored) {
				if ((message = (Message) host.cache
						.get(new Long(incoming.serverId))) == null) {
					return;
				}

				result = mergeChunk(message, incoming);
			} else {
				Member peer = incoming.getPeer();
				result = host.conversationStore.processTransfer(incoming, peer);
			}

			if (result != null) {
				// outgoing marks a complete message here. mergeChunk copies it from the chunk and
				// also forces it after running out of memory.
				if (incoming.outgoing) {
					host.cache.remove(new Long(incoming.messageId));
					result.state = 2;
					int messageIndex = host.getMessageCount();
					Member peer = result.getPeer();
					MessageCollection timestampVector;
					// The unread count is the capacity of the peer's message list before this
					// message is stored, or 0 if the peer has none.
					int unreadBeforeAdd = (timestampVector =
							(MessageCollection) host.conversationStore.entries.get(peer)) == null
							? 0
							: timestampVector.capacity();

					// Increment
					result.recipient.incrementRelations();
					result.sender.incrementRelations();
					if (peer.isOwner()) {
						peer.incrementRelations();
					}

					peer.setUnreadCount(unreadBeforeAdd);

					// Notify Message Manager.
					host.queueUpdate(peer, unreadBeforeAdd);

					boolean isSyncNeeded;
					// A sync is needed only when a registered handler consumes the check. The
					// message is then stored as acknowledged.
					if (host.messageQueue.listenerCount() == 0) {
						isSyncNeeded = false;
					} else {
						SyncCheck check = new SyncCheck(messageIndex, result);
						host.messageQueue.forEachListener(check);
						isSyncNeeded = check.consumed;
					}
					if (isSyncNeeded) {
						result.acknowledged = true;
					}

					host.conversationStore.acceptIfPresent(result, peer);
					MessageManager.dispatchMessageTo(host, result);

					if (isSyncNeeded) {
						// Decrement
						if (--unreadBeforeAdd <= 0) {
							unreadBeforeAdd = 0;
						}

						if (--messageIndex <= 0) {
							messageIndex = 0;
						}

						host.queueEvent(messageIndex, unreadBeforeAdd, peer);
						host.queueUpdate(peer, unreadBeforeAdd);
					}

					Member peer2;
					if ((peer2 = incoming.getPeer()) != null) {
						advertService.recordImpression(peer2);
					}

				} else if (message == null) {
					host.cache.put(new Long(incoming.messageId), result);
				}
			}
		} catch (OutOfMemoryError e) {
			host.conversationStore.clearAll();
			System.gc();
		}
	}

	public ChatEventHandler(MessageManager host) {
		this.host = host;
	}

	/**
	 * Appends chunk data to base. For example, 300 cached bytes plus a 200-byte chunk give a new
	 * 500-byte array. Progress is reported against totalSize, or the current length when totalSize
	 * is not positive, and is raised so received never exceeds it.
	 */
	private Message mergeChunk(Message base, Message chunk) {
		byte[] temp;
		byte[] chunkData;
		byte[] data;

		// Appends the chunk's data to the cached copy.
		if (chunk.data != null) {
			try {
				long finalSize = base.sizeBytes;
				if (finalSize <= 0L && base.data != null) {
					finalSize = (long) base.data.length;
				}

				int chunkLength;
				if ((chunkData = chunk.data) != null
						&& (chunkLength = chunkData.length) != 0) {
					int written = 0;

					if (base.data != null && base.data.length != 0) {
						temp = base.data;
						written = temp.length;
						data = new byte[written + chunkLength];
						System.arraycopy(temp, 0, data, 0, written);
					} else {
						data = new byte[chunkLength];
					}

					System.arraycopy(chunkData, 0, data, written,
							chunkLength);
					base.data = data;
				}

				base.outgoing = chunk.outgoing;
				long received = base.data != null ? (long) base.data.length : 0L;
				if (received > finalSize) {
					finalSize = received;
				}

				if (received > 0L) {
					MessageManager.notifyProgress(host, base, received, finalSize);
				}
			} catch (OutOfMemoryError e) {
				chunk.clearData();
				base.clearData();
				base.outgoing = true;
			}
		} else if (chunk.outgoing) {
			base.outgoing = true;
		}

		return base;
	}

	public final void onConnected(GroupSummary group) {
	}

	public final void onListReceived(GroupSummary group, Vector list) {
	}

	public final void onMessage(GroupSummary source,
	                            GroupContact member) {
		GroupSummary group;
		long userId;

		if (source == null || !host.enabled) {
			return;
		} else if ((group = host.groupStore
				.findById(source.id)) == null) {
			return;
		} else {
			userId = member.contactId;
			User user;
			onTransfer(MessageManager.createGroupMessage(host, user = host.outbox
					.getContactById(userId), null, -2, group));
		}
	}

	public final void onProgress(GroupSummary store, long userId) {
		GroupSummary group;
		User user;
		GroupContact groupContact;
		NamedOption privilege;
		if (store == null || !host.enabled) {
			return;
		}

		if ((group = host.groupStore
				.findById(store.id)) == null) {
			return;
		} else if (userId == host.settings.getUserId()) {
			return;
		} else {
			user = host.outbox.getContactById(userId);
			if ((groupContact = host.groupStore
					.getContact(store.id, -1L,
							userId)) == null) {
				privilege = ActionMapper.UNKNOWN;
			} else {
				privilege = groupContact.getAdminFlags();
			}

			if (privilege != ActionMapper.ADMIN) {
				if (user == null) {
					// An unknown user gets a placeholder carrying only the id.
					user = new User(userId);
				}

				onTransfer(MessageManager.createGroupMessage(host, user, null, -1, group));
			}

		}
	}

	public final void onRange(long groupId, long actorId, long targetId, NamedOption command) {
		GroupSummary group;
		User target = host.outbox.getContactById(targetId);
		User actor = host.outbox.getContactById(actorId);
		if ((group = host.groupStore
				.findById(groupId)) != null) {
			Message message;
			if ((message = MessageManager.createGroupMessage(host, actor, target, command.code, group)) != null
					) {
				this.onTransfer(message);
			}

		} else {
			(new StringBuffer()).append("Admin command '").append(command).append("' cannot be performed on none existant group ").append(groupId).append(".").toString();
		}
	}

	public final void onDisconnected(GroupSummary group) {
	}
}
