/*
 * A mutable profile record whose fields start at markers meaning unknown: null for strings and
 * arrays, -100 for the UTC offset, -2 for the date-of-birth parts and the spoken language, and 0
 * for the rest. Setters check their input and silently ignore bad values, leaving the field as it
 * was. mergeFrom copies only the other profile's fields that differ from these markers, so a
 * partly filled profile can update a fuller one. toString renders every field as text.
 */
package unnamed;

public final class UserProfile {
	public String firstName;
	public String middleName;
	public String surname;
	public String about;
	public String[] urls;
	public String[] tags;
	public int utcOffset;
	public int sex;
	public int relationshipStatus;
	public int after;


	public int dobDay;
	public int dobMonth;
	public int dobYear;
	public int dobFlag;

	public int spokenLanguage;
	public int accessControl;

	public GeoPoint homeLocation = null;

	public UserProfile()
	{
	    firstName = null;
	    middleName = null;
	    surname = null;
	    about = null;
	    urls = null;
	    tags = null;

	    utcOffset = -100; // -100 marks an unset offset
	    sex = 0; //0,1,2
	    relationshipStatus = 0;
	    after = 0;
	    // -2 in each date part means no date of birth is known, and mergeFrom tests for exactly
	    // this value.
	    dobDay = -2;
	    dobMonth = -2;
	    dobYear = -2;

	    dobFlag = 0;
	    // spokenLanguage also starts at -2, outside the 1 to 45 range that setSpokenLanguage
	    // accepts.
	    spokenLanguage = -2;

	    accessControl = 0;
	}

	public void setFirstName(String val) {
	    // null passes isSane and clears the field. A blank string such as "  " is rejected and the
	    // old value stays. Accepted text is trimmed.
	    if (!isSane(val))
	    {
	        new StringBuffer().append("setFirstName: String not sane. '").append(val).append("' Not setting.").toString();
	        return;
	    }
	    val = (val != null) ? val.trim() : val;
	    this.firstName = val;
	}
	public void setMiddleName(String val) {
	    if (!isSane(val))
	    {
	        new StringBuffer().append("setMiddleName: String not sane. '").append(val).append("' Not setting.").toString();
	        return;
	    }
	    val = (val != null) ? val.trim() : val;
	    this.middleName = val;
	}
	public void setSurname(String val) {
	    if (!isSane(val))
	    {
	        new StringBuffer().append("setSurname: String not sane. '").append(val).append("' Not setting.").toString();
	        return;
	    }
	    val = (val != null) ? val.trim() : val;
	    this.surname = val;
	}
	public void setAbout(String val) {
	    if (!isSane(val))
	    {
	        new StringBuffer().append("setAbout: String not sane. '").append(val).append("' Not setting.").toString();
	        return;
	    }
	    val = (val != null) ? val.trim() : val;
	    this.about = val;
	}
	public void setUrls(String[] val) {
	    // null is ignored, so the arrays cannot be cleared here; the array reference is stored as
	    // given, not copied.
	    if (val == null)
	    {
	        return;
	    }
	    else
	    {
	        this.urls = val;
	    }
	}
	public void setTags(String[] val) {
	    if (val == null)
	    {
	        return;
	    }
	    else
	    {
	        this.tags = val;
	    }
	}
	public void setSex(int val) {
	    // Only 0, 1 and 2 are accepted.
	    if (val < 0 || val > 2)
	    {
	        new StringBuffer().append("setSex: Value ").append(val).append(" out of range. Not setting.").toString();
	        return;
	    }
	    this.sex = val;
	}

	public void setRelationshipStatus(int val) {
	    // Any non-negative value is accepted; there is no upper bound.
	    if (val < 0)
	    {
	        new StringBuffer().append("setRelationshipStatus: Value ").append(val).append(" out of range. Not setting.").toString();
	        return;
	    }
	    this.relationshipStatus = val;
	}

	public void setAfter(int val) {
	    if (val < 0)
	    {
	        new StringBuffer().append("setAfter: Value ").append(val).append(" out of range. Not setting.").toString();
	        return;
	    }
	    this.after = val;
	}

	public void setDateOfBirth(int dobDay, int dobMonth, int dobYear) {
	    // All three parts are checked before any is stored, so one bad part leaves the whole date
	    // unchanged. Day and month are checked separately, so day 31 with month 2 passes.
	    if (dobDay > 31 || dobDay <= 0)
	    {
	        new StringBuffer().append("setDateOfBirth(dobDay): Value ").append(dobDay).append(" out of range. Not setting.").toString();
	        return;
	    }
	    if (dobMonth > 12 || dobMonth <= 0)
	    {
	        new StringBuffer().append("setDateOfBirth(dobMonth): Value ").append(dobMonth).append(" out of range. Not setting.").toString();
	        return;
	    }
	    if (dobYear <= 0)
	    {
	        new StringBuffer().append("setDateOfBirth(dobYear): Value ").append(dobYear).append(" out of range. Not setting.").toString();
	        return;
	    }

	    this.dobDay = dobDay;
	    this.dobMonth = dobMonth;
	    this.dobYear = dobYear;
	}

	 public void setDateOfBirthFlag(int dobFlag) {
	    if (dobFlag < 0)
	    {
	        new StringBuffer().append("setDateOfBirthFlag: Value ").append(dobFlag).append(" out of range. Not setting.").toString();
	        return;
	    }
	    this.dobFlag = dobFlag;
	}

