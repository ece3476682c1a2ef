package unnamed;

/**
 * Renders a single group in the group list screen
 */
public final class HistoryPanel extends Component
{
    private AppController owner2;
    private Component messageList;
    private CacheKey groupKey;
    private int colourSet;
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative, so the maximum
     * starts just above zero.
     */
    private double minValue = Double.MAX_VALUE;
    private double maxValue = Double.MIN_VALUE;

    // The container holding the message rows.
    private MessageContainer messages = new MessageContainer();

    /**
     * Each row is one colour set. Index 1 and index 0 colour the list view, and index 2 colours
     * the message rows.
     */
    private static int[][] colourPalette = new int[][] 
        {
            { 8430024, 14871539, 8430024, 16777215, 14674673, 8430024, 14871539, 0 },
            { 16760576, 16772275, 16760576, 16777215, 16773051, 16760576, 16772275, 0 } 
        };

    /**
     * Nothing to do when this item is selected.
     */
    protected final void onSelected()
    {
    }

    public HistoryPanel(AppController controller, CacheKey key, CacheEntry entry)
    {
        setPosition(0, 0);
        setLayout(new BorderLayout());

        owner2 = controller;

        groupKey = key;

        CacheEntry message = entry;

        final GroupPermissionEvent sessionInfo = Session.getInstance().getSessionInfo();
        colourSet = ((message.type != 1) && (!sessionInfo.equals(message.sender))) 
                                                                            ? 0 : 1;

        messageList = new MessageListView(this, messages, key, colourPalette[colourSet][1], colourPalette[colourSet][0]);
        messageList.doLayout();
        addChild(messageList, -1);

        addChild(messages, -4);
        doLayout();
    }

    /**
     * Returns the group attached to this history panel
     * @return CacheKey group information for this panel
     */
    public final CacheKey getGroup()
    {
        return groupKey;
    }

    /**
     * Returns the selected message row of this history panel
     * @return TextItem message item
     */
    public final TextItem getRow()
    {
        return (TextItem) messageList.getSelectedChild();
    }

    /**
     * Return the lowest value of all the messages
     * @return double smallest value
     */
    public final double getMinValue()
    {
        return minValue;
    }

    /**
     * Returns the biggest value of all the messages
     * @return double biggest value
     */
    public final double getMaxValue()
    {
        return maxValue;
    }

    /**
     * Add a message
     * @param message CacheEntry to be displayed
     * @param chatEvent boolean representing chat activity
     * @param listener response listener
     */
    public final void addMessage(final CacheEntry message, final boolean chatEvent, final ResponseListener listener)
    {
        // Create the view for the message.
        final TextItem chatLine = new TextItem(message, groupKey);

        // The row needs its colours set up.
        chatLine.setColour(0, colourPalette[colourSet][2]);
        chatLine.setColour(4, colourPalette[colourSet][2]);
        chatLine.setColour(2, -1);

        minValue = Math.min(message.timestamp, minValue);
        maxValue = Math.max(message.timestamp, maxValue);

        // Live chat events are appended at the end and focused. History rows are inserted at the
        // top, and scrolling is updated once more than one row exists.
        if(chatEvent)
        {
            messageList.append(chatLine);
            messageList.focus(chatLine);
        }
        else
        {
            messageList.insertChild(chatLine, 1, -1);
            
            if(messageList.getChildCount() > 1)
            {
                messageList.updateScroll();
            }
        }

        messageList.invalidate();
        invalidate();

        chatLine.addListener(listener);
    }

    public final void dispose()
    {
        if(owner2 != null)
        {
            owner2 = null;
        }

        if(groupKey != null)
        {
            groupKey = null;
        }

        if(messageList != null)
        {
            messageList.dispose();
            messageList = null;
        }

        if(messages != null)
        {
            messages.dispose();
            messages = null;
        }

        super.dispose();
    }
}
