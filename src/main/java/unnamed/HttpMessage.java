/*
 * Holds one text-framed message: a status line, a header table keyed by lower-cased names, and an
 * optional body slice. writeTo sends the status line, "name: value" lines, a blank line, then the
 * raw body bytes. Values are stored as strings and the typed getters parse them back, returning -1
 * or false when a key is absent. Setting a body also writes CONTENT-LENGTH, which size() reads
 * back. Most methods synchronize on the instance.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpMessage
  implements PersistentStore
{
  private String encoding;
  private byte[] body;

  private String statusLine;
  private final Hashtable headers;
  /**
   * Set by clear() and reported by isOpen().
   */
  private boolean complete;
  private int bodyOffset;
  private int bodyLength;

  HttpMessage()
  {
    this.headers = new Hashtable();
    // The encoding is applied only to the header text in writeTo; body bytes are written as given.
    setEncoding("UTF-8");
  }

  protected final synchronized void setMessageId(long id) {
    putString("MESG-ID", String.valueOf(id));
  }

  public final synchronized void clear()
  {
    this.complete = true;
  }

  public final synchronized boolean isOpen()
  {
    return this.complete;
  }

  private synchronized void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public final synchronized void putLong(String key, long value)
  {
    putString(key, String.valueOf(value));
  }

  public final synchronized void remove(String key)
  {
    putString(key, String.valueOf(true));
  }

  /**
   * Null keys are ignored. Keys are lower-cased so lookups ignore case, and each newline is
   * removed from values so one value cannot span header lines: "a\nb" is stored as "ab".
   */
  public final synchronized void putString(String key, String value) {
    if (key != null) {
      StringBuffer tmp = new StringBuffer(value);
      for (int i = 0; i < tmp.length(); i++) {
        if (tmp.charAt(i) == '\n') {
          tmp.deleteCharAt(i);
          // Stepping back rechecks the character that moved into this slot, so "\n\n" loses both
          // newlines.
          i--;
        }
      }
      this.headers.put(key.toLowerCase(), tmp.toString());
    }
  }

  public final synchronized void removeAll(String lines) {
    this.statusLine = lines;
  }

  /**
   * The caller's array is kept by reference with the given offset and length, and CONTENT-LENGTH
   * is set to that length.
   */
  public final synchronized void writeBytes(byte[] b, int offset, int length) {
    this.bodyOffset = offset;
    this.bodyLength = length;
    this.body = b;

    setContentLength(length);
  }

  public final synchronized void writeAllBytes(byte[] b)
  {
    writeBytes(b, 0, b.length);
  }

  public final synchronized ByteSlice openRecord() {
    // Null when no body has been set; otherwise a slice over the stored offset and length.
    if ((this.body != null) || (this.bodyLength != 0)) {
      return new ByteSlice(this.body, this.bodyOffset, this.bodyLength);
    }
    return null;
  }

  /** The body's bytes; a packet without one has none (the V2 session's readers take their length). */
  public final synchronized byte[] getBody() {
    ByteSlice record = openRecord();
    return record == null ? new byte[0] : record.toByteArray();
  }

  public final synchronized long getLong(String key)
  {
    String value = getString(key);

    if (value == null) {
      return -1L;
    }

    // Absent keys give -1; a present value that is not a number throws NumberFormatException.
    return Long.parseLong(value);
  }

  public final synchronized int getInt(String key)
  {
    String value = getString(key);

    if (value == null) {
      return -1;
    }

    return Integer.parseInt(value);
  }

  /**
   * Absent keys give false and a value of "0" gives false; any other value, such as "1" or "t",
   * gives true.
   */
  public final synchronized boolean hasKey(String key)
  {
    String value = getString(key);

    if (value == null) {
      return false;
    }

    value = value.toLowerCase();

    if ((value.equals("t")) || (!value.equals("0"))) {
      return true;
    }

    return false;
  }

  public final synchronized long getTime(String key)
  {
    String value = getString(key);

    if (value == null) {
      return -1L;
    }

    return LongParser.parseLongOrMinusOne(value);
  }

  /**
   * Returns -1 when the key is missing; "12.5" gives 12.5.
   */
  public final synchronized double getDouble(String key)
  {
    String value = getString(key);

    if (value == null) {
      return -1D;
    }

    return Double.parseDouble(value);
  }

  public final synchronized String getString(String key) {
    Object value = this.headers.get(key.toLowerCase());

    if (value == null) {
      return null;
    }

    return (String)value;
  }

  public final synchronized String getName()
  {
    return this.statusLine;
  }

  private synchronized void setContentLength(int length) {
    putString("CONTENT-LENGTH", String.valueOf(length));
  }

  /**
   * 0 when CONTENT-LENGTH is absent, and a non-numeric value throws NumberFormatException.
   */
  public final synchronized int size() {
    String value = getString("CONTENT-LENGTH");
    int contentLength = 0;

    if (value != null) {
      contentLength = Integer.parseInt(value);
    }

    return contentLength;
  }

  /**
   * Header order follows the Hashtable's enumeration, not insertion order. Any failure, including
   * IOException, is rethrown unchecked through sneakyThrow.
   */
  public final synchronized void writeTo(OutputStream dos)
  {
    try
    {
      StringBuffer message = new StringBuffer(this.statusLine);
      message.append("\r\n");

      Enumeration keys = this.headers.keys();

      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        String value = (String)this.headers.get(key);

        message.append(key).append(": ").append(value).append("\r\n");
      }

      message.append("\r\n");

      byte[] bytes = message.toString().getBytes(this.encoding);

      dos.write(bytes);

      if (this.body != null) {
        dos.write(this.body, this.bodyOffset, this.bodyLength);
      }

      dos.flush();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Debug dump with a timestamp and every header. Each byte of the whole array is printed in hex
   * after int widening, so (byte) -1 shows as 0xffffffff.
   */
  public final synchronized String toString() {
    StringBuffer message = new StringBuffer();

    String tabs = "\t\t";

    message.append(new StringBuffer().append(tabs).append("======================").append(new Date()).toString());

    message.append('\n');
    message.append(new StringBuffer().append(tabs).append(this.statusLine).toString());
    message.append('\n');

    Enumeration keys = this.headers.keys();

    while (keys.hasMoreElements()) {
      String key = keys.nextElement().toString();
      String value = this.headers.get(key).toString();
      message.append(new StringBuffer().append(tabs).append(key).toString());
      message.append(": ");
      message.append(value);
      message.append('\n');
    }

    message.append('\n');

    if (this.body != null) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < this.body.length; i++) {
        buffer.append(new StringBuffer().append("0x").append(Integer.toHexString(this.body[i])).append(", ").toString());
      }
      message.append(buffer.toString());
    }

    message.append(new StringBuffer().append('\n').append(tabs).append("----------------------").toString());

    return message.toString();
  }

  /**
   * Reads an "integer.fraction" value as integer times 1,000,000 plus the fraction digits parsed
   * as an integer: "3.250000" gives 3250000. A value with no dot, or parts that do not parse,
   * gives -1.
   */
  public final long getLength(String key)
  {
    String value = getString(key);

    if (value == null) {
      return -1L;
    }

    int delimIndex = value.indexOf('.');
    if (delimIndex == -1) {
      return -1L;
    }

    String part1 = value.substring(0, delimIndex);
    String part2 = value.substring(delimIndex + 1, value.length());

    long intPart = 0L;
    try {
      return Long.parseLong(part1) * 1000000L + Integer.parseInt(part2);
    }
    catch (NumberFormatException notANumber) {
    }
    return -1L;
  }

  /**
   * True for any present value, even "0", unlike hasKey.
   */
  public final boolean isSet(String key) {
    if (getString(key) != null) {
      return true;
    }
    return false;
  }

  // Rethrows any throwable, including checked exceptions, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
