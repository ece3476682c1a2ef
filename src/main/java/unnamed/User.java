package unnamed;

/**
 * Fields set to -1 or null mean "unknown"; mergeFrom copies only known values from the other
 * object.
 */
public final class User extends Member
{
	private String upperNickname = null;
	
	public String username = null;
	
    public String nickname = null;
    
    public String statusMessage = null;

    public int deviceType = -1;
    
    public int state = -1;
    
    public UserProfile extProfile = null;
   
    private NamedIdentifier onlineStatus = null;
    
    private int personalContact = -1;
    
    public int bridgeLevel = -1;
	
	public int rank = -1;

    public User(final long id)
    {
    	this(id, -1L);
    }
    
    public User(final long id, final long bridgeId)
    {
    	super(id, bridgeId);
    }
    
    /**
	 * Merge other attributes with this object
	 */
	public final boolean mergeFrom(final Member member)
	{
		// Base fields are merged first; a null, identical or non-User argument returns only the
		// base result.
		boolean modified = super.mergeFrom(member);
		if (member == null || this == member || !(member instanceof User))
		{
			return modified;
		}
		
		final User user = ((User)member);

		if (user.rank != -1)
		{
			rank = user.rank;
			modified = true;
		}
		
		// Unlike the other int fields, any negative bridgeLevel counts as unknown, not just -1.
		if (user.bridgeLevel >= 0)
		{
			bridgeLevel = user.bridgeLevel;
			modified = true;
		}
		
		if (user.onlineStatus != null)
		{
			onlineStatus = user.onlineStatus;
			modified = true;
		}
		
		if (user.username != null)
		{
			username = user.username;
			modified = true;
		}
		
		if (user.state != -1)
		{
			state = user.state;
			modified = true;
		}
		
		if (user.deviceType != -1)
		{
			deviceType = user.deviceType;
			modified = true;
		}
		
		if (user.statusMessage != null)
		{
			statusMessage = user.statusMessage;
			modified = true;
		}
		
		if (user.nickname != null)
		{
			nickname = user.nickname;
			// The sort key travels with the nickname; it stays null if the other object never went
			// through setNickname.
			upperNickname = user.upperNickname;
			modified = true;
		}
		
		if (user.personalContact != -1)
		{
			personalContact = user.personalContact;
			modified = true;
		}

		// A null incoming profile never clears ours; an existing profile is merged into rather
		// than replaced.
		if (extProfile == null)
		{
			extProfile = user.extProfile;
			modified |= extProfile != null;
		}
		else if (user.extProfile != null)
		{
			modified |= extProfile.mergeFrom(user.extProfile);
		}
		
		return modified;
	}
	
    /**
     * Set the user rank
     */
	public final void setRank(final boolean rank)
	{
		this.rank = rank ? 1 : 0;
	}
	
    /**
     * Gets the user rank
     * 
     * @return true if the user is personal, false otherwise
     */
	public final boolean isPersonal()
	{
		return rank == 1;
	}

    /**
     * Gets the online status of the user based on their online status.
     */
    public final boolean isOnline()
    {
    	final NamedIdentifier presence = getPresence();
    	if (presence == Presence.ONLINE
    		|| presence == Presence.BUSY
    		|| presence == Presence.AWAY
    		|| presence == Presence.INVISIBLE)
    	{
    		return true;
    	}
    	return false;
    }

    /**
     * Gets the personalContact.
     */
    public final boolean isPersonalContact()
    {
        return personalContact == 1;
    }

    /**
     * Sets the personalContact.
     * 
     * @param personalContact The personalContact to set.
     */
    public final void setPersonalContact(final boolean personalContact)
    {
        this.personalContact = personalContact ? 1 : 0;
    }
    
	public final boolean isOwner()
	{
		return false;
	}
	
    /**
     * Gets the state.
     */
    public final int getType()
    {
    	final int amState = state;
        // Unknown state (-1) reads as type 0.
        return amState != -1 ? amState : 0;
    }

    /**
     * Get status.
     */
    public final NamedIdentifier getPresence()
    {
        // A status that was never set reads as OFFLINE.
        return onlineStatus == null ? Presence.OFFLINE : onlineStatus;
    }

    /**
     * Sets the online status.
     */
    public final void setOnlineStatus(final NamedIdentifier onlineStatus)
    {
    	new StringBuffer().append("setOnlineStatus:").append(onlineStatus).append(" - ").append(this).toString();
        this.onlineStatus = onlineStatus;
    }
  
