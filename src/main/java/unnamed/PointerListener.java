/*
 * Single callback that receives the LayoutBounds of a pointer action.
 */
package unnamed;

public interface PointerListener
{
    void onPointer(LayoutBounds bounds);
}
