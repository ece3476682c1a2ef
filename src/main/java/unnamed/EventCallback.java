/*
 * Single-method callback that is handed a StatusCode when an event fires.
 */
package unnamed;

public interface EventCallback
{
  void onEvent(StatusCode failureCode);
}
