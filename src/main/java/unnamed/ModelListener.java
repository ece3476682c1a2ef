/*
 * Callback receiving the Contactable involved in a model change.
 */
package unnamed;

public interface ModelListener {
  void onModelChanged(Contactable marker);
}
