/*
 * Holds a single string value that callers read and replace.
 */
package unnamed;

interface StringHolder {
    String getString();

    void setString(String value);
}
