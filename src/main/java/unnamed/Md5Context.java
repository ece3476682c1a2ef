/*
 * Holds MD5 hashing state: four chaining words starting at the standard MD5 initial values, a byte
 * count and a 64-byte block buffer. The copy constructor clones all three.
 */
package unnamed;

final class Md5Context {

	int[] state;
	long count;
	byte[] buffer = new byte[64];

	public Md5Context() {
		count = 0L;
		state = new int[4];
		state[0] = 0x67452301;
		state[1] = 0xEFCDAB89;
		state[2] = 0x98BADCFE;
		state[3] = 0x10325476;
	}

	public Md5Context(Md5Context other) {
		this();
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = other.buffer[i];
		}
		for (int j = 0; j < state.length; j++) {
			state[j] = other.state[j];
		}
		count = other.count;
	}
}
