/*
 * Callback with one method that receives a new text input mode as an int.
 */
package unnamed;

public interface InputModeListener {

  void setInputMode(int textMode);

}
