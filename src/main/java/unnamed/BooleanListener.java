/*
 * Callback interface that hands one boolean result to its implementer.
 */
package unnamed;

public interface BooleanListener {
void onResult(boolean value);
}
