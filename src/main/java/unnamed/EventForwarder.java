/*
 * Adapts ScreenListener callbacks into calls on an EventHandler, tagged with the CacheKey given at
 * construction; the view, show, hide and command callbacks do nothing.
 */
package unnamed;

final class EventForwarder implements ScreenListener
{
    private CacheKey owner;
    private final EventHandler handler;

    public EventForwarder(EventHandler handlerArg, CacheKey ownerArg)
    {
        handler = handlerArg;
        owner = ownerArg;
    }

    public final void applySettings(ScreenView view)
    {
    }

    public final void onShow2()
    {
    }

    public final void onHide2()
    {
    }

    public final void onCommand(Command commandArg, String s)
    {
    }

    // Only state changes are passed on to the handler.
    public final void onStateChange(ScreenState stateArg)
    {
        // The state argument is dropped; only the stored owner reaches the handler.
        handler.handleEvent(owner);
    }
}
