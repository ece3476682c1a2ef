/*
 * Shows one conversation of a group as a framed list of message bubbles with a scroll-state child.
 * The constructor's message picks one of two colour sets for the whole screen. addMessage draws
 * each bubble in that set and widens the range of timestamps seen so far. Bubbles are either
 * appended and focused or inserted into the list, and each gets the caller's CommandHandler as a
 * focus listener. dispose releases the list and scroll state before the base widget.
 */
package unnamed;

// ConversationScreen
public final class ConversationScreen extends Widget
{
	private MainController controller;
	private ObservableItem group;
	private Widget messageList;
	private MessageIconList scrollState;
	private int colorSet;

	// colour sets: index 0 for other people's messages, 1 for own messages
	private static int[][] colorThemes = {
		{0x80A1C8, 0xE2EBF3, 0x80A1C8, 0xFFFFFF, 0xDFEAF1, 0x80A1C8, 0xE2EBF3, 0x000000},
		{0xFFBF00, 0xFFECB3, 0xFFBF00, 0xFFFFFF, 0xFFEFBB, 0xFFBF00, 0xFFECB3, 0x000000}
	};
	
	// getGroup
	//
	public final ObservableItem getGroup()
	{
		return group;
	}	
	
	// getFocusedMessage
	//
	public final MessageBubble getFocusedMessage()
	{
		return (MessageBubble)messageList.getFocusedChild();
	}   
	
	// minTimestamp
	//
	private double minTimestamp;

	public final double getMinTimestamp() {
		return minTimestamp;
	}    
	
	// maxTimestamp
	//
	private double maxTimestamp;

	public final double getMaxTimestamp() {
		return maxTimestamp;
	}

	// constructor
	// (MainController controller, ObservableItem group, ChatMessage message)
	//
	public ConversationScreen(MainController controller, ObservableItem group, ChatMessage message)
	{
		this.scrollState = new MessageIconList();
		this.minTimestamp = Double.MAX_VALUE;
		this.maxTimestamp = Double.MIN_VALUE;
		setGaps(0, 0);
		setLayout(new ItemLayout());
		this.controller = controller;
		this.group = group;
		final ChatMessage message2 = message;
		final Contact user = ScreenManager.getInstance().getCurrentUser();
		final boolean kind = message2.kind == 1;
		// Example: a message of kind 1, or one whose sender equals the current user, gives set 1;
		// any other message gives set 0.
		colorSet = ((kind || user.equals(message2.sender)) ? 1 : 0);
		// The panel takes entries 1 and 0 of the chosen colour set.
		messageList = new FramedPanel(this, scrollState, group, colorThemes[colorSet][1], colorThemes[colorSet][0]);
		messageList.revalidate();
		addChildAt(messageList, -1);
		addChildAt(scrollState, -4);
		revalidate();
	}

	// addMessage
	//
	public final void addMessage(final ChatMessage msg, final boolean b, final CommandHandler b2)
	{
		final MessageBubble messageBubble = new MessageBubble(msg, group);
		messageBubble.setMargin(0, colorThemes[colorSet][2]);
		messageBubble.setMargin(4, colorThemes[colorSet][2]);
		messageBubble.setMargin(2, -1);
		// Until a message is added, minTimestamp holds Double.MAX_VALUE, so the first added
		// timestamp replaces it.
		minTimestamp = Math.min(msg.timestamp, minTimestamp);
		maxTimestamp = Math.max(msg.timestamp, maxTimestamp);
		// When b is true the bubble is appended and focused; otherwise it is inserted and focus
		// does not move to it.
		if (b) {
			messageList.addChild(messageBubble);
			messageList.setFocus(messageBubble);
		}
		else {
			messageList.insertChild(messageBubble, 1, -1);
			if (messageList.getChildCount() > 1) {
				messageList.getChildren();
			}
		}
		messageList.validate();
		validate();
		messageBubble.addFocusListener(b2);
	}

	// onShow2
	//
	protected final void onShow2()
	{
	}
	
	// dispose
	//
	public final void dispose()
	{
		if (controller != null) {
			controller = null;
		}
		if (group != null) {
			group = null;
		}
		if (messageList != null) {
			// Children are disposed and their fields nulled before super.dispose runs.
			messageList.dispose();
			messageList = null;
		}
		if (scrollState != null) {
			scrollState.dispose();
			scrollState = null;
		}
		super.dispose();
	}
}
