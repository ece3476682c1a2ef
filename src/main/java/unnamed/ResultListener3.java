/*
 * Callback interface that receives a label item together with an arbitrary result object.
 */
package unnamed;

public interface ResultListener3
{
    public abstract void onResult(LabelItem labelitem, Object obj);
}
