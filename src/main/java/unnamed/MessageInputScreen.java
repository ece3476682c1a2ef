/*
 * A text-entry widget that keeps the typed characters in a buffer and a possibly reformatted copy
 * for display. The display copy is wrapped into line segments, with a caret tracked as a character
 * index, a line index and a pixel column. Key presses first go to the shared input handler. If the
 * handler leaves a key, this class handles deletion, with a repeat timer, and caret movement
 * itself. A key-down instead opens a full-screen editor whose OK result is trimmed to a UTF-8 byte
 * limit and loaded through setLabel. onShow and onHide attach and detach a shared refresh thread
 * and the input handler. setText must build the line segments before setCaret or moveToLine can
 * run.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class MessageInputScreen extends TextComponent
    implements ItemSelectListener, KeyHandler, ActionHandler, CommandListener {

  /**
   * On this command the pending editor is discarded without changing the text.
   */
  public static final Command cancelCommand = new Command(
      Labels.CANCEL_LABEL, Command.CANCEL, 1);

  /**
   * Shown as the default command once the text becomes non-empty. onPointerPressed also treats it
   * as a delete key.
   */
  private static Command deleteCommand = new Command(
      Labels.CLEAR_LABEL, Command.BACK, 1);

  public static final Command applyCommand = new Command(
      Labels.OK_LABEL, Command.OK, 1);

  /**
   * Shared by every instance. Only the shown screen is its task, and the caret is painted only
   * while it reports running.
   */
  private static RefreshThread keyRepeatState;

  /**
   * Bit 0x10000 routes text through the handler's formatText. Modes 1, 3, 4 and 65536 also make
   * the field single-line.
   */
  private int inputMode;
  
  private StringHolder textBox;

  private String hint;

  private final boolean singleLine;

  private SymbolPicker optionsMenu;

  private Listener listener4;

  /**
   * -1 means no limit was set, and the editor and OK paths then fall back to 50. insertChar checks
   * both the UTF-8 byte count and the char count against it.
   */
  private int maxBytes = (-1);

  /**
   * Character being composed; it is shown but not stored in text until composing ends.
   */
  private char pendingChar;

  /**
   * Caret index into text, kept within 0..text.length() by setCaret.
   */
  protected int caretPos;

  /**
   * Pixel column of the caret within its line, plus padding. moveToLine uses it to keep the same
   * column across lines.
   */
  private int caretX;

  private Command defaultCommand;

  // STATE
  private InputHandler inputMethod;

  /**
   * The string that is wrapped and painted: either text or the handler's formatted version, and
   * possibly including a composed character.
   */
  private String displayText;

  /** Full line of text, without temporary caret character */
  private final StringBuffer text = new StringBuffer();

  private AppController screenManager;

  /** True while a text editing box is being edited */
  private boolean editingBox;

  private boolean composing;

  private TimerTask deleteRepeatTask;

  private Timer deleteRepeatTimer;

  /**
   * Mode order given to new instances, built once in the static initializer.
   */
  private static ModeCycle defaultFormat;

  private ModeCycle format;

  /**
   * Number of wrapped lines last used for sizing, so the preferred size changes only when the
   * count changes.
   */
  private int lineCount;

  private MIDlet midlet;

  /**
   * -1 until a layout, a resize or setPreferredSize supplies a height floor.
   */
  private int minHeight;

  /**
   * Null until the first setText. setCaret dereferences it, so text must be set before the caret
   * is moved.
   */
  private Vector wordLines;

  private int lineStyle;

  /**
   * Index into wordLines of the line holding the caret.
   */
  private int selectedLine;

  public MessageInputScreen(MIDlet midlet, String hint, int inputMode,
      AppController screenManager) {
    this.displayText = "";
    this.defaultCommand = MessageInputScreen.deleteCommand;
    this.editingBox = false;
    this.pendingChar = '\0';

    this.lineStyle = 4;
    this.caretX = 2;
    this.format = defaultFormat;

    this.lineCount = 0;
    this.minHeight = -1;

    // The input handler comes from the current screen's controller, so GlobalState.current must be
    // a BaseScreen when this is built.
    this.inputMethod = ((BaseScreen) GlobalState.current).controller;
    
    this.midlet = midlet;
    this.screenManager = screenManager;

    this.inputMode = inputMode;
    switch (inputMode) {
    case 1:
    case 3:
    case 4:
    case 65536:
      this.singleLine = true;
      break;
    default:
      this.singleLine = false;
      break;
    }

    setValue(hint);

    relayout();
    
    // The limit is set after the first layout, so that layout runs while maxBytes is still -1.
    this.maxBytes = 50;

    if (this.owner != null) {
      this.owner.listener = this;
    }
  }

  public final void commandAction(Command action, Displayable displayable) {
    if (action == applyCommand) {
      int limit;
      String s;

      // The string is trimmed, then shortened one char at a time until its UTF-8 form fits. For
      // example, 26 two-byte chars make 52 bytes against a limit of 50, so one char is dropped.
      // The platform default encoding is used if UTF-8 is unsupported.
      limit = ((this.maxBytes != -1) ? this.maxBytes : 50);
      s = this.textBox.getString().trim();

      try {
        for (; s.getBytes("UTF-8").length > limit; s = s.substring(0, s
            .length() - 1))
          ;
      } catch (UnsupportedEncodingException error) {
        for (; s.getBytes().length > limit; s = s.substring(0, s.length() - 1))
          ;
      }

      setLabel(s);
      
      this.editingBox = false;
    } else if (action == cancelCommand) {
      this.textBox = null;
      this.editingBox = false;
    }

    // Every command, including unknown ones, returns the display to the view stack's scroll bar.
    Display.getDisplay(this.midlet).setCurrent(((ViewStack)getDisplay()).scrollBar);

    relayout();
    repaint();
  }

  public final void setFormat(ModeCycle mode) {
    this.format = mode;
  }

  public final void onShow() {
    // Makes this screen the shared thread's task, and hands the input handler this screen and its
    // mode cycle. If the handler is active, its mode is mirrored to the style listener.
    this.keyRepeatState.task = this;
    this.keyRepeatState.wake();

    this.inputMethod.owner = this;
    this.inputMethod.setFormat(this.format);

    if (this.inputMethod.isActive()) {
      setInputMode(this.inputMethod.getInputMode());
    }

    if (this.owner != null) {
      this.owner.listener = this;
    }

    // Passes getText(), so any composed character stays visible when the lines are rebuilt.
    setText(getText(), -1);
    relayout();
  }

  public final void onHide() {
    // The task is cleared, and the thread is then notified under its own monitor so it wakes and
    // sees that no screen is shown.
    this.keyRepeatState.task = null;
    synchronized (this.keyRepeatState) {
      this.keyRepeatState.notify();
    }

    if (this.inputMethod.isActive()) {
      setInputMode(null);
    }

    if (this.owner != null) {
      this.owner.listener = null;
    }

    // Passing the current displayText keeps the shown text unchanged while the lines are rebuilt.
    setText(this.displayText, -1); // maintain same text

    super.onHide();
  }

  public final void insertChar(PendingChar input, boolean composing) {
    int len;

    // A single-line field ignores newlines.
    if ((singleLine) && (input.ch == '\n'))
      return;

    // The new char is rejected if it would push the text past the byte or char limit. For example,
    // with a limit of 50 and 49 ASCII chars, a two-byte char gives 51 bytes and is refused.
    len = utf8Length(this.text.toString() + new String(
        new char[] { input.ch }));
    if ((len > this.maxBytes) || (this.text.length() >= this.maxBytes))
      return;

    setComposing(composing);

    // A committed char goes into the buffer and the caret advances. A composed char is only
    // spliced into the displayed string at the caret, and the caret stays put.
    if (!composing) {
      this.text.insert(this.caretPos, input.ch);
      setText(this.text.toString(), this.caretPos);
      setCaret(this.caretPos + 1);
    } else {
      String s;

      s = this.text.toString();
      this.pendingChar = input.ch;
      setText(s.substring(0, this.caretPos) + input.ch
          + s.substring(this.caretPos), this.caretPos);
    }

    repaint();
  }

  private static int utf8Length(String s) {
    try {
      return s.getBytes("UTF-8").length;
    } catch (UnsupportedEncodingException error) {
      return s.getBytes().length;
    }
  }

  public final String getText() {
    if (this.composing) {
      return this.text.toString() + this.pendingChar;
    } else {
      return this.text.toString();
    }
  }

  public final void setValue(String hint) {
    this.hint = hint;
    relayout();
  }

  /**
   * Inserts the whole string at the caret and moves the caret past it.
   */
  public final void setHint(String s) {
    this.text.insert(this.caretPos, s);

    setText(this.text.toString(), -1);
    setCaret(this.caretPos + s.length());

    invalidate();
  }

  /**
   * Any key-down stops the delete repeat and opens the full editor; the key is always consumed.
   */
  protected final boolean handleKeyDown(Bounds keyInput) {
    cancelTimers();

    openTextBox();

    return true;
  }

  public final void openTextBox() {
    String str;

    // Only one editor is opened at a time; the flag is cleared by OK or Cancel. The editor gets
    // the buffer without any composed char.
    if (this.editingBox) return;

    this.editingBox = true;
    
    this.textBox = new TextEditorScreen(this, this.hint, maxBytes == -1 ? 50: maxBytes, this.inputMode);

    str = this.text.toString();
    this.textBox.setString(str);

    Display.getDisplay(this.midlet).setCurrent((Displayable)this.textBox);
  }

  public final void setInputMode(InputMode mode) {
    if (this.listener4 != null) {
      this.listener4.onInputMode(mode);
    }
  }

  private void cancelTimers() {
    if (this.deleteRepeatTask != null) {
      this.deleteRepeatTask.cancel();
      this.deleteRepeatTask = null;
    }

    if (this.deleteRepeatTimer != null) {
      this.deleteRepeatTimer.cancel();
      this.deleteRepeatTimer = null;
    }
  }

  /**
   * Commits whatever the handler is composing and stops the delete repeat, and always returns
   * false.
   */
  protected final boolean isInteractive() {
    this.inputMethod.finishInput();
    cancelTimers();
    return false;
  }

  protected final boolean onPointerPressed(CommandState input) {
    cancelTimers();

    int code;
    Command command;
    int dir;

    dir = input.keyCode;
    code = input.value;
    command = input.command;

    // Key code -39 opens the symbol picker instead of editing.
    if (dir == -39) {
      refresh();
      return true;
    }

    // Keys the input handler consumes return false here. Otherwise the formatted text is refreshed
    // before the key is handled.
    if (!this.inputMethod.handleKey(input, this.caretPos, this.displayText)) {
      refreshInput();

      if ((code == -8) || (command == deleteCommand)) {
        if ((this.text.length() > 0) && (this.caretPos > 0)) {
          // While composing, delete discards only the composed char and leaves the buffer as it
          // is. Otherwise it removes the char before the caret.
          if (this.composing) {
            setComposing(false);
            setText(this.text.toString(), -1);
          } else {
            this.text.deleteCharAt(this.caretPos - 1);

            setText(this.text.toString(), -1);
            setCaret(this.caretPos - 1);
          }
        }

        // restart the timer that fires while delete is held down
        cancelTimers();
        // Each delete restarts a one-shot ClearTextTask 1000 ms later. The method returns true
        // even when there was nothing to delete.
        this.deleteRepeatTask = new ClearTextTask(this);
        this.deleteRepeatTimer = new Timer();
        this.deleteRepeatTimer.schedule(this.deleteRepeatTask, 1000L);
        return true;
      }

      boolean charNavigation = GlobalState.current.charNavigation;

      switch (code) {
      case Canvas.LEFT:
        // At either end of the text, LEFT and RIGHT return false so the key can be used elsewhere.
        if (this.caretPos == 0) {
          return false;
        }

        setComposing(false);

        setCaret(this.caretPos - 1);
        return true;

      case Canvas.RIGHT:
        if (this.caretPos == this.text.length()) {
          return false;
        }

        setComposing(false);

        setCaret(this.caretPos + 1);
        return true;

      case Canvas.UP:
        setComposing(false);

        // With char navigation, UP and DOWN move one character; otherwise they move a line. DOWN
        // falls through to the default case and returns false when it cannot move.
        if ((charNavigation) && (this.caretPos > 0)) {
          setCaret(this.caretPos - 1);

          return true;
        } else if (this.selectedLine != 0) {
          moveToLine(this.selectedLine - 1);
          return true;
        }
        return false;

      case Canvas.DOWN:
        setComposing(false);
        if ((charNavigation) && (this.caretPos < this.text.length())) {
          setCaret(this.caretPos + 1);
          return true;
        } else if ((this.wordLines != null)
            && (this.selectedLine < (this.wordLines.size() - 1))) {
          moveToLine(this.selectedLine + 1);
          return true;
        }

      default:
        return false;
      }

    } else {
      return false;
    }
  }

  protected final void computePreferredSize() {
    relayout();
  }

  public final void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);

    // Text set before the widget had a width is wrapped the first time real bounds arrive, with
    // the caret at the end.
    if ((width > 0) && (this.text.length() > 0) && (this.wordLines == null)) {
      setText(this.text.toString(), -1);
      setCaret(this.text.length());
    }
  }

  private void setCaret(int caretPos) {
    if ((caretPos < 0) || (caretPos > this.text.length())) {
      return;
    }

    TextSegment line;
    this.caretPos = caretPos;

    // The line index shifts by at most one, which matches single-step caret moves. For example, on
    // a line starting at 10 with length 5, caret 16 moves to the next line, while 15 stays.
    line = (TextSegment) this.wordLines.elementAt(this.selectedLine);
    if (caretPos < line.start) {
      this.selectedLine--;
    } else if (caretPos > (line.start + line.length)) {
      this.selectedLine++;
    }

    repaintRegion(0, 2 + this.selectedLine * getLayout().getHeight(), 100,
        getLayout().getHeight() + 2);

    updateCaretX();
    return;
  }

  private void moveToLine(int newLine) {
    if ((newLine < 0) || (newLine >= this.wordLines.size())) {
      return;
    }

    TextSegment line;
    int w;
    int prev;
    int end;
    int offset;

    line = (TextSegment) this.wordLines.elementAt(newLine);
    end = line.start + line.length;
    // iterate through characters in this line, using character pixel positions
    // until finding one that has X position greater than current pointer
    prev = 0;
    offset = line.start;
    // Widens the measured prefix one char at a time until it passes caretX, then takes the nearer
    // boundary. For example, with caretX 20, prev 18 and w 24, 2 < 4 picks offset - 1. An empty
    // line leaves the caret unchanged.
    for (; offset < end; offset++) {
      w = getLayout().measureWidth(this.displayText, line.start, offset
          - line.start);
      if (w > this.caretX) {
        // which side to place the cursor on
        if (this.caretX - prev < w - this.caretX) {
          setCaret(offset - 1);
        } else {
          setCaret(offset);
        }
        return;
      }
      if (offset == (end - 1))
        setCaret(offset + 1);
      prev = w;
    }
  }

  private void updateCaretX() {
    int x = 2;
    if (this.wordLines != null) {
      TextSegment line;
      line = (TextSegment) this.wordLines.elementAt(this.selectedLine);
      x = getLayout().measureWidth(this.displayText, line.start, this.caretPos - line.start);
    }
    // Adds 2 px of padding on top of the measured width, so with no lines the column is 4.
    caretX = x + 2;
  }

  public final void refreshInput() {
    // Only formatted modes reformat, and they pass -1 as the caret position.
    if ((this.inputMode & 0x10000) == 65536) {
      this.displayText = this.inputMethod.formatText(this.text.toString(), -1);
      rebuildLines();
      updateCaretX();
    }
  }

  private void rebuildLines() {
    this.wordLines = TextSegment.wrapText(getLayout(), this.displayText,
        this.width - 4);
    if (this.lineCount != this.wordLines.size()) {
      int lineHeight;

      // The height is 4 plus the line count times the font height, and never below the floor. For
      // example, 3 lines of 12 px with floor 16 give 40. setPreferredSize then records this as the
      // new floor.
      lineHeight = Math.max(this.minHeight, 4
          + this.wordLines.size() * getLayout().getHeight());

      this.lineCount = this.wordLines.size();
      // Keeps the caret line inside a shorter wrap.
      this.selectedLine = Math.min(this.selectedLine, this.lineCount - 1);

      this.setPreferredSize(this.getPrefWidth(), lineHeight);
    }

    relayout();
  }

  private void setText(String text, int caretPos) {
    // Each text change first tells the listener's owner to refresh.
    if (this.listener != null) {
      this.listener.owner.refresh();
    }

    InputMode mode = this.inputMethod.getInputMode();
    // In capitalized mode, the style listener is told capitalized at a sentence end and lower-case
    // elsewhere.
    if (mode == InputMode.MODE_CAPITALIZED) {
      if (InputState.isSentenceEnd(text, caretPos)) {
        setInputMode(InputMode.MODE_CAPITALIZED);
      } else {
        setInputMode(InputMode.MODE_LOWER);
      }
    }

    int len = this.displayText.length();
    if ((this.inputMode & 0x10000) == 65536) {
      this.displayText = this.inputMethod.formatText(text, caretPos);
    } else {
      this.displayText = text;
    }

    rebuildLines();

    // The default command is added when the text goes from empty to non-empty and removed on the
    // reverse change, only while TextComponent.enabled.
    if (len == 0 && this.displayText.length() > 0 && TextComponent.enabled) {
      setCommands(null, this.defaultCommand);
    } else if (len > 0 && this.displayText.length() == 0 && TextComponent.enabled) {
      setCommands(null, null);
    }
  }

  public final void setLayout(TextRenderer metrics) {
    this.layout = metrics;

    // The floor is one font line plus 4 px, and the preferred width is 100.
    this.minHeight = (metrics.getHeight() + 4);
    this.setPreferredSize(100, this.minHeight);
  }

  public final void clearContent() {
    // Only raises the byte limit; the text itself is left alone.
    this.maxBytes = 250;
  }

  public final synchronized void setLabel(String text) {
    // Guarded by both this object's monitor and the component lock, so it cannot interleave with
    // painting or input under that lock.
    synchronized (this.Component.lock) {
      if (text == null)
        text = "";

      this.text.setLength(0);

      // In single-line mode every newline is removed before storing.
      if (this.singleLine) {
        StringBuffer sb = this.text;
        String s1 = "";

        for (int i = 0; i < text.length(); i++) {
          switch (text.charAt(i)) {
          case '\n':
            break;

          default:
            s1 += text.charAt(i);
          }
        }

        sb.append(s1);
      } else {
        this.text.append(text);
      }

      // Without a width there is nothing to wrap yet, so setBounds does it later.
      if (this.width > 0) {
        setText(this.text.toString(), -1);
        setCaret(this.text.length());
      }

      invalidate();
    }
    relayout();
  }

  public final void setStyle(Listener listener) {
    this.listener4 = listener;
  }

  protected final void onResize() {
    if (this.laidOut) {
      // The first resize after layout adopts the current height as the floor.
      if (this.minHeight == -1) {
        this.minHeight = this.height;
        this.relayout();
      }
    }
  }

  public final void setPreferredSize(int width, int height) {
    this.minHeight = height;
    super.setPreferredSize(width, height);
  }

  private void relayout() {
    int height;
    Vector lines;

    // When the text is empty, the hint's wrapped lines decide the height.
    if ((this.text.length() < 1) && (this.hint != null)
        && (this.hint.length() > 0)) {

      lines = TextSegment.wrapText(getLayout(), this.hint,
          this.width - 4);
    } else {
      lines = this.wordLines;
    }

    int lineHeight;
    int lineCount;

    lineHeight = layout.getHeight() + 2;
    lineCount = (lines != null) ? lines.size() : 0;

    // Each line takes the font height plus 2, with a minimum of 25. For example, 2 lines at 14 px
    // give 32, and 1 line gives 25.
    height = Math.max(10, (2 * 0) + (lineCount * lineHeight));

    if (height < 25) {
      height = 25;
    }

    setPreferredSize(this.getPrefWidth(), height);

    // setPreferredSize has just stored height as minHeight, so the bounds use exactly this height.
    setBounds(this.getX(), this.getY(), this.getWidth(), Math.max(
        this.minHeight, height));
  }

  private void setComposing(boolean composing) {
    this.composing = composing;

    // Waking the shared thread when composing ends restarts the caret display, which is hidden
    // while composing.
    if (!this.composing) {
      this.keyRepeatState.wake();
    }
  }

  public final void paintBackground(GraphicsWrapper g) {
    int caretLine;
    int x;
    int textStyle;
    Vector line;
    int lineY;

    caretLine = this.selectedLine;

    x = this.caretX;
    textStyle = this.lineStyle;
    line = this.wordLines;

    g.setColor(0x000000);

    // The caret is a one-line-tall vertical bar, drawn only when not composing, focused and while
    // the shared thread runs.
    if ((!this.composing) && (this.isFocused())
        && (this.keyRepeatState.running)) {
      int yFrom;

      yFrom = 2 + (caretLine * this.layout.getHeight());
      g.drawLine(x, yFrom, x, yFrom + this.layout.getHeight());
    }

    // The hint is drawn in grey when there are no lines or no text. Anchor 32 is Graphics.BOTTOM,
    // so each y is the bottom of line i + 1.
    if ((line == null) || (this.displayText.length() <= 0)) {
      if (this.hint != null) {
        g.setColor(0x999999);

        Vector wrappedLines;

        wrappedLines = TextSegment.wrapText(this.getLayout(),
            this.hint, this.width - 4);

        if (wrappedLines != null) {
          TextSegment line4;

          for (int i = 0; i < wrappedLines.size(); i++) {
            lineY = (2 + ((i + 1) * this.layout.getHeight()));

            line4 = (TextSegment) wrappedLines.elementAt(i);
            this.layout.drawAligned(g, this.hint, line4.start,
                line4.length, 2, this
                    .getWidth() - 2, lineY, 32 | textStyle);
          }
        } else {
          this.layout.drawString(g, this.hint, 2, 2 + this.layout
              .getHeight(), 36);
        }
      }
    } else {
      for (int i = 0; i < line.size(); i++) {
        TextSegment msgLine;

        lineY = 2 + ((i + 1) * this.layout.getHeight());

        msgLine = (TextSegment) line.elementAt(i);

        this.layout.drawAligned(g, this.displayText, msgLine.start,
            msgLine.length, 2, this.getWidth() - 2, lineY, 32
                | textStyle);
      }
    }
  }

  public final void refresh() {
    // Two pickers are involved. The controller's shared picker is created once, registered on the
    // screen stack under 18, given this screen as input and shown there. The display itself
    // switches to this screen's own picker.
    if (this.optionsMenu == null) {
      this.optionsMenu = new SymbolPicker(this.screenManager);
    }
    
    AppController controller;
    ScreenStack screens;
    
    controller = this.screenManager;
    screens = controller.screens;
    if (controller.symbolPicker == null) {
      controller.symbolPicker = new SymbolPicker(controller);
      controller.screens.register(controller.symbolPicker, 18);
    }
    controller.symbolPicker.setInput(this);
    screens.show(controller.symbolPicker);
    
    this.optionsMenu.setListener(this);
    
    Display.getDisplay(this.midlet).setCurrent(this.optionsMenu.scrollBar);
  }

  public final void onItemSelected(Bounds index) {
    // A selection whose left value is 1 stops the delete repeat.
    if (index.left == 1) {
      cancelTimers();
    }
  }

  public final void onKeyPressed(int key) {
  }

  public final void onPointerEvent(int index, int x2, int y, int type, int repeatsNum) {
    if (this.isFocused()) {
      setText(this.displayText, -1);
      relayout();
    }
  }

  /**
   * Package-level access to the private buffer, setText and setCaret. showText changes the shown
   * text without moving the caret.
   */
  static StringBuffer textOf(MessageInputScreen screen) {
    return screen.text;
  }

  static void showText(MessageInputScreen screen, String text) {
    screen.setText(text, -1);
  }

  static void moveCaretToStart(MessageInputScreen screen) {
    screen.setCaret(0);
  }

  static {
    new Command("Symbols", Command.OK, 1);

    // The refresh thread is created once and reused by every instance.
    keyRepeatState = new RefreshThread();

    // New instances cycle through lower, capitalized, upper, numeric and native modes in this
    // order.
    defaultFormat = new ModeCycle(new InputMode[] { InputMode.MODE_LOWER,
        InputMode.MODE_CAPITALIZED,
        InputMode.MODE_UPPER, InputMode.MODE_NUMERIC,
        InputMode.MODE_NATIVE, });
  }
}
