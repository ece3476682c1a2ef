/*
 * Filter that accepts every object, null included, without inspecting it.
 */
package unnamed;

final class AcceptAllFilter implements Filter {
    public final boolean matches(Object obj) {
        return true;
    }
}
