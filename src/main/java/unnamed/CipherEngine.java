/*
 * Holds a key, IV and mode set through its setters and turns blocks into ciphertext and back, with
 * finish taking a final tail.
 */
package unnamed;

public interface CipherEngine {

    byte[] encryptBlock(byte[] plain, byte[] result);
    void setKeyBytes(byte[] key, int len);
    void setIv(byte[] blockbits);
    byte[] decryptBlock(byte[] cipher);
    void setMode(int state);
    int getMode();
    byte[] getIv();
    byte[] finish(byte[] tail);
}