    /**
     * Set the nickname and calculate the uppercase nickname to use for
     * comparison purposes.
     */
    public final void setNickname(final String nickname)
    {
    	this.nickname = nickname;
    	// Key comes from the display name, so with no nickname it falls back to username or ID
    	// text, e.g. nickname "bob" gives "BOB".
    	upperNickname = getDisplayName().toUpperCase();
	}

	/**
     * Gets whether the user is read-only.
     */
    public final boolean isReadOnly()
    {
        return false;
    }
	
	/**
	 * @return the display name for this user
	 */
	public final String getDisplayName()
	{
		// Order: non-empty nickname, then username (even if empty), then bridge name plus ID, then
		// ID alone, e.g. "<ID: 42>".
		if (nickname != null && nickname.length() > 0)
		{
			return nickname;
		}
		else if (username != null)
		{
			return username;
		}

		Bridge bridge = null;
		if ((bridge = getBridge()) != null)
		{
			final String displayName = bridge.getDisplayName();
			if (displayName != null)
			{
				return displayName + "<ID: " + id + ">";
			}
		}

		return "<ID: " + id + ">";
	}
	
	/**
	 * Get the profile tagline for this user
	 * 
	 * @return profile tagline (statusMessage) or null
	 */
	public final String getName()
	{
		return statusMessage;
	}

	/**
	 * Compare one user to another. Used for sorting.
	 * 
	 * @param member2 to compare
	 * @return 0 for equals, 1 for this > member2 or -1 for this < member2
	 */
	public final int compareWith(final Member member)
	{
		// This user sorts after null and after any GroupSummary; any other Member is cast to User.
		if (member == null)
		{
			return 1;
		}
		else if (member instanceof GroupSummary)
		{
			return 1;
		}
		final User user = ((User) member);

		// Offline is always "later" than all other states...
		if (user.onlineStatus != onlineStatus)
		{
			if (user.onlineStatus == Presence.OFFLINE || this.onlineStatus == Presence.OFFLINE)
			{
				if (user.onlineStatus == Presence.OFFLINE)
				{
					return -1;
				}
				return 1;
			}
		}
		
		// A missing sort key sorts after a present one; two missing keys compare equal.
		if (upperNickname == null || user.upperNickname == null)
		{
			if (upperNickname == user.upperNickname)
			{
				return 0;
			}
			return upperNickname == null ? 1 : -1;
		}

		return upperNickname.compareTo(user.upperNickname);
	}
	
    public final String toString()
    {
    	return super.toString()
    			+ " [ID:" + id
    			+ ",mNickname " + nickname
    			+ ", mUsername " + username
    			+ ", mOnlineStatus " + onlineStatus
    			+ ", mState " + state
    			+ ", mDeviceType " + deviceType
    			+ ", mPersonalContact " + personalContact
    			+ ", mBridge [" + getBridge()
    			+ "], mExtProfile [" + extProfile
    			+ "]]";
    }
	
	/**
	 * Unbridged users hash on id, folding its high and low 32 bits; bridged users also mix in
	 * bridgeId.
	 */
	public final int hashCode()
	{
	  int hash = 1;
	  if (super.bridgeId != -1L)
	  {
		  hash = hash * 31 + (int)super.bridgeId;
		  if (username != null)
		  {
			  hash = hash * 31 + (int)(id ^ (id >>> 32));
		  }
		  else
		  {
			  hash = hash * 31 + (int)(id ^ (id >>> 32));
		  }
	  }
	  else
	  {
		  hash = hash * 31 + (int)(id ^ (id >>> 32)); 
	  }
	  return hash;
	}
	
	/**
	 * Equal when ids match and the bridges are the same object or equal; two null bridges count as
	 * equal.
	 */
	public final boolean equals(Object o)
	{
		final boolean retValue;
		
		if (o instanceof User)
		{
			final User g = (User)o;
			if (id == g.id)
			{
				final Bridge bridge1 = getBridge();
				final Bridge bridge2 = g.getBridge();
				
				if (bridge1 == bridge2 || (bridge1 != null && bridge1.equals(bridge2))) 
				{
					retValue = true;
					return retValue;
				}
			}
		}
	
		retValue = false;
		return retValue;
	}

	/**
	 * Return the user's bridge level
	 */
	public final int getBridgeLevel()
	{
		// Unknown or negative levels read as 0.
		return bridgeLevel >= 0 ? bridgeLevel : 0;
	}
}
