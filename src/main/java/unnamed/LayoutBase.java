/*
 * Extends TrackerBase with a dispatch hook whose body is empty.
 */
package unnamed;

public class LayoutBase extends TrackerBase
{
    final void dispatch()
    {
    }
}
