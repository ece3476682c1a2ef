/*
 * A canvas text field that keeps the text in textBuffer, wraps the displayed form (currentText)
 * into TextLine entries, and tracks a caret with the index of the line holding it. Characters
 * arrive through onToggle and navigation or delete keys through onPointerPressed. Each change goes
 * through setTextInternal, which rewraps in refreshSuggestions and resizes in updateLayout.
 * setCaret then keeps selectedIndex on the caret's line. showPicker swaps the display to a full
 * screen InputTextBox, and the static helpers at the end give that box and the delete task access
 * to private state. One static KeyboardHelper blinks the caret of the single active, shown field.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A canvas text field. The text is wrapped into lines and can be edited in
 * place with the keys, or in a full screen text box opened by
 * {@link #showPicker()}. A hint text is painted while the buffer is empty.
 */
public final class InputHost extends Widget2 implements
		SelectionListener, SelectionListener2, ContactCallback {

    public static final Command okCommand =
                            new Command(Translations.translate("buttonCancel"), Command.CANCEL, 1);

    /**
     * Command for deleting text in the widget
     */
    private static Command clearCommand =
                            new Command(Translations.translate("commandClear"), Command.BACK, 1);

    public static final Command multiCommand =
                        new Command(Translations.translate("ok"), Command.OK, 1);

    /**
     * Shared cursor blinker, bound to the shown and active field
     */
    private static KeyboardHelper keyboardHelper;

    /**
     * Low 16 bits decide single-line input; the exact value 65536 makes the input method format
     * the displayed text, and the value is passed on to the text box.
     */
    private final int mode;

    /**
     * Character typed in write mode but not yet in textBuffer; getName inserts it at the caret
     * while showCursor is true.
     */
    private char lastChar = '\0';

    /**
     * Text as it is displayed
     */
    private String currentText = "";

    /**
     * Full screen text box used for editing
     */
    private StringSource pickerScreen;

    /**
     * String to paint if the buffer is empty
     */
    private String hintText;

    /**
     * If true, the textfield only accepts one line input
     */
    private final boolean singleLine;

    /**
     * Receives input mode changes
     */
    private ComponentListener actionHandler;

    /**
     * Maximum characters allowed
     */
    private int maxChars = -1;

    /**
     * Maximum text bytes allowed
     */
    private int maxBytes = -1;

    /**
     * Number of wrapped text lines
     */
    private int itemCount = 0;

    private final MIDlet midlet;

    /**
     * Minimum preferred height
     */
    private int minHeight = -1;

    /**
     * If true, the last typed character is pending and the caret is hidden
     */
    private boolean showCursor;

    /**
     * Wrapped text lines
     */
    private Vector suggestions;

    /**
     * Internal buffer
     */
    private final StringBuffer textBuffer = new StringBuffer();

    /**
     * Alignment bits used when drawing the lines
     */
    private int gap = 4;

    /**
     * Caret position in the buffer
     */
    protected int caretPos;

    /**
     * Index of the line holding the caret
     */
    private int selectedIndex;

    /**
     * Caret x in pixels: the width measured from the line start to the caret, plus margins, as
     * computed by updateCaretX.
     */
    private int caretX = 2;

    /**
     * Command shown while there is text
     */
    private Command currentCommand = clearCommand;

    private final Widget inputMethod;

    /**
     * Receives showFeed(this) when a key with code -39 is pressed.
     */
    private final MainController navigator4;

    /**
     * Set when the text box is requested. While it and pickerScreen are set, paintBackground shows
     * the text box again instead of painting; clearPendingRedraw resets it.
     */
    private boolean pendingRedraw = false;

    /**
     * One-shot task scheduled 1000 ms after a delete press. cancelTimers drops it on the next
     * press, pointer release or selection event, so it runs only if none arrives within a second.
     */
    private TimerTask repeatDeleteTask;

    private Timer repeatTimer;

    /**
     * Mode sequence handed to inputMethod.onEvent in onShow; setStyle replaces the shared default.
     */
    private ItemCursor keyOrder = defaultKeyOrder;

    private SoftKeyScreen changeListener = null;

    private static ItemCursor defaultKeyOrder;

    static {
        new Command("Symbols", Command.OK, 1);
        keyboardHelper = new KeyboardHelper();
        // This order fixes the numbers onComponentEvent reports: 0 lowercase, 1 capitalized, 2
        // uppercase, 3 numeric, 4 native.
        defaultKeyOrder = new ItemCursor(new InputMode[] {
                InputMode.LOWERCASE, InputMode.CAPITALIZED,
                InputMode.UPPERCASE, InputMode.NUMERIC, InputMode.NATIVE });
    }

    /**
     * @param name
     *            hint text shown while the field is empty
     * @param m
     *            input mode flags
     * @param tr
     *            the navigation controller
     */
    public InputHost(MIDlet midlet, String name, int m, MainController tr) {
        this.midlet = midlet;
        this.navigator4 = tr;
        mode = m;
        // A value of 1 in the low 16 bits makes the field single-line, so onToggle refuses '\n'
        // and setText strips line breaks; any other value wraps over several lines.
        switch (m & 0xffff) {
        case 1:
        case 65536:
            singleLine = true;
            break;
        default:
            singleLine = false;
            break;
        }
        setLabel(name);
        updateLayout();
        // The character limit defaults to 50 and is changed through setSelectedIndex.
        maxChars = 50;
        if (null != display) {
            display.addListener(this);
        }
        // The keyboard is captured once; later keyboard changes in KeyboardManager do not reach
        // this field.
        inputMethod = KeyboardManager.getInstance().getCurrentKeyboard();
    }

    /**
     * Sets the order of input modes to cycle through
     */
    public final void setStyle(ItemCursor m) {
        this.keyOrder = m;
        return;
    }

    /**
     * Only an active field takes the shared blinker. The input method gets this field as listener
     * plus the mode order, and a valid current mode is reported at once so listeners match it.
     */
    protected final void onShow() {
        if (active) {
            keyboardHelper.host = this;
            keyboardHelper.blink();
        }
        inputMethod.setListener(this);
        inputMethod.onEvent(keyOrder);
        if (inputMethod.isValid()) {
            onComponentEvent(inputMethod.createState());
        }
        if (display != null) {
            display.addListener(this);
        }
        updateLayout();
        if (null != changeListener) {
            changeListener.repaint();
        }
        return;
    }

    /**
     * Clearing the host and notifying wakes any thread waiting on the helper's monitor.
     * onComponentEvent(null) then reports mode number -1.
     */
    protected final void onHide() {
        if (active) {
            keyboardHelper.host = null;
            synchronized (keyboardHelper) {
                keyboardHelper.notify();
            }
        }
        if (inputMethod.isValid()) {
            onComponentEvent(null);
        }
        if (display != null) {
            display.removeListener(this);
        }
        super.onHide();
        if (null != changeListener) {
            changeListener.repaint();
        }
        return;
    }

    /**
     * Insert one character at the caret position, or show it as pending if
     * <code>isWriteMode</code> is set
     */
    public final void onToggle(InputState input, boolean isWriteMode) {

        if (!active) {
            return;
        }

        // Single-line fields refuse newline characters here, before any limit check.
        if (singleLine && input.key == '\n') {
            return;
        }

        // The byte limit is checked on the text after adding the key. With maxBytes 10 and 9 UTF-8
        // bytes buffered, 'é' makes 11 and is refused. The character limit counts only the current
        // buffer, so a 50-char buffer with maxChars 50 refuses more. A limit of 0 or -1 disables
        // its check.
        boolean oldBytes = maxBytes > 0
                && utf8Length(textBuffer.toString()
                        + new String(new char[] { input.key })) > maxBytes;
        boolean oldChars = maxChars > 0 && textBuffer.length() >= maxChars;

        if (oldBytes || oldChars) {
            return;
        }

        setCursorVisible(isWriteMode);

        // Commit path: the key goes into the buffer, the text is reformatted with the old caret as
        // offset, and the caret moves past the key.
        if (!isWriteMode) {
            textBuffer.insert(caretPos, input.key);
            setTextInternal(textBuffer.toString(), caretPos);

            setCaret(caretPos + 1);

        } else {
            // Write path: the buffer stays as it is and only the displayed text shows the key at
            // the caret; lastChar keeps it so getName includes it.
            String t = textBuffer.toString();
            lastChar = input.key;

            setTextInternal(t.substring(0, caretPos) + input.key
                    + t.substring(caretPos), caretPos);
        }

        repaint();

        return;
    }

    /**
     * Falls back to the platform default encoding if UTF-8 is unsupported.
     */
    private static int utf8Length(String text) {
        try {
            return text.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException uee) {
        }
        return text.getBytes().length;
    }

    public final String getName() {

        if (null == textBuffer) {
            return "";
        }

        // While a character is pending, it is inserted at the caret in the returned text.
        if (showCursor) {
            return new StringBuffer(textBuffer.toString()).insert(caretPos, lastChar).toString();
        }

        return textBuffer.toString();
    }

    public final void setLabel(String name) {
        hintText = name;
        updateLayout();
    }

    /**
     * Inserts the text at the caret and moves the caret past it: caret 3 plus "ab" gives caret 5.
     */
    public final void setHint(String text) {
        textBuffer.insert(caretPos, text);
        setTextInternal(textBuffer.toString(), -1);
        setCaret(caretPos + text.length());
        invalidate();
    }

    protected final boolean onKeyReleased(Bounds data) {
        if (super.focusable) {
            cancelTimers();
            showPicker();
        }
        return true;
    }

    /**
     * Opens the full screen text box for editing
     */
    public final void showPicker() {
        if (!active) {
            return;
        }
        // If a text box is already shown, only pendingRedraw is set, so no second box is created.
        if (Display.getDisplay(midlet).getCurrent() instanceof StringSource) {
            pendingRedraw = true;
            return;
        }

        pendingRedraw = true;

        // Title: with native titles on, the hint text is used, prefixed with "__HIDDEN:" on
        // devices flagged by AppSettings2's device check. With titles off, flagged devices get the
        // bare prefix and others an empty title.
        String hint;
        if (AppSettings2.isNativeInputTitleShown()) {
            if (!AppSettings2.isSamsungDevice()) {
                hint = hintText;
            } else {
                hint = "__HIDDEN:" + hintText;
            }
        } else if (AppSettings2.isSamsungDevice()) {
            hint = "__HIDDEN:";
        } else {
            hint = "";
        }

        // The box starts with getName, so a pending character is included; an unset character
        // limit becomes 50.
        pickerScreen = new InputTextBox(this, hint, getName(), maxChars == -1 ? 50 : maxChars, mode);

        Display.getDisplay(midlet).setCurrent((Displayable) pickerScreen);
    }

    public final void onComponentEvent(InputMode m) {
        if (actionHandler != null) {
            actionHandler.onComponentEvent(m);
        }
        if (modeListener != null) {
            // The mode's number is its place in the default order (abc, Abc, ABC, 123, native).
            int n = -1;
            // A null or unknown mode leaves n at -1; UPPERCASE, for example, reports 2.
            for (int i = 0; m != null && i < defaultKeyOrder.items.length; i++) {
                if (defaultKeyOrder.items[i] == m) {
                    n = i;
                }
            }
            modeListener.setInputMode(n);
        }
    }

    private void cancelTimers() {
        if (repeatDeleteTask != null) {
            repeatDeleteTask.cancel();
            repeatDeleteTask = null;
        }

        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    /**
     * Lets the keyboard run canEdit, stops the pending delete task and leaves the event
     * unconsumed.
     */
    protected final boolean onPointerReleased(CommandState state) {
        final Widget keyboard = inputMethod;
        keyboard.canEdit();
        cancelTimers();
        return false;
    }

    protected final boolean onPointerPressed(CommandState state) {
        cancelTimers();

        final int code = state.x;
        final int action = state.flags;
        final Command cmd = state.command;
        if (code == -39) {
            navigator4.showFeed(this);
            return true;
        }

        // Flag 8 while the keyboard is in native mode opens the text box instead of editing in
        // place.
        if (state.flags == 8
                && inputMethod.createState() == InputMode.NATIVE) {
            showPicker();
            return true;
        }

        // The input method sees the key first; if it accepts the key, the field stops here and
        // returns false.
        if (inputMethod.accept(state, caretPos, currentText)) {
            return false;
        }
        applyInputMethod();

        if (action == -8 || cmd == clearCommand) {
            if (textBuffer.length() > 0 && caretPos > 0) {
                // A pending character was never in the buffer, so deleting it only clears the
                // pending state and shows the buffer again. Otherwise the character before the
                // caret is removed.
                if (showCursor) {
                    setCursorVisible(false);

                    setTextInternal(textBuffer.toString(), -1);
                } else {

                    textBuffer.deleteCharAt(caretPos - 1);
                    setTextInternal(textBuffer.toString(), -1);
                    setCaret(caretPos - 1);
                }
            }
            // The one-second task is scheduled on every delete press, even when nothing could be
            // deleted.
            cancelTimers();
            repeatDeleteTask = new BufferFlushTask(this);
            repeatTimer = new Timer();
            repeatTimer.schedule(repeatDeleteTask, 1000L);
            return true;
        }

        DataSource predMgr = GlobalRef.instance;
        // When the prediction source is enabled, up and down move the caret by one character
        // instead of by one line.
        boolean wordMode = predMgr.enabled;
        switch (action) {
        case 6: // down
            setCursorVisible(false);
            if (wordMode && caretPos < textBuffer.length()) {
                setCaret(caretPos + 1);
                return true;
            }
            if (suggestions != null && selectedIndex < suggestions.size() - 1) {
                selectSuggestion(selectedIndex + 1);
                return true;
            }
            break;

        case 1: // up
            setCursorVisible(false);
            if (wordMode && caretPos > 0) {
                setCaret(caretPos - 1);
                return true;
            }
            if (selectedIndex != 0) {
                selectSuggestion(selectedIndex - 1);
                return true;
            }
            break;

        case 5: // right
            // At either end of the text, left and right fall through to return false and leave the
            // key to the caller.
            if (caretPos == textBuffer.length()) {
                break;
            }
            setCursorVisible(false);
            setCaret(caretPos + 1);
            return true;

        case 2: // left
            if (caretPos == 0) {
                break;
            } else {
                setCursorVisible(false);
                setCaret(caretPos - 1);
                return true;
            }

        }

        return false;

    }

    protected final void computePreferredSize() {

        updateLayout();
    }

    /**
     * Once the field gets a width, wraps the existing text and moves the
     * caret to its end
     */
    public final void setBounds(int newX, int newY, int newWidth, int newHeight) {
        super.setBounds(newX, newY, newWidth, newHeight);
        if (newWidth > 0) {
            // Text set before the field had a width is wrapped here. The null check on suggestions
            // also ends the cycle updateLayout → setBounds → setTextInternal → updateLayout once
            // lines exist.
            if (textBuffer.length() > 0 && suggestions == null) {
                setTextInternal(textBuffer.toString(), -1);
                setCaret(textBuffer.length());
            }
        }
        return;
    }

    /**
     * Moves the caret to a new index, ignoring indexes outside the text buffer
     */
    private void setCaret(int idx) {
        if (idx < 0 || idx > textBuffer.length()) {
            return;
        }
        this.caretPos = idx;
        TextLine line0 = (TextLine) suggestions.elementAt(selectedIndex);
        while (idx < line0.start && selectedIndex > 0) {
            selectedIndex--;
            line0 = (TextLine) suggestions.elementAt(selectedIndex);
        }
        while (idx > line0.start + line0.length && selectedIndex < suggestions.size() - 1) {
            selectedIndex++;
            line0 = (TextLine) suggestions.elementAt(selectedIndex);
        }
        // Scrolls so the caret's line, at y = 2 + index × font height, is visible.
        requestVisible(
                2 + (selectedIndex * getLayout().getFontHeight()),
                getLayout().getFontHeight() + 2);
        updateCaretX();
    }

    private void selectSuggestion(int idx) {
        if (idx < 0 || idx >= suggestions.size()) {
            return;
        }
        final TextLine line0 = (TextLine) suggestions.elementAt(selectedIndex);
        final TextLine line1 = (TextLine) suggestions.elementAt(idx);
        // Keeps the column where the target line allows: caret 5 on a line starting at 0, moving
        // to a line at 10 of length 3, lands at 10 + min(5, 3) = 13.
        setCaret(line1.start + Math.min(caretPos - line0.start, line1.length));
    }

    private void updateCaretX() {
        int x = 2;
        if (suggestions != null) {
            final TextLine line0 = (TextLine) suggestions.elementAt(selectedIndex);
            // getLayout().measureHeight over the characters from the line start to the caret gives
            // the x offset; with no lines the offset is 2.
            x = getLayout().measureHeight(currentText, line0.start, caretPos);
        }
        this.caretX = x + 2;
    }

    /**
     * Apply current input method on text buffer
     */
    /** The input method hands the key back: the native text box takes over. */
    public final void onError() {
        showPicker();
    }

    public final void onLowMemory() {
        applyInputMethod();
    }

    public final void applyInputMethod() {
        // Only mode 65536 reformats here, with offset -1, then rewraps and moves the caret x.
        if (mode == 65536) {
            currentText = inputMethod.formatInput(textBuffer.toString(), -1);
            refreshSuggestions();
            updateCaretX();
        }
    }

    private void refreshSuggestions() {
        // Wraps at width - 4 to leave a 2-pixel margin on each side.
        suggestions = TextLine.wrap(getLayout(), currentText,
                width - 4, !singleLine);
        // When the line count changes, height = 4 + lines × font height: 3 lines at font 12 give
        // 40. It is never lower than minHeight, and setPreferredSize then stores it as minHeight,
        // so this path never shrinks the field. selectedIndex is clamped to the last line.
        if (itemCount != suggestions.size()) {
            int h0 = 4 + (suggestions.size() * getLayout().getFontHeight());
            h0 = Math.max(minHeight, h0);
            itemCount = suggestions.size();
            selectedIndex = Math.min(selectedIndex, itemCount - 1);
            setPreferredSize(getPrefWidth(), h0);
        }
        updateLayout();
    }

    /**
     * Replaces the displayed text, updates the input mode and the commands
     * 
     * @param text
     *            the new text
     * @param offset
     *            the edit position, or -1
     */
    private void setTextInternal(String text, int offset) {
        if (listener != null) {
            listener.onTextChanged();
        }
        // In capitalized mode the mode stays capitalized when MessageReceiver.endsWithDot holds
        // for the text at the offset, and is reported as lowercase otherwise.
        if (inputMethod.createState() == InputMode.CAPITALIZED) {
            if (MessageReceiver.endsWithDot(text, offset)) {
                onComponentEvent(InputMode.CAPITALIZED);
            } else {
                onComponentEvent(InputMode.LOWERCASE);
            }
        }
        // The old length decides the commands. Text appearing, or a reset with offset -1, shows
        // currentCommand; text vanishing, or a reset leaving it empty, removes the commands. This
        // happens only once the widget is initialized.
        int len = currentText.length();
        if (mode == 65536) {
            currentText = inputMethod.formatInput(text, offset);
        } else {
            currentText = text;
        }
        refreshSuggestions();
        if (initialized) {
            if (currentText.length() > 0) {
                if (len == 0 || offset == -1) {
                    setCommands(null, currentCommand);
                }
            } else if (len > 0 || offset == -1) {
                setCommands(null, null);
            }
            return;
        }
    }

    public final void setLayout(TextRenderer font) {
        this.layout = font;
        // Minimum height is one font line plus 4 pixels of margin.
        minHeight = font.getFontHeight() + 4;
        setPreferredSize(100, minHeight);
    }

    /**
     * Despite its name, this sets the character limit that onToggle and the text box use.
     */
    public final void setSelectedIndex(int maxChar) {
        maxChars = maxChar;
    }

    /**
     * Holds both this field's lock and Component.lock. Null becomes empty, single-line fields drop
     * '\n' ("a\nb" becomes "ab"), and the caret moves to the end only once a width exists;
     * setBounds handles the other case.
     */
    public final synchronized void setText(String text) {
        synchronized (Component.lock) {
            if (text == null) {
                text = "";
            }
            textBuffer.setLength(0);
            if (singleLine) {
                // drop line breaks
                String filtered = "";
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) != '\n') {
                        filtered = filtered + text.charAt(i);
                    }
                }
                textBuffer.append(filtered);
            } else {
                textBuffer.append(text);
            }
            if (width > 0) {
                setTextInternal(textBuffer.toString(), -1);
                setCaret(textBuffer.length());
            }
            invalidate();
        }
        updateLayout();
    }

    public final void setLayout(SoftKeyScreen callback) {
        changeListener = callback;
        // The same screen is repainted on show and hide and receives mode changes.
        actionHandler = callback;
    }

    protected final void onContentChanged() {
        // The first laid-out height becomes the minimum if none was set.
        if (laidOut && minHeight == -1) {
            minHeight = height;
        }
        updateLayout();
        super.onContentChanged();
    }

    public final void setPreferredSize(int prefWidth, int prefHeight) {
        // Every preferred height also becomes the minimum height kept by updateLayout and
        // refreshSuggestions.
        minHeight = prefHeight;
        super.setPreferredSize(prefWidth, prefHeight);
    }

    /**
     * Sizes the field to the wrapped text, or to the wrapped hint while the
     * buffer is empty
     */
    protected final void updateLayout() {
        // While the buffer is empty, the wrapped hint decides the height, so a long hint still
        // fits.
        final Vector childNodes = textBuffer.length() == 0 && hintText != null
                && hintText.length() > 0 ? TextLine.wrap(getLayout(),
                hintText, width - 4, !singleLine) : suggestions;
        // Height is (font height + 2) per line, at least 10: font 12 with 2 lines gives 28. The
        // preferred height is raised to at least 15 and to this value, and never lowered here.
        int prefHeight = (layout.getFontHeight() + 2) * (childNodes == null ? 1 : childNodes.size());
        prefHeight = Math.max(10, prefHeight);
        if (this.prefHeight < 15) {
            setPreferredSize(getPrefWidth(), 15);
        }
        if (this.prefHeight < prefHeight) {
            setPreferredSize(getPrefWidth(), prefHeight);
        }
        setBounds(getX(), getY(), getWidth(), Math.max(minHeight,
                prefHeight));
        return;
    }

    /**
     * @param forWriting
     *            true while a typed character is still pending
     */
    private void setCursorVisible(boolean forWriting) {
        // When the pending state ends, the blinker restarts so the caret shows.
        this.showCursor = forWriting;
        if (!showCursor) {
            keyboardHelper.blink();
        }

    }

    /**
     * Paints the caret and the wrapped text, or the hint in grey
     */
    protected final void paintBackground(GraphicsWrapper g) {
        if (pickerScreen != null && active && pendingRedraw) {
            Display.getDisplay(midlet).setCurrent((Displayable) pickerScreen);
            return;
        }

        int selected, x, gap, h0;
        selected = this.selectedIndex;
        x = this.caretX;
        gap = this.gap;
        Vector items = this.suggestions;
        g.setColor(0);
        // The caret is drawn only while active, focused, not pending and in the blinker's visible
        // phase, at y = 2 + line × font height.
        if (active && !showCursor && isFocused()
                && keyboardHelper.visible) {
            int top = 2 + (selected * layout.getFontHeight());
            g.drawLine(x, top, x, top + layout.getFontHeight());
        }
        if (items != null && currentText.length() > 0) {
	        for (int i = 0; i < items.size(); i++) {
	            h0 = 2 + ((i + 1) * layout.getFontHeight());
	            final TextLine line = (TextLine) items.elementAt(i);
	            // Each line's bottom sits at 2 + (line + 1) × font height; 0x20 is
	            // Graphics.BOTTOM, combined with gap (4, Graphics.LEFT, by default).
	            layout.drawAligned(g, currentText, line.start, line.length,
	                    2, getWidth() - 2, h0, 0x20 | gap);
	        }
        } else if (hintText != null) {
            // The hint is painted in grey, wrapped like the text, and drawn as one line if
            // wrapping returns null.
            g.setColor(0x999999);
            final Vector childNodes = TextLine.wrap(getLayout(), hintText,
                    width - 4, !singleLine);
            if (childNodes != null) {
	            for (int i = 0; i < childNodes.size(); i++) {
	                h0 = 2 + ((i + 1) * layout.getFontHeight());
	                final TextLine line = (TextLine) childNodes.elementAt(i);
	                layout.drawAligned(g, hintText, line.start, line.length,
	                        2, getWidth() - 2, h0, 0x20 | gap);
	            }
            } else {
                layout.drawString(g, hintText, 2,
                        2 + layout.getFontHeight(), Graphics.LEFT | Graphics.BOTTOM);
            }
        }

    }

    public final void onSelection(Bounds data) {
        if (data.left == 1) {
            cancelTimers();
        }
    }

    public final void onEvent(int code, int arg1, int arg2) {
        // The name must be read before the pending state is cleared, so the pending character is
        // kept; setText then stores it in the buffer and moves the caret to the end.
        final String name = getName();
        setCursorVisible(false);
        setText(name);
        updateLayout();
        return;
    }

    public final void clear() {
        // Sets the byte limit to 50 without changing the text.
        maxBytes = 50;
    }

    public final void onSelect(int id) {
    }

    /**
     * Package-level access to private state for the text box and the delete task, which run
     * outside this class.
     */
    static StringBuffer textBufferOf(InputHost host) {
        return host.textBuffer;
    }

    static void updateText(InputHost host, String text) {
        host.setTextInternal(text, -1);
    }

    static void resetCaret(InputHost host) {
        host.setCaret(0);
    }

    static int maxBytesOf(InputHost host) {
        return host.maxBytes;
    }

    static int maxCharsOf(InputHost host) {
        return host.maxChars;
    }

    static StringSource pickerScreenOf(InputHost host) {
        return host.pickerScreen;
    }

    /**
     * Both clearers return a constant so callers can use them as expressions.
     */
    static boolean clearPendingRedraw(InputHost host) {
        host.pendingRedraw = false;
        return false;
    }

    static StringSource clearPickerScreen(InputHost host) {
        host.pickerScreen = null;
        return null;
    }

}
