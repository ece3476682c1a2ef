/*
 * Declares callbacks for the start, result, failure and completion of an operation.
 */
package unnamed;

public interface ResultCallback {

    public void onStart();
    public void onFailure(Throwable t);
    public void onComplete();
    public void onResult(HttpResult httpResponse);
}
