/*
 * Receives changes to the text input mode and the hint language.
 */
package unnamed;

public interface TextInputListener {
  void setInputMode(InputMode inputMode);

  void setHint(Language locale);
}
