package unnamed;

/**
 * MD5 digest (RFC 1321) of the bytes given to the constructor. The running state is an
 * Md5Context whose count is the number of bytes hashed so far.
 */
final class HashDigest {

	private static final int[] SHIFTS = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };

	private static final int[] SINES = new int[64];

	static {
		for (int i = 0; i < 64; i++) {
			SINES[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
		}
	}

	private final Md5Context context = new Md5Context();

	HashDigest(byte[] data) {
		update(context, data, 0, data.length);
	}

	/**
	 * Pads a copy of the state, so the digest can be read more than once.
	 */
	public final byte[] getHash() {
		Md5Context done = new Md5Context(context);
		long bits = done.count << 3;
		int used = (int) (done.count & 63);
		byte[] padding = new byte[(used < 56 ? 56 : 120) - used + 8];
		padding[0] = (byte) 0x80;
		for (int i = 0; i < 8; i++) {
			padding[padding.length - 8 + i] = (byte) (bits >>> (8 * i));
		}
		update(done, padding, 0, padding.length);
		byte[] hash = new byte[16];
		for (int i = 0; i < 16; i++) {
			hash[i] = (byte) (done.state[i >> 2] >>> (8 * (i & 3)));
		}
		return hash;
	}

	private static void update(Md5Context ctx, byte[] data, int offset, int length) {
		for (int i = 0; i < length; i++) {
			int used = (int) (ctx.count & 63);
			ctx.buffer[used] = data[offset + i];
			ctx.count++;
			if (used == 63) {
				transform(ctx.state, ctx.buffer);
			}
		}
	}

	private static void transform(int[] state, byte[] block) {
		int[] x = new int[16];
		for (int i = 0; i < 16; i++) {
			x[i] = (block[4 * i] & 0xff) | (block[4 * i + 1] & 0xff) << 8 | (block[4 * i + 2] & 0xff) << 16
					| (block[4 * i + 3] & 0xff) << 24;
		}
		int a = state[0], b = state[1], c = state[2], d = state[3];
		for (int i = 0; i < 64; i++) {
			int f, g;
			if (i < 16) {
				f = (b & c) | (~b & d);
				g = i;
			} else if (i < 32) {
				f = (d & b) | (~d & c);
				g = (5 * i + 1) & 15;
			} else if (i < 48) {
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			int sum = a + f + SINES[i] + x[g];
			int shift = SHIFTS[(i >> 4) * 4 + (i & 3)];
			a = d;
			d = c;
			c = b;
			b = b + (sum << shift | sum >>> (32 - shift));
		}
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}
}
