/*
 * A text field that keeps its content in a StringBuffer with a caret index, wraps it into TextLine
 * rows, and paints those rows with a caret line, or shows a grey hint label when it is empty. Keys
 * go first to the shared input handler from PlatformConfig; keys it does not take delete the
 * character before the caret, move the caret, or move between wrapped rows at the same x position.
 * Selecting the field opens a TextEditorBox, and OK or Cancel there returns to the owner's screen.
 * Every change goes through the private setText(String, int), which rebuilds the display string
 * and the wrapped lines that setCaret and paintContent read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class TextInputScreen extends InputField implements InputTarget, TextInputListener, CommandListener
{
	/**
	 * Set in the static block; it is the default soft command, and handleKey treats it like the
	 * delete key.
	 */
	private static Command backCommand;
	public static final Command submitCommand = new Command(CommandLabels.ok, Command.OK, 1);
	public static final Command cancelCommand = new Command(CommandLabels.cancel, Command.CANCEL, 1);
	private MIDlet midlet;
	private int inputFlags;
	private TextEditor editor;
	/**
	 * '\0' means no composing character; any other value is shown at caretPos by getText but is
	 * not stored in text.
	 */
	private char pendingChar = '\0';
	private String displayText = null;
	private String label;
	private MenuScreen optionsMenu;
	private TextInputListener changeListener;
	private AppHost appContext;
	/**
	 * -1 means no limit is set, and openEditor then uses 64; the constructor sets 50 and refresh
	 * sets 250.
	 */
	private int maxChars = -1;
	private int minHeight = -1;
	/**
	 * setText compares against this, so the preferred height is recomputed only when the wrapped
	 * line count changes.
	 */
	private int lastLineCount = 0;
	private Popup suggestionPopup;
	private InfoBox suggestionLabel;
	private Vector lines;
	private final StringBuffer text = new StringBuffer();
	private int anchorFlags = 4;
	private int lineIndex;
	/**
	 * Pixel x of the caret: 2 plus the width of the text from the start of its line up to
	 * caretPos. selectSuggestion reads it to keep the column when the caret changes line.
	 */
	private int caretX = 2;
	private Command defaultAction;
	/**
	 * Guards openEditor so that only one editor is opened until a command closes it.
	 */
	private boolean inputShowing;
	private InputHandler inputMethod;

	public TextInputScreen(MIDlet midlet, String hint, int flags, AppHost appContext)
	{
		defaultAction = backCommand;
		inputMethod = PlatformConfig.instance.inputHandler;
		inputShowing = false;
		this.midlet = midlet;
		this.appContext = appContext;
		// When the handler is inactive, changeListener stays null, and applyState and onDeactivate
		// then skip their work.
		if(inputMethod.isActive())
			changeListener = this;
		inputFlags = flags;
		displayText = "";
		label = hint;
		// One text row plus 4 pixels; for example, a 12-pixel font gives a minimum height of 16.
		minHeight = ((Component) (this)).getFont().getHeight() + 4;
		((Component) (this)).setPreferredSize(100, minHeight);
		maxChars = 50;
	}

	/**
	 * OK stores the trimmed editor string, so " ab " becomes "ab". Cancel drops the editor and
	 * keeps the old text. Either way, and for any other command, the owner's displayable is shown
	 * again.
	 */
	public final void commandAction(Command cmd, Displayable d)
	{
		if(cmd == submitCommand)
		{
			setText(editor.getString().trim());
			((Component) (this)).invalidate();
			inputShowing = false;
		} else
		if(cmd == cancelCommand)
		{
			editor = null;
			((Component) (this)).invalidate();
			inputShowing = false;
		}
		Display.getDisplay(midlet).setCurrent(((ItemOwner) ((Component) (this)).getOwner()).displayable);
		((Component) (this)).repaint();
	}

	protected final void onActivate()
	{
		inputMethod.setTarget(this);
		if(inputMethod.isActive())
		{
			// Restores the mode saved by the last onDeactivate, or the handler's default mode on
			// first activation.
			if(savedState != null)
				applyState(savedState);
			else
				applyState(InputHandler.defaultInputMode());
			LocaleTag prefLoc = inputMethod.getLocale();
			if(changeListener != null && inputMethod.isActive())
			{
				inputMethod.setLocale(prefLoc);
				changeListener.setHint(prefLoc);
			}
		}
	}

	protected final void onDeactivate()
	{
		if(((Component) (this)).screen != null && changeListener != null && inputMethod.isActive())
		{
			// The mode is saved before the listener is cleared, so that onActivate can restore it
			// later.
			savedState = inputMethod.getInputMode();
			changeListener.setInputMode((InputMode)null);
			changeListener.setHint((LocaleTag)null);
		}
		super.onDeactivate();
	}

	private InputMode savedState;
	public final void insertChar(Stamp stamp, boolean composing)
	{
		// Once the limit is reached, both composing and committed characters are ignored.
		if(text.length() >= maxChars)
			return;
		// A composing character is shown at the caret but not stored in the buffer. Passing
		// caretPos keeps it visible in password mode, and getText inserts it at the caret.
		if(composing)
		{
			String curStr = text.toString();
			setText((new StringBuffer()).append(curStr.substring(0, caretPos)).append(stamp.symbol).append(curStr.substring(caretPos)).toString(), caretPos);
			pendingChar = stamp.symbol;
		} else
		{
			// A committed character goes into the buffer and the caret moves past it; setCaret
			// also clears pendingChar.
			text.insert(caretPos, stamp.symbol);
			setText(text.toString(), -1);
			setCaret(caretPos + 1);
			pendingChar = '\0';
		}
		((Component) (this)).repaint();
	}

	public final int getLineIndex()
	{
		return lineIndex;
	}

	public final String getText()
	{
		// For example, with text "ab", the caret at 1 and pending 'x', this returns "axb".
		if(pendingChar != '\0')
			return new StringBuffer(text.toString()).insert(caretPos, pendingChar).toString();
		else
			return text.toString();
	}

	public final void setLabel(String s)
	{
		label = s;
	}

	public final void setInputMode(InputMode state)
	{
		updateSuggestions();
	}

	public final void setHint(LocaleTag locale)
	{
		updateSuggestions();
	}

	public final void insertText(String s)
	{
		text.insert(caretPos, s);
		setText(text.toString(), -1);
		// The caret moves past the whole inserted string; for example, from 2 to 5 after inserting
		// "xyz".
		setCaret(caretPos + s.length());
		((Component) (this)).invalidate();
	}

	private void updateSuggestions()
	{
		// With neither a mode nor a locale, the mode popup is hidden.
		if(inputMethod.getInputMode() == null && inputMethod.getLocale() == null && inputMethod.isActive())
		{
			if(suggestionPopup != null)
			{
				suggestionPopup.hide();
				return;
			}
		} else
		if(inputMethod.isActive())
		{
			String modeLabel = inputMethod.getModeLabel();
			// Builds one "W" per label character; for example, a 3-character label is measured as
			// "WWW", plus 10 pixels.
			String ww = "";
			for(int i = 0; i < modeLabel.length(); i++)
				ww = (new StringBuffer()).append(ww).append("W").toString();

			// wide enough for the label written in wide characters
			int w = ((Component) (this)).getFont().stringWidth(ww) + 10;
			if(((Component) (this)).screen != null)
			{
				if(suggestionPopup == null)
				{
					// The popup is built once, the first time a screen exists. Later calls only
					// update its text and place it at the top right of the client area, at x =
					// clientWidth - w - padding and y = 4 + padding.
					suggestionPopup = new Popup(false);
					suggestionPopup.setLocation(0, 0);
					suggestionPopup.setFrame(7, 0xffffff);
					suggestionPopup.setDecoration(new SpacerWidget());
					suggestionLabel = new InfoBox(modeLabel, 1);
					suggestionLabel.setBounds(0, 0, w, 10);
					suggestionLabel.doLayout();
					suggestionPopup.add(suggestionLabel);
					suggestionPopup.doLayout();
				}
				suggestionLabel.setText(modeLabel);
				suggestionPopup.show(screen, screen, (screen.getClientWidth() - w) - suggestionPopup.getPadding(), 4 + suggestionPopup.getPadding(), w, suggestionLabel.getPreferredHeight(), false);
			}
		}
	}

	protected final boolean onSelect(LayoutBounds e)
	{
		openEditor();
		return true;
	}

	public final void openEditor()
	{
		if(inputShowing)
		{
			return;
		} else
		{
			inputShowing = true;
			// A limit of -1 falls back to 64 characters.
			editor = new TextEditorBox(this, label, maxChars != -1 ? maxChars : 64, inputFlags);
			String currentText = text.toString();
			editor.setString(currentText);
			Display.getDisplay(midlet).setCurrent((Displayable) editor);
			return;
		}
	}

	public final void notifyStateChanged(InputMode mode)
	{
		changeListener.setInputMode(mode);
	}

	public final void notifyStateChanged(LocaleTag locale)
	{
		changeListener.setHint(locale);
	}

	protected final boolean handleKey(KeyEvent event)
	{
		int keyCode = event.keyCode;
		int gameAction = event.gameAction;
		Command cmd = event.command;
		// Key code -39 is consumed here and opens the symbol and options menus through clear().
		if(keyCode == -39)
		{
			clear();
			return true;
		}
		// true when only blanks lie between the caret and the text start or a full stop
		boolean sentenceStart = false;
		for(int i = caretPos; i >= 0; i--)
		{
			if(i == 0)
			{
				sentenceStart = true;
				break;
			}
			// Reads through getText, so a pending composing character counts as part of the text.
			char c = getText().charAt(i - 1);
			if(c == ' ')
				continue;
			sentenceStart = c == '.';
			break;
		}

		// The handler gets the sentence-start flag, and a key it takes makes this method return
		// false.
		if(inputMethod.handleKey(event, sentenceStart))
			return false;
		// A pending composing character is dropped first without touching the buffer; otherwise
		// the character before the caret is removed. The key counts as handled even when there is
		// nothing to delete.
		if(gameAction == -8 || cmd == backCommand)
		{
			if(text.length() > 0 && caretPos > 0)
			{
				if(pendingChar != '\0')
				{
					pendingChar = '\0';
					setText(text.toString(), -1);
				} else
				{
					text.deleteCharAt(caretPos - 1);
					setText(text.toString(), -1);
					setCaret(caretPos - 1);
				}
			}
			return true;
		}
		boolean hasHardwareNav = PlatformConfig.instance.hardwareNavigation;
		switch(gameAction)
		{
		// With hardware navigation, up moves the caret left; otherwise it moves to the previous
		// wrapped row. It returns false when neither applies.
		case 1:
		{
			if(hasHardwareNav && caretPos > 0)
			{
				setCaret(caretPos - 1);
				return true;
			}
			if(lineIndex != 0)
			{
				selectSuggestion(lineIndex - 1);
				return true;
			}
			return false;
		}

		case 2:
			if(caretPos == 0)
				return false;
			setCaret(caretPos - 1);
			return true;

		case 5:
			if(caretPos == text.length())
				return false;
			setCaret(caretPos + 1);
			return true;

		// The mirror of up: with hardware navigation the caret moves right; otherwise it moves to
		// the next row if one exists.
		case 6:
		{
			if(hasHardwareNav && caretPos < text.length())
			{
				setCaret(caretPos + 1);
				return true;
			}
			if(null != lines && lineIndex < lines.size() - 1)
			{
				selectSuggestion(lineIndex + 1);
				return true;
			}
			return false;
		}
		}
		return false;
	}

	protected final void updateSize()
	{
		Vector v = lines;
		// For example, 3 lines in a 12-pixel font give 3 × 14 = 42; the height never goes below
		// 10.
		int i = (font.getHeight() + 2);
		int j = 0;
		if(null != v)
			j = v.size();
		int k = Math.max(10, j * i);
		setPreferredSize(getPreferredWidth(), k);
	}

	public final void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		// Text set while the width was still 0 is wrapped here once a real width arrives; the
		// caret goes to the end.
		if(w > 0 && text.length() > 0 && null == lines)
		{
			setText(text.toString(), -1);
			setCaret(text.length());
		}
	}

	private int caretPos;
	private void setCaret(int index)
	{
		// Any caret move discards a pending composing character.
		pendingChar = '\0';
		if(index >= 0 && index <= text.length())
		{
			caretPos = index;
			// Requires lines to be filled already. The line index moves until it reaches the
			// caret's line.
			TextLine item = (TextLine)lines.elementAt(lineIndex);
			while(index < item.start && lineIndex > 0)
				item = (TextLine)lines.elementAt(--lineIndex);
			while(index > item.start + item.length && lineIndex < lines.size() - 1)
				item = (TextLine)lines.elementAt(++lineIndex);
			int offset = 2;
			if(lines != null)
			{
				TextLine current = (TextLine)lines.elementAt(lineIndex);
				offset = getFont().rangeWidth(displayText, current.start, caretPos);
			}
			caretX = offset + 2;
		}
	}

	/**
	 * Moves the caret onto row target at the character boundary closest to the current caretX,
	 * then scrolls that row into view.
	 */
	private void selectSuggestion(int target)
	{
		TextLine c;
		if(target < 0 || target >= lines.size())
			return;
		c = (TextLine)lines.elementAt(target);
		int i = c.start;
		int j = i + c.length;
		int previousWidth = 0;
		int g = i;
		// k is the width of the row's prefix up to g. For example, with caretX 20 and prefix
		// widths 0, 6, 12, 18 and 24, the scan stops at 24; 20 - 18 = 2 is less than 24 - 20 = 4,
		// so the caret goes to g - 1, at x 18. If every prefix fits, the caret goes to the row
		// end.
		while (g < j)
		{
			int k = getFont().substringWidth(displayText, i, g - i);
			if(k <= caretX)
			{
				if(g == j - 1)
					setCaret(g + 1);
				previousWidth = k;
				g++;
				continue;
			}
			// put the caret on the character boundary nearest to its former x position
			if(caretX - previousWidth < k - caretX)
				setCaret(g - 1);
			else
				setCaret(g);
			break;
		}

		scrollIntoView(2 + lineIndex * getFont().getHeight(), getFont().getHeight() + 2);
	}

	/**
	 * i is the index of the one character left readable in password mode, or -1 to mask all of
	 * them; for example, "abc" with i = 1 displays as "*b*".
	 */
	private void setText(String s, int i)
	{
		int j = displayText.length();
		// password input: only the character at index i stays visible
		if((inputFlags & 0x10000) == 0x10000)
		{
			StringBuffer buf = new StringBuffer();
			for(int k = 0; k < s.length(); k++)
				if(k != i)
					buf.append('*');
				else
					buf.append(s.charAt(i));

			displayText = buf.toString();
		} else
		{
			displayText = s;
		}
		// Wraps to the width minus the 2-pixel margin on each side.
		lines = TextLine.wrapText(getFont(), s, width - 4);
		if(lastLineCount != lines.size())
		{
			int k1 = Math.max(minHeight, lines.size() * getFont().getHeight() + 4);
			lastLineCount = lines.size();
			// Keeps lineIndex valid when the text shrinks to fewer rows.
			lineIndex = Math.min(lineIndex, lastLineCount - 1);
			setPreferredSize(getPreferredWidth(), k1);
		}
		// When InputField.sdkReady is set, the default soft command is added when the display goes
		// from empty to non-empty, and removed when it goes back to empty.
		if(j == 0 && displayText.length() > 0 && InputField.sdkReady)
		{
			setSoftCommands(null, defaultAction);
			return;
		}
		if(j > 0 && displayText.length() == 0 && InputField.sdkReady)
			setSoftCommands(null, null);
	}

	protected final void initHeight()
	{
		if(boundsSet && minHeight == -1)
			minHeight = height;
	}

	public final void onResize()
	{
		super.onResize();
		minHeight = getFont().getHeight() + 4;
		setPreferredSize(100, minHeight);
	}

	public final void setFont(TextFont newFont)
	{
		font = newFont;
		minHeight = newFont.getHeight() + 4;
		// The height still covers every wrapped row in the new font.
		setPreferredSize(100, Math.max(minHeight, lines == null ? 0 : lines.size() * newFont.getHeight() + 4));
	}

	protected final void paintContent(GraphicsContext g)
	{
		int ty = 2;
		int tx = caretX;
		int textFlags = anchorFlags;
		Vector lines = this.lines;
		char c = pendingChar;
		String tempLabel = label;
		g.setColor(0);
		if(null != lines && displayText.length() > 0)
		{
			for(int i = 0; i < lines.size(); i++)
			{
				TextLine item = (TextLine)lines.elementAt(i);
				// Row i is drawn with y at the bottom of its row, 2 + (i + 1) × height, while the
				// caret below runs down from the top of its row.
				ty = 2 + (i + 1) * font.getHeight();
				font.drawSubstring(g, displayText, item.start, item.length, 2, getClientWidth() - 2, ty, 32 | textFlags);
			}

			// The caret is hidden while a composing character is pending or while the field lacks
			// focus.
			if(c == '\0' && hasFocus())
			{
				ty = 2 + (lineIndex * font.getHeight());
				g.drawLine(tx, ty, tx, ty + font.getHeight());
			}
		} else
		if(tempLabel != null)
		{
			g.setColor(0x999999);
			font.drawString(g, tempLabel, 2, 2 + font.getHeight(), 36);
		}
	}

	public final void refresh()
	{
		maxChars = 250;
	}

	/**
	 * null is stored as an empty string. Wrapping and caret placement wait until the width is
	 * known; setBounds finishes them.
	 */
	public final synchronized void setText(String string)
	{
		if(string == null)
			string = "";
		text.setLength(0);
		text.append(string);
		if(width > 0)
		{
			setText(text.toString(), -1);
			setCaret(text.length());
		}
		((Component) (this)).invalidate();
	}

	public final void setListener(TextInputListener listener)
	{
		changeListener = listener;
	}

	private void applyState(InputMode state)
	{
		if(changeListener != null && inputMethod.isActive())
		{
			inputMethod.setInputMode(state);
			changeListener.setInputMode(state);
		}
	}

	public final void clear()
	{
		// Changes no text. The options menu is built once per field, and the symbol menu is built
		// once per host and registered with id 18. The symbol menu is pointed at this field and
		// shown, and then the options menu is made current.
		if(optionsMenu == null)
			optionsMenu = new MenuScreen(appContext);
		AppHost host = appContext;
		CommandAction actions = host.actions;
		if(host.symbolMenu == null)
		{
			host.symbolMenu = new MenuScreen(host);
			host.actions.register(host.symbolMenu, 18);
		}
		host.symbolMenu.setSource(this);
		actions.show(host.symbolMenu);
		optionsMenu.bind(this);
		Display.getDisplay(midlet).setCurrent(((ItemOwner) (optionsMenu)).displayable);
	}

	static
	{
		backCommand = new Command(CommandLabels.back, Command.BACK, 1);
		new Command("Symbols", Command.OK, 1);
	}
}
