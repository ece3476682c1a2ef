/*
 * A group record built on Member: the id and the optional bridge id come from Member, and most
 * other fields hold -1 or null when unknown. mergeFrom lets Member merge its own part first, then
 * copies each field the other group knows, so a partial record can update a stored one. hashCode
 * and equals both key on id, name and bridge, and the display accessors turn the unknown markers
 * into usable defaults.
 */
package unnamed;

public final class GroupSummary extends Member {
	public String name;
	/**
	 * -1, null and Integer(-1) mean unknown here, and mergeFrom skips these markers so they never
	 * overwrite a known value.
	 */
	public long timestamp = -1L;
	public String shortDescription = null;
	public int memberCount = -1;
	public Boolean hidden = null;
	public Boolean locked = null;
	public Boolean muted = null;
	public Boolean enabled = null;
	public Boolean approved = null;
	public int rank = -1;
	public String description = null;
	public String url = null;
	private String avatarUrl = null;
	private String iconUrl = null;
	private String coverUrl = null;
    public Integer posts = new Integer(-1);
    public Integer views = new Integer(-1);
    public Integer likes = new Integer(-1);
    public Integer replies = new Integer(-1);
    public Integer score = new Integer(-1);

    public GroupSummary(long id, String name) {
    	// A bridge id of -1 means no bridge, so isReadOnly is false for groups built this way.
    	super(id,-1L);
		this.name = name;
    }

    public GroupSummary(long id, String name, long bridgeId) {
    	super(id,bridgeId);
		this.name = name;
    }

	public int getType() {
		return 0;
    }

	public int hashCode() {
		long group = id;
		long bridge = bridgeId;

		// Folds the 64-bit id into an int the usual Long way. With id 5, no bridge and a null name
		// the result is 31 + 5 = 36. The bridge counts only when it is positive, so -1 and 0 hash
		// alike.
		int result = 31 + (int)(group ^ group >>> 32);

		if (bridge > 0L) {
			result = 31 * result + (int)(bridge ^ bridge >>> 32);
        }
		if (name != null) {
			result = 31 * result + name.hashCode();
        }
		return result;
    }

	public int compareWith(Member o) {
		return -1;
    }

	public boolean equals(Object obj) {
		if (obj instanceof GroupSummary) {
			GroupSummary other = (GroupSummary) obj;

			// Names match when both are null or equal; the bridges are then compared through
			// getBridge rather than by raw bridge id.
			if ((this.id == other.id) && ((this.name == other.name) || ((this.name != null) && (this.name.equals(other.name))))) {
				Bridge bridge1 = getBridge();
				Bridge bridge2 = other.getBridge();

				if ((bridge1 == bridge2) || ((bridge1 != null) && (bridge1.equals(bridge2)))) {
					return true;
                }
            }
        }
		return false;
    }

	public boolean hasBridge() {
		return false;
    }

	public String getName() {
		return null;
    }

	public int getMemberCount() {
		// The -1 unknown count reads as 0 here, as does any other negative value.
		return this.memberCount > 0 ? this.memberCount : 0;
    }

	public String getDisplayName() {
		return name == null ? "" : name;
    }

	public boolean isReadOnly() {
		// Only a positive bridge id makes the group read-only; -1 and 0 do not.
		return super.bridgeId > 0L;
    }

	public boolean isOwner() {
		return true;
    }

	public boolean isHidden() {
		// A null flag falls back to a default: not hidden here, and enabled in isEnabled below.
		return hidden == null ? false : hidden;
    }

	public boolean isEnabled() {
		return enabled == null ? true : enabled;
    }

	public NamedIdentifier getPresence() {
		return Presence.ONLINE;
    }

	public boolean mergeFrom(Member from) {
		// Member merges its own fields first, and its result is kept even when the early returns
		// below skip the group fields.
		boolean changed = super.mergeFrom(from);

		if ((from == null) || (this == from)) {
			return changed;
        }
		if (!(from instanceof GroupSummary)) {
			return changed;
        }
		GroupSummary other = (GroupSummary) from;

		if (other.name != null) {
			this.name = other.name;
			changed = true;
		}
		if (other.shortDescription != null) {
			this.shortDescription = other.shortDescription;
			changed = true;
		}
		// 0 is a real count and is copied; only negative counts are treated as unknown.
		if (other.memberCount >= 0) {
			this.memberCount = other.memberCount;
			changed = true;
		}
		if (other.rank >= 0) {
			this.rank = other.rank;
			changed = true;
		}
		// Timestamps follow the same rule: any value from 0 up replaces ours.
		if (other.timestamp > -1L) {
			this.timestamp = other.timestamp;
			changed = true;
		}
		if (other.description != null) {
			this.description = other.description;
			changed = true;
		}
		if (other.locked != null) {
			this.locked = other.locked;
			changed = true;
		}
		if (other.hidden != null) {
			this.hidden = other.hidden;
			changed = true;
		}
		if (other.muted != null) {
			this.muted = other.muted;
			changed = true;
		}
		if (other.enabled != null) {
			this.enabled = other.enabled;
			changed = true;
		}
		if (other.approved != null) {
			this.approved = other.approved;
			changed = true;
		}
		if (other.url != null) {
			this.url = other.url;
			changed = true;
		}
		if (other.avatarUrl != null) {
			this.avatarUrl = other.avatarUrl;
			changed = true;
		}
		if (other.iconUrl != null) {
			this.iconUrl = other.iconUrl;
			changed = true;
		}
		if (other.coverUrl != null) {
			this.coverUrl = other.coverUrl;
			changed = true;
		}
        // The counters start as Integer(-1) objects, not null. So the -1 marker is skipped as well
        // as null.
        if (other.posts != null && other.posts.intValue() != -1) {
            this.posts = other.posts;
            changed = true;
        }
        if (other.views != null && other.views.intValue() != -1) {
            this.views = other.views;
            changed = true;
        }
        if (other.likes != null && other.likes.intValue() != -1) {
            this.likes = other.likes;
            changed = true;
        }
        if (other.replies != null && other.replies.intValue() != -1) {
            this.replies = other.replies;
            changed = true;
        }
        if (other.score != null && other.score.intValue() != -1) {
            this.score = other.score;
            changed = true;
        }
      return changed;
    }

	/**
	 * Trims the text before storing it and returns this so calls can be chained; null is stored as
	 * is, which clears the field.
	 */
	public GroupSummary setShortDescription(String shortDescription)
    {
        if (shortDescription != null)
            shortDescription = shortDescription.trim();
        this.shortDescription = shortDescription;
        return this;
    }

    /**
     * Trims the same way as setShortDescription, but returns nothing.
     */
    public void setDescription(String description)
    {
        if (description != null)
            description = description.trim();
        this.description = description;
    }

	public String toString() {
		// The short description appears only when it is set, and Member's own toString follows in
		// parentheses.
		String result = "Group ID:" + this.id;

		result = result + " ** Name:" + this.name;
		if (this.shortDescription != null) {
			result = result + " ** S Desc:" + this.shortDescription;
        }
		result = result + " ** Base: (" + super.toString() + ")";

		return result;
    }
}