	public void setSpokenLanguage(int spokenLanguage) {
	    // Accepts 1 to 45; 0 and 46 are both rejected.
	    if (spokenLanguage <= 0 || spokenLanguage >= 46)
	    {
	        new StringBuffer().append("setSpokenLanguage: Value ").append(spokenLanguage).append(" out of range.").toString();
	        return;
	    }
	    this.spokenLanguage = spokenLanguage;
	}

	private static boolean isSane(String extension) {
	    if (extension == null)
	    {
	        return true;
	    }
	    if (extension.trim().length() == 0)
	    {
	        return false;
	    }
	    else
	    {
	        return true;
	    }
	}

	/**
	 * Merge, preferring param over member, any non default fields from a UserProfile
	 * over this.
	 * Return true if changes have been made.
	 */
	public boolean mergeFrom(UserProfile from) {
	    // from must not be null, since its fields are read directly. A field equal to its marker
	    // is never merged, so, for example, sex cannot be set back to 0 this way.
	    boolean changed = false;
	    if (from.firstName != null)
	    {
	        this.firstName = from.firstName;
	        changed = true;
	    }
	    if (from.middleName != null)
	    {
	        this.middleName = from.middleName;
	        changed = true;
	    }
	    if (from.surname != null)
	    {
	        this.surname = from.surname;
	        changed = true;
	    }
	    if (from.about != null)
	    {
	        this.about = from.about;
	        changed = true;
	    }
	    if (from.urls != null)
	    {
	        this.urls = from.urls;
	        changed = true;
	    }
	    if (from.tags != null)
	    {
	        this.tags = from.tags;
	        changed = true;
	    }
	    if (from.utcOffset != -100)
	    {
	        this.utcOffset = from.utcOffset;
	        changed = true;
	    }
	    // 0 is the unset marker for sex, so only 1 or 2 is copied.
	    if (from.sex != 0)
	    {
	        this.sex = from.sex;
	        changed = true;
	    }
	    if (from.relationshipStatus != 0)
	    {
	        this.relationshipStatus = from.relationshipStatus;
	        changed = true;
	    }
	    if (from.after != 0)
	    {
	        // A negative after value is stored as 0 (for example, -3 becomes 0) and still counts
	        // as a change.
	        if (from.after < 0)
	        {
	            this.after = 0;
	        }
	        else
	        {
	            this.after = from.after;
	        }
	        changed = true;
	    }
	    if (from.dobDay != -2)
	    {
	        this.dobDay = from.dobDay;
	        changed = true;
	    }
	    if (from.dobMonth != -2)
	    {
	        this.dobMonth = from.dobMonth;
	        changed = true;
	    }
	    if (from.dobYear != -2)
	    {
	        this.dobYear = from.dobYear;
	        changed = true;
	    }
	    if (from.dobFlag != 0)
	    {
	        if (from.dobFlag < 0)
	        {
	            this.dobFlag = 0;
	        }
	        else
	        {
	            this.dobFlag = from.dobFlag;
	        }
	        changed = true;
	    }
	    if (from.spokenLanguage != -2)
	    {
	        this.spokenLanguage = from.spokenLanguage;
	        changed = true;
	    }
	    if (from.accessControl != 0)
	    {
	        this.accessControl = from.accessControl;
	        changed = true;
	    }

	    if (from.homeLocation != null)
	    {
	        // The GeoPoint reference is shared, not copied, as are the arrays above.
	        this.homeLocation = from.homeLocation;
	        changed = true;
	    }
	    return changed;
	}

	private static String formatArray(String baseName, String[] array) {
		// Each element is prefixed with ", " so the result can follow earlier fields. Tags
		// {"a","b"} give ", mTags[0]=a, mTags[1]=b", and a null or empty array adds nothing.
		String val = "";
		if (array != null && array.length != 0)
			for (int i = 0; i < array.length; i++)
				val = new StringBuffer().append(val).append(", ").append(baseName).append("[").append(i).append("]=").append(array[i]).toString();

		return val;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// super.toString() is Object's version, so the class name and hash come before the
		// bracketed fields.
		buffer.append(super.toString()).append(" [");

		buffer.append("mAbout=").append(this.about);
		buffer.append(", mAccessControl=").append(this.accessControl);
		buffer.append(", mAfter=").append(this.after);
		buffer.append(", mDobDay=").append(this.dobDay);
		buffer.append(", mDobFlag=").append(this.dobFlag);
		buffer.append(", mDobMonth=").append(this.dobMonth);
		buffer.append(", mDobYear=").append(this.dobYear);

		buffer.append(", mFirstName=").append(this.firstName);
		// A missing home location prints as Unknown rather than null.
		buffer.append(", mHomeLocation=").append(this.homeLocation != null ? this.homeLocation.toString() : "Unknown");
		buffer.append(", mMiddleName=").append(this.middleName);
		buffer.append(", mRelStatus=").append(this.relationshipStatus);

		buffer.append(", mSex=").append(this.sex);
		buffer.append(", mSurname=").append(this.surname);

		buffer.append(formatArray("mTags", this.tags));
		buffer.append(formatArray("mUrls", this.urls));
		buffer.append(", mUtcOffset=").append(this.utcOffset);

		buffer.append("]");
		return buffer.toString();
	}
}
