/*
 * Callbacks reporting a RecordTask's result, success, error or cancellation.
 */
package unnamed;

public abstract interface ResultListener
{
  public abstract void onResult(RecordTask task);
  
  public abstract void onSuccess();
  
  public abstract void onError(Throwable error);
  
  public abstract void onCancel();
}
