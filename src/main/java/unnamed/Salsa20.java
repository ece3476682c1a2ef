package unnamed;

/**
 * Salsa20 keystream cipher. state must be filled before process is called. This class only
 * advances the block counter in words 8 and 9.
 */
public final class Salsa20 {

	public int position = 0;

	/** Array of ints which store the state of the cipher. */
	public int[] state = new int[16]; // used in crypt_bytes

	/** String constant for a 256-bit key. */
	public final byte[] sigma32 = "expand 32-byte k".getBytes();
	/** String constant for a 128-bit key. */
	public final byte[] tau16 = "expand 16-byte k".getBytes();
	private byte[] buff = new byte[64];

	/**
	 * XORs blockSize bytes of keyBytes with the keystream into output. Both arrays need at least
	 * blockSize bytes. position carries over between calls, so successive calls continue one
	 * stream.
	 */
	public final void process(byte[] keyBytes, int blockSize, byte[] output) {
		for (int i = 0; i < blockSize; i++) {
			// A new 64-byte block is generated only when position has wrapped to 0.
			if (position == 0) {
				/** Create a working space the same size as the state. */
				int[] o = new int[this.state.length];
				/** Copy the state to the working space. */
				System.arraycopy(this.state, 0, o, 0, this.state.length);
				/** Counter for number of rounds. */
				int doubleRound = 0;
				/**
				 * Loop that runs once for every two rounds.
				 */

				while (doubleRound++ < 10) { // rounds/2 == 10
					/*
					 * Round 1.
					 */
					o[4] ^= rotateLeft(o[0] + o[12], 7);
					o[8] ^= rotateLeft(o[4] + o[0], 9);
					o[12] ^= rotateLeft(o[8] + o[4], 13);
					o[0] ^= rotateLeft(o[12] + o[8], 18);
					o[9] ^= rotateLeft(o[5] + o[1], 7);
					o[13] ^= rotateLeft(o[9] + o[5], 9);
					o[1] ^= rotateLeft(o[13] + o[9], 13);
					o[5] ^= rotateLeft(o[1] + o[13], 18);
					o[14] ^= rotateLeft(o[10] + o[6], 7);
					o[2] ^= rotateLeft(o[14] + o[10], 9);
					o[6] ^= rotateLeft(o[2] + o[14], 13);
					o[10] ^= rotateLeft(o[6] + o[2], 18);
					o[3] ^= rotateLeft(o[15] + o[11], 7);
					o[7] ^= rotateLeft(o[3] + o[15], 9);
					o[11] ^= rotateLeft(o[7] + o[3], 13);
					o[15] ^= rotateLeft(o[11] + o[7], 18);

					/*
					 * Round 2.
					 */
					o[1] ^= rotateLeft(o[0] + o[3], 7);
					o[2] ^= rotateLeft(o[1] + o[0], 9);
					o[3] ^= rotateLeft(o[2] + o[1], 13);
					o[0] ^= rotateLeft(o[3] + o[2], 18);
					o[6] ^= rotateLeft(o[5] + o[4], 7);
					o[7] ^= rotateLeft(o[6] + o[5], 9);
					o[4] ^= rotateLeft(o[7] + o[6], 13);
					o[5] ^= rotateLeft(o[4] + o[7], 18);
					o[11] ^= rotateLeft(o[10] + o[9], 7);
					o[8] ^= rotateLeft(o[11] + o[10], 9);
					o[9] ^= rotateLeft(o[8] + o[11], 13);
					o[10] ^= rotateLeft(o[9] + o[8], 18);
					o[12] ^= rotateLeft(o[15] + o[14], 7);
					o[13] ^= rotateLeft(o[12] + o[15], 9);
					o[14] ^= rotateLeft(o[13] + o[12], 13);
					o[15] ^= rotateLeft(o[14] + o[13], 18);
				}
				/**
				 * Add the original state to every element.
				 */
				for (int i2 = 0; i2 < 16; i2++)
					o[i2] += this.state[i2];

				// Serialize the words little-endian into the keystream buffer
				byte[] keyStream = new byte[4 * o.length];
				int word = 0;
				int offset = 0;
				while (word < o.length) {
					int value = o[word];
					byte[] wordBytes = new byte[4];
					wordBytes[0] = (byte) value;
					wordBytes[1] = (byte) (value >>> 8);
					wordBytes[2] = (byte) (value >>> 16);
					// A signed shift is fine here, because the byte cast drops the sign bits.
					wordBytes[3] = (byte) (value >> 24);
					System.arraycopy(wordBytes, 0, keyStream, offset, 4);
					word++;
					offset += 4;
				}

				buff = keyStream;

				// 64-bit block counter: word 8 is the low half and word 9 the high half. The carry
				// happens when the low half wraps to 0.
				this.state[8]++;
				if (this.state[8] == 0) {
					this.state[9]++;
				}
			}

			/** Encrypt one byte. */
			output[i] = (byte) (buff[position] ^ keyBytes[i]);
			// 63 + 1 wraps to 0, so the next byte starts a new block.
			position = (position + 1) & 0x3f;
		}

	}

	private static int rotateLeft(int x, int i) {
		// i must be between 1 and 31. This class uses only 7, 9, 13 and 18.
		return (x << i) | (x >>> (32 - i));
	}

	/**
	 * Reads bytes i to i+3. For example, 01 02 03 04 gives 0x04030201. The top byte needs no mask,
	 * because shifting by 24 drops the sign extension.
	 */
	public static int readLittleEndianInt(byte[] bytes, int i) {
		return ((bytes[i++] & 0xff)) | ((bytes[i++] & 0xff) << 8)
				| ((bytes[i++] & 0xff) << 16) | (bytes[i] << 24);
	}
}
