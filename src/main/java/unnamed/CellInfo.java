/*
 * Holds one mobile cell reading: four identifiers read as longs plus a signal strength that starts
 * at -110. Equality and hashing cover all five fields, so two readings of the same cell with
 * different strengths are not equal. isValid only checks the four identifiers.
 */
package unnamed;

public final class CellInfo {

	public long mcc;
	public long mnc;
	public long lac;
	public long cid;
	public long signalStrength;

	public CellInfo(long mcc, long mnc, long lac, long cid) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
		// Every new reading starts at -110 until a caller assigns a measured value to the public
		// field.
		this.signalStrength = -110;
	}

	/**
	 * A cell is valid when every part was read as a non-negative number.
	 */
	public final boolean isValid() {
		return this.mcc >= 0 && this.mnc >= 0 && this.lac >= 0 && this.cid >= 0;
	}

	public final String toString() {
		return super.toString() + " [CID=" + this.cid + ", LAC=" + this.lac
				+ ", MCC=" + this.mcc + ", MNC=" + this.mnc
				+ ", mSignalStrength=" + this.signalStrength + "]";
	}

	public final int hashCode() {
		// Each long is folded to an int by XOR-ing its high 32 bits into its low bits, then
		// combined with multiplier 31. For example, cid 5 gives 31 + 5 = 36 before lac is mixed
		// in.
		int i = 31 + (int) (this.cid ^ this.cid >>> 32);
		i = 31 * i + (int) (this.lac ^ this.lac >>> 32);
		i = 31 * i + (int) (this.mcc ^ this.mcc >>> 32);
		i = 31 * i + (int) (this.mnc ^ this.mnc >>> 32);
		i = 31 * i + (int) (this.signalStrength ^ this.signalStrength >>> 32);
		return i;
	}

	public final boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof CellInfo))
			return false;
		CellInfo other = (CellInfo) object;
		if (this.cid != other.cid)
			return false;
		if (this.lac != other.lac)
			return false;
		if (this.mcc != other.mcc)
			return false;
		if (this.mnc != other.mnc)
			return false;
		if (this.signalStrength != other.signalStrength)
			return false;
		return true;
	}
}
