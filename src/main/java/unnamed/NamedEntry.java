/*
 * Plain pair of a name and its ByteSlice value, in package-visible fields.
 */
package unnamed;

final class NamedEntry {
    String name;
    ByteSlice value;

    public NamedEntry(String name, ByteSlice value) {
        this.name = name;
        this.value = value;
    }
}
