/*
 * Ordered list of named byte values whose binary form is the name, a zero byte, a 16-bit
 * big-endian length, and the data. Duplicates are kept, and lookups by name are case-insensitive
 * and return the first match. toBytes splits values longer than 65535 bytes into consecutive
 * chunks under one name, and parse joins them again. Typed getters parse the string form and fall
 * back on a missing or malformed value.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class PropertyBag {

	// needed for empty values
	private static final ByteSlice EMPTY = new ByteSlice(new byte[0]);

	// the stringify relevant bits..
	private static final StringBuffer charBuffer = new StringBuffer(32);


	/**
	 * The indexes passed to getName, getValue and getNested follow this insertion order.
	 */
	private Vector entries = new Vector(16);

	public PropertyBag() {
	}

	public PropertyBag(ByteSlice bytes) {
		parse(bytes);
	}

	// Allows arbitrary names, lengths dynamically determined.
	public final void addString(String name, String value) {
		try {
			// UTF-8 is tried first, with the platform default charset as the fallback.
			addEntry(name, new ByteSlice(value.getBytes("UTF-8")));
		}
		catch (UnsupportedEncodingException e) {
			addEntry(name, new ByteSlice(value.getBytes()));
		}
	}

	// Allows arbitrary names.
	public final void addNested(String name, PropertyBag nested) {
		// The nested bag is stored serialized and is rebuilt by getNested or getNestedPath.
		addEntry(name, new ByteSlice(nested.toBytes()));
	}

	public final void addEntry(String name, ByteSlice data) {
		try {
			// A null value is dropped, so size does not grow.
			if (data != null) {
				entries.addElement(new NamedEntry(name, data));
			}
		}
		catch (Exception e) {
			// ignored
		}
	}

	// Number of entries
	public final int size() {
		return entries.size();
	}

	public final String getName(int ix) {
		return ((NamedEntry) entries.elementAt(ix)).name;
	}

	public final ByteSlice getValue(int ix) {
		return ((NamedEntry) entries.elementAt(ix)).value;
	}

	public final boolean isEmpty() {
		if (entries.size() == 0) {
			return true;
		}
		return false;
	}

	private ByteSlice findEntry(String name) {
		for (int ix = 0; ix < entries.size(); ix++) {
			NamedEntry entry = (NamedEntry) entries.elementAt(ix);
			// For example, "Id" finds an entry stored as "ID".
			if (name.equalsIgnoreCase(entry.name)) {
				return entry.value;
			}
		}
		return null;
	}

	public final long getLong(String name) {
		String valueString = getString(name);
		if (valueString == null) {
			// A return of -1 means a missing or unparsable value, which cannot be told apart from
			// a stored -1.
			return -1L;
		}

		try {
			return Long.parseLong(valueString);
		}
		catch (Exception e) {
		}
		return -1L;
	}

	public final int getInt(String name, int defaultValue) {
		String valueString = getString(name);
		if (valueString == null) {
			return defaultValue;
		}

		try {
			return Integer.parseInt(valueString);
		}
		catch (Exception e) {
		}
		return defaultValue;
	}

	public final double getDouble(String name, double defaultValue) {
		String valueString = getString(name);
		if (valueString == null) {
			return defaultValue;
		}

		try {
			return Double.parseDouble(valueString);
		}
		catch (Exception e) {
		}
		return defaultValue;
	}

	public final String getString(String name) {
		ByteSlice data = findEntry(name);
		if (data == null) {
			return null;
		}
		try {
			return data.toString();
		}
		catch (Exception e) {
		}
		return new String(data.toByteArray());
	}

	public final PropertyBag getNested(int ix) {
		return new PropertyBag(getValue(ix));
	}

	public final PropertyBag getNestedPath(String path) {
		// A dotted key is first tried as a literal name, and only if that is absent is it walked
		// segment by segment.
		ByteSlice entry = findEntry(path);
		if (entry == null) {
			PropertyBag top = this;
			PropertyBag child = null;
			int rix = 0;
			int dot = 0;
			// For "a.b.c" the loop descends into a and then b, and c is resolved after the loop.
			// Any missing segment returns null.
			while (((dot = path.indexOf('.', rix)) != -1) && (rix < path.length())) {
				child = top.getChild(path.substring(rix, dot));
				if (child == null) {
					return null;
				}
				top = child;
				rix = dot + 1;
			}
			return top.getChild(path.substring(rix));
		}
		return new PropertyBag(entry);
	}

	private PropertyBag getChild(String ix) {
		ByteSlice value = findEntry(ix);
		if (value == null) {
			return null;
		}
		return new PropertyBag(value);
	}


	// Binary encode: name, 0, 16-bit length, data.
	public final byte[] toBytes() {
		ExposedByteStream buffer = new ExposedByteStream();
		try {
			for (int i = 0; i < entries.size(); i++) {
				NamedEntry entry = (NamedEntry) entries.elementAt(i);
				String name = entry.name;
				byte[] data = entry.value.toByteArray();
				if ((data != null) && (name != null)) {
					int data_length = data.length;
					int off = 0;
					int chunk;
					// At least one chunk is written, so an empty value still gets a header with
					// length 0. A full 65535-byte chunk means another chunk follows: 70000 bytes
					// become chunks of 65535 and 4465, while exactly 65535 bytes become 65535 plus
					// an empty chunk.
					do {
						chunk = Math.min(data_length - off, 0xffff);
						// add name..
						buffer.write(name.getBytes());
						buffer.write(0);

						// entry length (Short)
						buffer.write((byte) (chunk >>> 8));
						buffer.write((byte) chunk);

						// entry data
						buffer.write(data, off, chunk);
						off += chunk;
					} while (chunk == 0xffff);
				}
			}
		}
		catch (IOException e) {
			// ignored
		}
		// If a write throws, the bytes written so far are returned.
		return buffer.toByteArray();
	}


	// Parse all entries (or as much as possible..)
	private void parse(ByteSlice raw) {
		if (raw == null) {
			return;
		}

		String name = null;
		String last = "";
		int datalen = 0;

		// pix is where the next entry's name starts, relative to the slice.
		int pix = 0;
		while (pix < raw.length()) {
			int dz = -1;
			for (int i = pix; i < raw.length(); i++) {
				if (raw.byteAt(i) == 0) {
					dz = i;
					break;
				}
			}

			// A missing terminator, an empty name or a missing length byte ends parsing, and the
			// entries read so far are kept.
			if (dz == -1) {
				break;
			}

			if (pix == dz) {
				break;
			}

			// the 16-bit length must follow the name terminator
			if (dz + 2 >= raw.length()) {
				break;
			}

			// Each name byte is widened to one char.
			name = bytesToString(new ByteSlice(raw.data, raw.offset + pix, raw.offset + dz));

			// The length is big-endian, so the bytes 0x01 0x02 give 258.
			datalen = ((raw.byteAt(dz + 1) & 0xff) << 8) + (raw.byteAt(dz + 2) & 0xff);
			int dataix = dz + 3;
			if (dataix + datalen > raw.length()) {
				break;
			}
			// absolute position of the data in the backing array
			int dataStart = raw.offset + dataix;
			pix = dataix + datalen;
			// A full 65535-byte chunk means the value continues in the chunks that follow under
			// the same name.
			boolean largeData = (datalen == 0xffff);

			if (largeData) {
				// get large data with lookahead
				// we're "tricky". we return the buffer containing the data, 
				// together with the number of bytes consumed.
				Slot handle = null;
				int keylen = name.length();

				byte buffer[] = raw.data;
				int limit = raw.offset + raw.length();

				// find largedata next..
				int buffSize = 65535;
				// pos is where the next chunk header should start, right after the first chunk's
				// data.
				int pos = dataStart + 65535;
				int dz2 = -1;
				while (true) {
					if (pos < limit) {
						dz2 = -1;
						for (int i = pos; i < limit; i++) {
							if (buffer[i] == 0) {
								dz2 = i;
								break;
							}
						}

						// nothing more to find?
						if (dz2 == -1) {
							handle = null;
							break;
						}

						// invalid data?
						if ((pos == dz2) || (dz2 - pos != keylen) || (dz2 + 2 >= limit)) {
							handle = null;
							break;
						}

						ByteSlice tempName = new ByteSlice(buffer, pos, dz2);
						String temp = bytesToString(tempName);
						if (!temp.equalsIgnoreCase(name)) {
							StringBuffer msg = new StringBuffer();
							msg.append("getLargeDataWithLookahead(...): None matching key. '");
							msg.append(bytesToString(tempName));
							msg.append("'");
							msg.toString();
							handle = null;
							break;
						}
						int datl = ((buffer[dz2 + 1] & 0xff) << 8) + (buffer[dz2 + 2] & 0xff);
						if (dz2 + 3 + datl > limit) {
							handle = null;
							break;
						}
						// The search continues only while chunks are full, so a shorter chunk, or
						// reaching the limit, ends it.
						buffSize += datl;
						pos = dz2 + 3 + datl;

						// still more to find?
						if (datl == 0xffff) continue;
					}

					// copy to a new buffer..
					byte buffer2[] = new byte[buffSize];
					// Copies 65535 bytes per pass and skips each following header of keylen + 3
					// bytes. With 70000 bytes in total, the second pass copies the remaining 4465.
					int cy = buffSize; // countdown.
					int srcIx = dataStart;
					int dstIx = 0;
					while (cy > 0) {
						if ((dstIx + 65535) > buffSize) {
							System.arraycopy(buffer, srcIx, buffer2, dstIx, buffSize - dstIx);
						}
						else {
							System.arraycopy(buffer, srcIx, buffer2, dstIx, 65535);
						}

						dstIx += 65535;
						srcIx += (keylen + 65538);
						cy -= 65535;
					}

					Slot buffHandle = new Slot();
					buffHandle.owner = new ByteSlice(buffer2, 0, buffSize);
					// index is the number of bytes the whole run of chunks consumed from the data
					// start, so parsing resumes after the last chunk.
					buffHandle.index = pos - dataStart;

					handle = buffHandle;
					break; // done!	
				}

				if (handle == null) {
					break;
				}

				addEntry(name, handle.owner);
				pix = dataix + handle.index;
			}
			else if (datalen > 0) {
				// The same name, with exact case, right after the previous entry is appended to
				// that entry's bytes instead of added as a new entry.
				if (!name.equals(last)) {
					addEntry(name, new ByteSlice(raw.data, dataStart, dataStart + datalen));
				}
				else {
					// clever "multi-part" values.
					ByteSlice tempSlice = new ByteSlice(raw.data, dataStart, dataStart + datalen);
					try {
						NamedEntry old = (NamedEntry) entries.elementAt(entries.size() - 1);
						if (old.name.equalsIgnoreCase(name)) {
							// combine
							byte[] combined = new byte[old.value.length() + tempSlice.length()];
							System.arraycopy(old.value.toByteArray(), 0, combined, 0, old.value.length());
							System.arraycopy(tempSlice.toByteArray(), 0, combined, old.value.length(), tempSlice.length());
							old.value = new ByteSlice(combined);
						}
					}
					catch (Exception e) {
						// ignored
					}
				}
			}
			else { // if (datalen <= 0) ..
				// A zero length adds the shared empty value, even when the name repeats.
				addEntry(name, EMPTY); // add empty entry..
			}

			last = name;
		}
	}

	// widens each byte to a char
	private static final synchronized String bytesToString(ByteSlice data) {
		// The buffer is static and shared, so the method is synchronized to stop concurrent calls
		// overwriting each other's characters.
		charBuffer.setLength(data.length());

		for (int i = 0; i < data.length(); i++) {
			charBuffer.setCharAt(i, (char) (data.byteAt(i) & 0xff));
		}

		return charBuffer.toString();
	}


	public final String toString() {
		// Decodes the binary form with the platform default charset, so the terminators and length
		// bytes appear as raw characters.
		return new String(toBytes());
	}
}
