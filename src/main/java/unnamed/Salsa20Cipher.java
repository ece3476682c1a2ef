/*
 * Stream cipher in the Salsa20 style: process XORs data with a keystream made 64 bytes at a time
 * from the 16-word state, which the caller must fill first. position and keystream persist between
 * calls, so consecutive calls continue the same stream, and each new block advances the counter in
 * words 8 and 9.
 */
package unnamed;

public final class Salsa20Cipher {
	public int[] state = new int[16];
	public final byte[] constant32 = new String("expand 32-byte k").getBytes();
	public final byte[] constant16 = new String("expand 16-byte k").getBytes();
	public int position = 0;
	private byte[] keystream = new byte[64];

	public Salsa20Cipher() {
	}

	public final void process(byte[] data, int initialState, int length, byte[] output, int algo) {
		for (int i1 = 0; i1 < length; ++i1) {
			// A new block is made only when the previous one is used up, since position wraps to 0
			// after byte 63.
			if (position == 0) {
				int[] current = this.state;
				int[] l = new int[current.length];
				System.arraycopy(current, 0, l, 0, current.length);
				// Runs ten times; each pass is a column round then a row round, twenty rounds in
				// all.
				for (int i2 = 0; i2++ < 10;) {
					l[4] ^= Salsa20Cipher.rotateLeft(l[0] + l[12], 7);
					l[8] ^= Salsa20Cipher.rotateLeft(l[4] + l[0], 9);
					l[12] ^= Salsa20Cipher.rotateLeft(l[8] + l[4], 13);
					l[0] ^= Salsa20Cipher.rotateLeft(l[12] + l[8], 18);
					l[9] ^= Salsa20Cipher.rotateLeft(l[5] + l[1], 7);
					l[13] ^= Salsa20Cipher.rotateLeft(l[9] + l[5], 9);
					l[1] ^= Salsa20Cipher.rotateLeft(l[13] + l[9], 13);
					l[5] ^= Salsa20Cipher.rotateLeft(l[1] + l[13], 18);
					l[14] ^= Salsa20Cipher.rotateLeft(l[10] + l[6], 7);
					l[2] ^= Salsa20Cipher.rotateLeft(l[14] + l[10], 9);
					l[6] ^= Salsa20Cipher.rotateLeft(l[2] + l[14], 13);
					l[10] ^= Salsa20Cipher.rotateLeft(l[6] + l[2], 18);
					l[3] ^= Salsa20Cipher.rotateLeft(l[15] + l[11], 7);
					l[7] ^= Salsa20Cipher.rotateLeft(l[3] + l[15], 9);
					l[11] ^= Salsa20Cipher.rotateLeft(l[7] + l[3], 13);
					l[15] ^= Salsa20Cipher.rotateLeft(l[11] + l[7], 18);
					l[1] ^= Salsa20Cipher.rotateLeft(l[0] + l[3], 7);
					l[2] ^= Salsa20Cipher.rotateLeft(l[1] + l[0], 9);
					l[3] ^= Salsa20Cipher.rotateLeft(l[2] + l[1], 13);
					l[0] ^= Salsa20Cipher.rotateLeft(l[3] + l[2], 18);
					l[6] ^= Salsa20Cipher.rotateLeft(l[5] + l[4], 7);
					l[7] ^= Salsa20Cipher.rotateLeft(l[6] + l[5], 9);
					l[4] ^= Salsa20Cipher.rotateLeft(l[7] + l[6], 13);
					l[5] ^= Salsa20Cipher.rotateLeft(l[4] + l[7], 18);
					l[11] ^= Salsa20Cipher.rotateLeft(l[10] + l[9], 7);
					l[8] ^= Salsa20Cipher.rotateLeft(l[11] + l[10], 9);
					l[9] ^= Salsa20Cipher.rotateLeft(l[8] + l[11], 13);
					l[10] ^= Salsa20Cipher.rotateLeft(l[9] + l[8], 18);
					l[12] ^= Salsa20Cipher.rotateLeft(l[15] + l[14], 7);
					l[13] ^= Salsa20Cipher.rotateLeft(l[12] + l[15], 9);
					l[14] ^= Salsa20Cipher.rotateLeft(l[13] + l[12], 13);
					l[15] ^= Salsa20Cipher.rotateLeft(l[14] + l[13], 18);
				}

				// Adding the input words back makes the block one-way; the rounds alone could be
				// run backwards.
				for (int li = 0; li < 16; ++li) {
					l[li] += current[li];
				}

				// serialize the block little-endian into the keystream
				byte[] l2 = new byte[4 * l.length];
				int li = 0;
				int li1 = 0;
				while (li < l.length) {
					int index = l[li];
					byte[] l3 = new byte[4];
					l3[0] = (byte) index;
					l3[1] = (byte) (index >>> 8);
					l3[2] = (byte) (index >>> 16);
					// A signed shift is harmless here because the cast keeps only the low eight
					// bits.
					l3[3] = (byte) (index >> 24);
					System.arraycopy(l3, 0, l2, li1, 4);
					++li;
					li1 += 4;
				}

				keystream = l2;
				// Words 8 and 9 form a 64-bit block counter; word 9 takes the carry when word 8
				// wraps to 0.
				this.state[8]++;
				if (this.state[8] == 0) {
					this.state[9]++;
				}
			}
			output[i1] = (byte) (keystream[position] ^ data[i1]);
			// Parsed as (position + 1) & 0x3f, so 63 becomes 0 and forces a fresh block on the
			// next byte.
			position = position + 1 & 0x3f;
		}

	}

	/**
	 * shift must lie in 1..31; for example rotateLeft(0x80000001, 1) gives 3.
	 */
	private static int rotateLeft(int value, int shift) {
		return (value << shift) | (value >>> (32 - shift));
	}

	/**
	 * Bytes 01 02 03 04 at offset give 0x04030201; the & 0xFF stops sign extension.
	 */
	public static int readLittleEndianInt(byte[] data, int offset) {
		int byte0 = data[offset++] & 0xFF;
		int byte1 = data[offset++] & 0xFF;
		int byte2 = data[offset++] & 0xFF;
		int byte3 = data[offset] & 0xFF;
		return byte0 | (byte1 << 8) | (byte2 << 16) | (byte3 << 24);
	}
}
