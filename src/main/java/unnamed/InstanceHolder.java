/*
 * Holds one shared InstanceHolder in a package-visible static field.
 */
package unnamed;

public final class InstanceHolder extends SingletonBase {
    static InstanceHolder instance;
}
