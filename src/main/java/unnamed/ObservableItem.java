/*
 * Abstract base for items with a level, a count and a status; setLevel, setCount and setStatus
 * notify the registered Callback observers. increment changes the count without notifying them.
 * Subclasses supply the name, time, kind and presence checks.
 */
package unnamed;

import java.util.Vector;

public abstract class ObservableItem implements DeviceType, MemberRole {
	/**
	 * Sentinel status; getStatus reports it as null, and only this exact instance matches.
	 */
	public static final GeoPoint NO_STATUS;
	private int count;
	private boolean dirty;
	private int level;
	private Vector observers;
	public GeoPoint status;

	public abstract long getTime();

	public abstract boolean isOnline();

	public abstract boolean isIdle();

	public abstract boolean isBusy();

	public abstract String getName();

	public abstract String getDisplayName();

	public abstract ErrorCode getDetails();

	public abstract int getKind();

	public abstract int compareWith(ObservableItem observableItem);

	static {
		NO_STATUS = new GeoPoint(null, 0.0d, 0.0d, null, 0.0d, null, null, null);
	}

	public final void setLevel(int level) {
		this.level = level;
		notifyObservers();
	}

	public final int getLevel() {
		return this.level;
	}

	public final void addObserver(Callback observer) {
		// The list is created on first use, and an observer already present is not added twice.
		if (this.observers == null) {
			this.observers = new Vector();
		}
		if (!this.observers.contains(observer)) {
			this.observers.addElement(observer);
		}
	}

	public final void removeObserver(Callback observer) {
		if (this.observers != null) {
			this.observers.removeElement(observer);
		}
	}

	public final int getCount() {
		return this.count;
	}

	public final void increment() {
		this.count++;
	}

	public final void setCount(int count) {
		this.count = count;
		notifyObservers();
	}

	public final void notifyObservers() {
		if (this.observers != null) {
			// Walking from the end means an observer that removes itself during handle does not
			// cause the next one to be skipped.
			for (int i = this.observers.size() - 1; i >= 0; i--) {
				((Callback) this.observers.elementAt(i)).handle(this);
			}
		}
	}

	public final void refreshDirty() {
		// An item that is not idle is marked dirty; clearDirty resets the flag.
		this.dirty = !isIdle();
	}

	public final void clearDirty() {
		this.dirty = false;
	}

	public final boolean isDirty() {
		return this.dirty;
	}

	public final void setStatus(GeoPoint status) {
		this.status = status;
		notifyObservers();
	}

	public final GeoPoint getStatus() {
		// NO_STATUS marks an explicitly absent status
		if (this.status == NO_STATUS) {
			return null;
		}
		return this.status;
	}
}
