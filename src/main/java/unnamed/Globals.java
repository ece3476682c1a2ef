/*
 * Holds one shared static RenderSurface reference for the whole package.
 */
package unnamed;

public final class Globals {
    public static RenderSurface current;
}
