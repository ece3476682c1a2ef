/*
 * Callback interface whose implementers put the work to perform in run.
 */
package unnamed;

public abstract interface Action
{
  public abstract void run();
}
