/*
 * Record of an id, name, byte content and version, with the array stored as passed.
 */
package unnamed;

public final class ContentRecord {

	public final long id;
	public final String name;
	public final byte[] bytes;
	public final int version;

	public ContentRecord(long id, String name, byte[] bytes, int version) {
		this.id = id;
		this.name = name;
		this.bytes = bytes;
		this.version = version;
	}
}
