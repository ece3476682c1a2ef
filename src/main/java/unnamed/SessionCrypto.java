/*
 * Key exchange and packet encryption built on a hash digest and a Salsa20Cipher keyed from 16 or
 * 32 bytes. transformWithIv must run first, because it creates the sessionKey that finishBlock and
 * writeBlock need. finishBlock packs outgoing data as an 8-byte random iv followed by ciphertext.
 * writeBlock reads that same layout and stores its output as the key that processBlock hashes. The
 * fields iv, key, handshakeKey and sessionKey are shared state changed by these calls.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Random;

public final class SessionCrypto implements BlockCipher {

  private int blockSize;
  private Random r;
  private byte[] iv, key, handshakeKey, sessionKey;

  public SessionCrypto() {
    r = new SecureRandom();
  }

  public final void setMode(int blockSize) {
    this.blockSize = blockSize;
  }

  public final int getBlockSize() {
    return blockSize;
  }

  /**
   * Returns digest(digest(data) followed by suffix), used to derive both the handshake and session
   * keys.
   */
  private static byte[] hashConcatenated(byte[] data, byte[] suffix) {
    byte[] hash = SessionCrypto.digest(data);
    byte[] temp = new byte[hash.length + suffix.length];
    System.arraycopy(hash, 0, temp, 0, hash.length);
    System.arraycopy(suffix, 0, temp, hash.length, suffix.length);
    hash = SessionCrypto.digest(temp);
    return hash;
  }

  /**
   * Expects exactly 24 bytes: 16 payload bytes, then an 8-byte iv at offsets 16 to 23. Any other
   * length returns null. It derives sessionKey from encryptionKey and 16 fresh random bytes. It
   * returns the payload plus those random bytes, 32 bytes in all, passed through cipherCrypt under
   * handshakeKey with the received iv.
   */
  public final byte[] transformWithIv(byte[] data, byte[] encryptionKey) {
    if (data.length != 24) {

      return null;
    }
    iv = new byte[8];
    for (int i = 0; i < 8; i++) {
      iv[i] = data[i + 16];
    }
    // handshakeKey is only recomputed when blockSize is 1. Otherwise any value from an earlier
    // call is used, and cipherCrypt throws if there is none.
    if (blockSize == 1) {
      handshakeKey = hashConcatenated(encryptionKey, iv);
    }
    byte[] tempKey = randomBytes(16);
    sessionKey = hashConcatenated(encryptionKey, tempKey);
    byte[] plainText = new byte[(2 * 16)];
    for (int i = 0; i < 16; i++) {

      plainText[i] = data[i];
    }
    for (int i = 0; i < 16; i++) {

      plainText[16 + i] = tempKey[i];
    }


    return cipherCrypt(iv, handshakeKey, plainText);
  }

  public final void setKey(byte[] key) {
    this.key = key;
  }

  /**
   * Returns digest(key followed by data). key is whatever setKey or the last writeBlock stored.
   */
  public final byte[] processBlock(byte[] data) {
    byte[] buff = new byte[key.length + data.length];
    for (int i = 0; i < key.length; i++) {

      buff[i] = key[i];
    }
    for (int i = 0; i < data.length; i++) {

      buff[i + key.length] = data[i];
    }
    return digest(buff);
  }

  /**
   * Mirrors finishBlock's packet layout: the iv comes from bytes 0 to 7 and the payload from the
   * last writeLength bytes. For an 18-byte packet with writeLength 10, that is bytes 8 to 17. A
   * packet shorter than 8 + writeLength is ignored and leaves all state unchanged.
   */
  public final void writeBlock(byte[] data, int writeLength) {
    if (data.length < (8 + writeLength)) {
      return;
    }


    iv = new byte[8];
    for (int i = 0; i < 8; i++) {

      iv[i] = data[i];
    }
    byte[] encrypted = new byte[writeLength];
    for (int i = 0; i < writeLength; i++) {

      encrypted[i] = data[(data.length + i) - writeLength];
    }
    // The result replaces key, so processBlock works from this value afterwards.
    key = cipherCrypt(iv, sessionKey, encrypted);
  }

  private byte[] randomBytes(int numBytes) {
    byte[] random = new byte[numBytes];
    for (int i = 0; i < numBytes; i++) {

      // The cast keeps only the low 8 bits of each random int.
      random[i] = (byte) r.nextInt();
    }
    return random;
  }

  /**
   * Returns the iv array itself, as last set by transformWithIv, writeBlock or finishBlock.
   */
  public final byte[] getState() {
    return iv;
  }

  /**
   * A 10-byte remainder yields an 18-byte packet: 8 iv bytes, then 10 bytes of cipherCrypt output.
   */
  public final byte[] finishBlock(byte[] remainder) {
    try {
      if (sessionKey == null) {
        // Thrown inside the try, so it passes through rethrowUnchecked unchanged.
        throw new Exception("We don't have a sessionKey, are you sure we support encryption?");
      }
      iv = randomBytes(8);
      byte[] encrypted = cipherCrypt(iv, sessionKey, remainder);
      byte[] packet = new byte[8 + encrypted.length];
      for (int i = 0; i < 8; i++) {

        packet[i] = iv[i];
      }
      for (int i = 0; i < encrypted.length; i++) {

        packet[i + 8] = encrypted[i];
      }
      return packet;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  private static byte[] cipherCrypt(byte[] iv, byte[] key,
          byte[] input) {
    try {
      Salsa20Cipher cipher = new Salsa20Cipher();

      if (key == null) {
        throw new Exception("Null key");
      } else if ((key.length != 16) && (key.length != 32)) {
        throw new Exception("Invalid key length (req. 16 or 32 bytes, got " + key.length +
                ")");
      }
      byte[] variableFirstConstantBlock;
      byte[] variableSecondConstantBlock;

      variableFirstConstantBlock = key;
      // Words 1 to 4 come from the first 16 key bytes.
      cipher.state[1] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              0);
      cipher.state[2] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              4);
      cipher.state[3] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              8);
      cipher.state[4] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              12);
      // For a 32-byte key, words 11 to 14 take the second 16 bytes. For a 16-byte key they repeat
      // the first 16. Words 0, 5, 10 and 15 take the matching constant block.
      int xoff = 0;
      if (key.length == 32) {
        variableSecondConstantBlock = cipher.constant32;
        xoff = 16;
      } else {
        variableSecondConstantBlock = cipher.constant16;
        xoff = 0;
      }
      cipher.state[11] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              xoff);
      cipher.state[12] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              xoff + 4);
      cipher.state[13] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              xoff + 8);
      cipher.state[14] = Salsa20Cipher.readLittleEndianInt(variableFirstConstantBlock,
              xoff + 12);
      cipher.state[0] = Salsa20Cipher.readLittleEndianInt(variableSecondConstantBlock,
              0);
      cipher.state[5] = Salsa20Cipher.readLittleEndianInt(variableSecondConstantBlock,
              4);
      cipher.state[10] = Salsa20Cipher.readLittleEndianInt(variableSecondConstantBlock,
              8);
      cipher.state[15] = Salsa20Cipher.readLittleEndianInt(variableSecondConstantBlock,
              12);
      if (iv == null) {
        throw new Exception("Null IV");
      } else if (iv.length != 8) {
        throw new Exception("Invalid IV length (req. 8 bytes, got " + iv.length + ")");
      }
      // The iv fills words 6 and 7. Words 8 and 9 and the position start at zero, so each call
      // begins at the start of the stream.
      cipher.state[6] = Salsa20Cipher.readLittleEndianInt(iv, 0);
      cipher.state[7] = Salsa20Cipher.readLittleEndianInt(iv, 4);
      cipher.state[9] = (cipher.state[8] = 0);
      cipher.position = 0;

      byte[] output = new byte[input.length];
      cipher.process(input, 0, input.length, output, 0);
      return output;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  private static byte[] digest(byte[] data) {
    HashDigest digest = new HashDigest(data);
    return digest.getHash();
  }

  /**
   * Rethrows the given throwable, checked or not, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // Erasure makes the cast unchecked, so any Throwable escapes without being wrapped. Callers
    // write "throw rethrowUnchecked(t)" only so the compiler sees a throw; the method never
    // returns.
    throw (T) thrown;
  }
}
