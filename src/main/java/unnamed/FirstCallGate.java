package unnamed;

/**
 * Remembers the first field passed to {@link #dispatch} unless
 * <code>saveFirst</code> was set in the constructor.
 */
public final class FirstCallGate
{
    CheckField first = null;
    private boolean firstPending = true, saveFirst;
    
    public FirstCallGate(boolean saveFirst)
    {
        this.saveFirst = saveFirst;
    }

    public final void dispatch(CheckField change)
    {
        // The flag is true only on the first dispatch of a gate built with saveFirst false.
        change.accept(this, (firstPending && !saveFirst));
        if (firstPending && !saveFirst)
        {
            first = change;
            firstPending = false;
        }
    }
}
