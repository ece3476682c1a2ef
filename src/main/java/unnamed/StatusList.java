/*
 * Offers four statuses with the first selected. setStatus selects the entry that matches a new
 * wrapper, and getStatus unwraps the current one.
 */
package unnamed;

public final class StatusList extends OptionList implements StatusSelector {
	public StatusList() { super(new Object[] { new OnlineStatusItem(StatusConstants.ONLINE), new OnlineStatusItem(StatusConstants.AWAY), new OnlineStatusItem(StatusConstants.INVISIBLE), new OnlineStatusItem(StatusConstants.BUSY) }, 0); }
	public final void setStatus(OnlineStatus status) { set(new OnlineStatusItem(status)); }
	public final OnlineStatus getStatus() { return ((OnlineStatusItem) current.value).status; }
}
