/*
 * One decoded unit of the input stream, holding a name, a numeric code, text and raw payload
 * bytes, all fixed at construction.
 */
package unnamed;

/**
 * Decoded part of the input stream.
 * 
 */
final class RawMessage {
  final String name;
  final String text;
  final byte[] payload;
  final int code;

  public RawMessage(String name, int code, String text, byte[] payload) {
    this.name = name;
    this.text = text;
    this.payload = payload;
    this.code = code;
  }
}
