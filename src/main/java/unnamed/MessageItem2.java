/*
 * Wraps one message in a component that holds a single ChatBubble. The constructor installs a
 * FormLayout, inserts the bubble, records the message age as both first and last time, and hands
 * the message and its recipient to the bubble. The static getters return fonts that are read from
 * GlobalRef output slots once, when the class loads.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * UI component for a single chat message, shown as a chat bubble.
 */
public final class MessageItem2 extends Component {
	static final int palettes[][] = { {8430024, 14871538, 8430024, 15791352, 14674673, 8430024, 14871538, 8216320, 2835304,},
			{16760576, 16772275, 16760576, 15791352, 16773051, 16760576, 16772275, 8216320, 8216320,} };

	private WeakReference recipientRef;
	private WeakReference bubbleRef;

	private ChatBubble bubble;

	/**
	 * These start at the extremes so that the first min and max both take the message's age.
	 */
	private long firstTime = Long.MAX_VALUE;
	private long lastTime = Long.MIN_VALUE;

	private static TextRenderer smallFont = GlobalRef.instance.getOutputAt(0);
	private static TextRenderer mediumFont = GlobalRef.instance.getOutputAt(0);
	/**
	 * Although it serves getLargeFont, this reads slot 0 like the small and medium fonts; only the
	 * bold font uses slot 4.
	 */
	private static TextRenderer let = GlobalRef.instance.getOutputAt(0);
	private static TextRenderer boldFont = GlobalRef.instance.getOutputAt(4);

	public MessageItem2(final Message message, final CommandListener2 listener) {
		this.setGap(0, 0);

		this.setNavigator(new FormLayout());
		this.recipientRef = new WeakKey(message.recipient);

		this.bubble = new ChatBubble();
		this.bubble.requestLayout();
		this.insertChild(this.bubble, -1);

		this.requestLayout();

		this.firstTime = Math.min(message.getAgeSeconds(), this.firstTime);
		this.lastTime = Math.max(message.getAgeSeconds(), this.lastTime);

		this.bubble.setMessage(message, (Member) this.recipientRef.get());

		this.bubbleRef = new WeakReference(this.bubble);

		this.addActionListener(listener);
	}

	public ChatBubble getBubble() {
		return (ChatBubble) this.bubbleRef.get();
	}

	public long getFirstTime() {
		return this.firstTime;
	}

	public double getLastTime() {
		return this.lastTime;
	}

	protected void onShow() {

	}

	static TextRenderer getSmallFont() {
		return MessageItem2.smallFont;
	}

	static TextRenderer getMediumFont() {
		return MessageItem2.mediumFont;
	}

	static TextRenderer getBoldFont() {
		return MessageItem2.boldFont;
	}

	static TextRenderer getLargeFont() {
		return MessageItem2.let;
	}
}
