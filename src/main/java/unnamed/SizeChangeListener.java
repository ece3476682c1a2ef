/*
 * Callback that receives a new width and height.
 */
package unnamed;

public interface SizeChangeListener
{
    void onSizeChanged(int width, int height);
}
