/*
 * A full-screen GameCanvas that holds several ViewPanel screens, each stored under an integer id,
 * shows one of them at a time, and routes key, command and pointer input into that screen's
 * component tree. Painting uses an off-screen image: paint has DisplayPainter draw the current
 * screen into the back buffer, then copies that image to the real Graphics. mapKeyCode normalises
 * key presses and releases into one shared static CommandEntry, which is passed from the deepest
 * focused child outward through its parents. Pointer events hit-test downward from the current
 * screen and then bubble back up through the parents. The canvas size lives in the static width
 * and height fields, which sizeChanged updates and addScreen applies to new screens.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class ChatCanvas extends GameCanvas implements CommandListener
{
    /**
     * Screens registered by addScreen, keyed by Integer id; sizeChanged resizes each of them to
     * the whole canvas.
     */
    private Hashtable layers = new Hashtable();

    /**
     * The screen that receives input and is painted; it is null until the first addScreen or
     * showFirstScreen.
     */
    private ViewPanel currentScreen;

    private MIDlet midlet;
    
    private Display display;
    
    // key polling
    private KeyPoller keyThread = new KeyPoller(this);
    /**
     * Raw key code of the latest press, readable from other classes through getLastKey.
     */
    private int lastKey;
    
    /**
     * Off-screen image that paint draws the whole screen into before copying it to the display;
     * sizeChanged recreates it.
     */
    private Image backBuffer;
    
    /**
     * Set when pressedItem consumed a drag, so the following release goes straight to that item
     * instead of through a new hit test.
     */
    private boolean dragging;
    
    /**
     * Component under the pointer at the last press; drags and the matching release go to it until
     * a release clears it.
     */
    private Component pressedItem;
    
    /**
     * Component last hit during a drag; focus is only moved when the pointer enters a different
     * component.
     */
    private Component focusedItem;
    
    private Graphics2 painter = new Graphics2();
    
    /**
     * Summed screen offsets of pressedItem at press time; they are subtracted from later drag and
     * release coordinates so those stay local to that item.
     */
    private int dragOffsetX;
    
    private int dragOffsetY;
    
    private Graphics backGraphics;
    
    /**
     * One key event shared by every press, release and command: x and y carry the mapped code,
     * priority carries the raw code.
     */
    private static final CommandEntry keyEvent = new CommandEntry();

    /**
     * Shared pointer record: v0 is the kind (0 pressed, 1 released, 2 dragged, 3 entered during a
     * drag), v1 and v2 the screen position, v3 and v4 the position local to the component being
     * notified.
     */
    private static final IntBlock pointer = new IntBlock();
    
    /**
     * Static fields, so they always hold the size from the most recent sizeChanged of any
     * ChatCanvas.
     */
    public static int height;
    
    public static int width;
    
    public static final ChatCanvas create(MIDlet midlet)
    {
        return new ChatCanvas(midlet);
    }

    /**
     * getWidth and getHeight are read after setFullScreenMode, so the first back buffer matches
     * the full-screen area.
     */
    private ChatCanvas(MIDlet midlet)
    {
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        setCommandListener(this);
        sizeChanged(getWidth(), getHeight());
    }
    
    protected synchronized void sizeChanged(int w, int h)
    {
        // The back buffer is recreated on a real size change or when none exists yet; an
        // unchanged size keeps the existing image.
        if (w != width || h != height || backBuffer == null)
        {
            height = h;
            width = w;
            if (this.layers != null)
            {
                Enumeration layers = this.layers.elements();
                while (layers.hasMoreElements())
                {
                    ((ViewPanel)layers.nextElement()).setBounds(0, 0, width, height);
                }
            }
            // The new image starts blank; repaintScreen below fills it.
            backBuffer = Image.createImage(width, height);
        }
        if (currentScreen != null)
        {
            DisplayPainter.register(currentScreen);
        }
        if (backBuffer.getGraphics() != null)
        {
            backGraphics = backBuffer.getGraphics();
            // The clip is set to the size passed in, which matches the buffer whenever it has just
            // been recreated.
            backGraphics.setClip(0, 0, w, h);
            repaintScreen();
        }
    }
    
    /**
     * Leaves midlet, display, backBuffer and backGraphics unset, unlike the private constructor
     * that create uses.
     */
    public ChatCanvas()
    {
      super(false);
    }

    public void show()
    {
        Display.getDisplay(midlet).setCurrent(this);
    }
    
    /**
     * Links the panel to this frame, sizes it to the canvas and stores it under id; a screen
     * already stored under the same id is replaced in the map.
     */
    public final synchronized void addScreen(ViewPanel p, int id)
    {
        p.frame = this;
        p.acceptsChild(p);
        p.setBounds(0, 0, width, height);
        layers.put(new Integer(id), p);
        // The map already holds p at this point, so the first screen added makes its size one.
        if (layers.size() == 1)
        {
            setCurrentScreen(p);
        }
    }
    
    public final ViewPanel getCurrentScreen()
    {
        return currentScreen;
    }

    /**
     * If no screen is stored under id, get returns null and setCurrentScreen clears the current
     * screen.
     */
    public final void showFirstScreen(int id)
    {
        setCurrentScreen((ViewPanel)layers.get(new Integer(id)));
    }

    /**
     * The new screen is shown and its focus chain activated before the old one is hidden and
     * deactivated; passing the current screen again does nothing.
     */
    public final void setCurrentScreen(ViewPanel p)
    {
        if (p != currentScreen)
        {
            Component oldScreen = currentScreen;
            currentScreen = p;
            if (currentScreen != null)
            {
                currentScreen.focused = true;
                currentScreen.onShow();
                ViewPanel.setActiveChain(currentScreen.focusedChild, true);
            }
            DisplayPainter.register(currentScreen);
            if (oldScreen != null)
            {
                oldScreen.focused = false;
                oldScreen.onHide();
                ViewPanel.setActiveChain(oldScreen.focusedChild, false);
            }
            repaintScreen();
        }
    }

    protected void repaintScreen()
    {
        repaint();
    }
    
    public void paint(Graphics graphics)
    {
        painter.graphics = backGraphics;
        DisplayPainter.paint(painter, this, currentScreen);
        painter.graphics = graphics;
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the finished buffer is placed at the
        // canvas origin.
        painter.drawImage(backBuffer, 0, 0, 20);
    }
    
    /**
     * Map various key codes for compatibility with different platforms.
     *
     * @param i keycode to be mapped
     * @return mapped key code
     */
    private int mapKeyCode(int i)
    {
        // consider the result of getKeyName()
        String name = null;
        try
        {
            name = getKeyName(i);
        }
        catch (Exception e)
        {
        }
        if (name != null)
        {
            // The bars make indexOf match whole entries only: "Left" becomes "|left|", which is
            // found in the left-arrow list but not inside "|left soft|".
            name = "|" + name.toLowerCase() + "|";
            if (("|sk2(left)|soft1|left soft|leftsoft|left-soft|").indexOf(name) >= 0)
            {
                return -6;
            }
            else if (("|back|sk2(right)|soft2|right soft|rightsoft|right-soft|").indexOf(name) >= 0)
            {
                return -7;
            }
            else if (("|clear|backspace|").indexOf(name) >= 0)
            {
                return -8;
            }
            else if (("|select|ok|send|fire|navi-center|start|enter|trackball|").indexOf(name) >= 0)
            {
                return 8;
            }
            else if (("|up|navi-up|up arrow|").indexOf(name) >= 0)
            {
                // The values returned match the raw-code branches below: 1, 6, 2, 5 and 8 are the
                // Canvas game actions UP, DOWN, LEFT, RIGHT and FIRE.
                return 1;
            }
            else if (("|down|navi-down|down arrow|").indexOf(name) >= 0)
            {
                return 6;
            }
            else if (("|left|navi-left|left arrow|sideup|").indexOf(name) >= 0)
            {
                return 2;
            }
            else if (("|right|navi-right|right arrow|sidedown|").indexOf(name) >= 0)
            {
                return 5;
            }
        }
        // When no name is recognised, several raw platform codes are collapsed into the same four
        // values -6, -7, 8 and -8.
        if (i == -6 || i == -21 || i == 21 || i == -202)
        {
            return -6;
        }
        else if (i == -7 || i == -22 || i == 22 || i == -203)
        {
            return -7;
        }
        else if (i == -5 || i == -10 || i == -20 || i == -14 || i == -26 || i == -200)
        {
            return 8;
        }
        else if (i == -8 || i == -16 || i == -19 || i == -204)
        {
            return -8;
        }
        switch (i)
        {
            // Digits 48 to 57, '#' (35) and '*' (42) are returned unchanged, so getGameAction
            // never turns them into a direction or FIRE.
            case 48: case 49: case 50: case 51: case 52: case 53: case 54: case 55: case 56: case 57:
            case 35: case 42:
                return i;
            default:
                // letter keys are not mapped to game actions
                int code = 0;
                try
                {
                    // The check uses >= 0, so every listed letter, including the first, skips
                    // getGameAction.
                    if ("wersdfzxcWERSDFZXC".indexOf(i) >= 0)
                    {
                        code = 0;
                    }
                    else
                    {
                        code = getGameAction(i);
                    }
                }
                catch (Exception e)
                {
                }
                // Keys with no game action get 0 from getGameAction, and an exception also leaves
                // 0, so both fall back to the raw code.
                if (code != 0)
                {
                    return code;
                }
                return i;
        }
    }

    /**
     * The listeners are the keys of the table and its values are unused; a null table means there
     * are no listeners.
     */
    private static void notifyPointerListeners(IntBlock pointer, Hashtable handlers)
    {
        if (handlers != null)
        {
            Enumeration e = handlers.keys();

            while (e.hasMoreElements())
            {
                PointerListener listener = (PointerListener)e.nextElement();
                listener.handlePointer(pointer);
            }
        }
    }

    /**
     * Send pointer dragged event to active screen.
     *
     * @param x x
     * @param y y
     */
    protected void pointerDragged(int x, int y)
    {
      handlePointerEvent(1, x, y);
    }

    /**
     * Send pointer pressed event to active screen.
     *
     * @param x x
     * @param y y
     */
    protected void pointerPressed(int x, int y)
    {
      handlePointerEvent(2, x, y);
    }

    /**
     * Send pointer released event to active screen.
     *
     * @param x x
     * @param y y
     */
    protected void pointerReleased(int x, int y)
    {
      handlePointerEvent(3, x, y);
    }

    /**
     * Dispatches a pointer event.
     *
     * @param action 1 dragged, 2 pressed, 3 released
     */
    private void handlePointerEvent(int action, int x, int y)
    {
        pointer.v1 = x;
        pointer.v2 = y;
        int ox = 0;
        int oy = 0;
        Component container;
        Component fallback;
        // A drag after a press goes first to pressedItem, with coordinates relative to its
        // press-time origin; if the item consumes it, the hit test below is skipped.
        if (action == 1 && pressedItem != null)
        {
            pointer.v0 = 2;
            pointer.v3 = x - dragOffsetX;
            pointer.v4 = y - dragOffsetY;
            boolean consumed = pressedItem.onPointerDragged(pointer);
            notifyPointerListeners(pointer, pressedItem.keyObservers);
            if (consumed)
            {
                repaintScreen();
                dragging = true;
                return;
            }
        }
        // After a consumed drag, the release goes only to pressedItem, which ends the gesture and
        // clears it.
        if (dragging && action == 3)
        {
            pointer.v3 = x - dragOffsetX;
            pointer.v4 = y - dragOffsetY;
            pointer.v0 = 1;
            pressedItem.onPointerReleased(pointer);
            pressedItem = null;
            repaintScreen();
            return;
        }
        dragging = false;
        container = currentScreen;
        fallback = null;
        // Walks down from the current screen to the deepest child under the point, adding each
        // container's position, so ox and oy end as the absolute origin of the last container.
        // Example: a child at (10,20) on a screen at (0,0), touched at (15,25), gives local
        // coordinates (5,5).
        while (true)
        {
            ox += container.posX;
            oy += container.posY;
            Component child = container.getChildAt(x - ox, y - oy);
            if (child == null)
            {
                break;
            }
            if (child.isVisible())
            {
                fallback = child;
            }
            container = child;
        }
        pointer.v3 = x - ox;
        pointer.v4 = y - oy;
        // Outside the header, a hit inside a top-level child other than currentScreen.current is
        // handled specially: a press selects that child and then carries on, while a drag or
        // release returns with no further handling.
        if (container != currentScreen.header)
        {
            for (Component target = container; target != null; target = target.parent)
            {
                if (target.parent == currentScreen && target != currentScreen.current)
                {
                    if (action == 2)
                    {
                        currentScreen.selectChild(target);
                        break;
                    }
                    return;
                }
            }
        }
        Component hit = container;

        if (action == 2)
        {
            pressedItem = hit;
            dragOffsetX = ox;
            dragOffsetY = oy;
            // Focus moves along the path from the deepest visible hit up to the root; each
            // unfocused node becomes its parent's focused child.
            if (fallback != null && fallback.parent != null)
            {
                Component n = fallback;
                while (n != null)
                {
                    if (!n.focused && n.parent != null)
                    {
                        n.parent.setFocusedChild(n);
                    }
                    n = n.parent;
                }
            }
        }
        else if (action == 3)
        {
            if (fallback != null && fallback.focusObservers != null && action == 3)
            {
                // Observers of the deepest visible component get a CommandEvent with no Command,
                // index 1 and the pointer record as data.
                CommandEvent event = new CommandEvent();
                event.command = null;
                event.target = fallback;
                event.index = 1;
                event.data = pointer;
                Enumeration items = fallback.focusObservers.keys();
                while (items.hasMoreElements())
                {
                    CommandListener2 listener2 = (CommandListener2)items.nextElement();
                    listener2.onCommand(event);
                }
            }
            pressedItem = null;
        }
        else if (action == 1)
        {
            // Focus is only moved, and v0 set to 3 for the listeners, when the drag enters a
            // component other than the last one hit.
            if (hit != focusedItem)
            {
                Component n = hit;
                while (n != null)
                {
                    if (!n.focused && n.parent != null && n.isVisible())
                    {
                        n.parent.setFocusedChild(n);
                    }
                    n = n.parent;
                }
                pointer.v0 = 3;
                notifyPointerListeners(pointer, hit.keyObservers);
            }
            focusedItem = hit;
        }
        // v0 now records the kind for the bubbling loop below: 0 press, 1 release, 2 drag.
        if (action == 2)
        {
            pointer.v0 = 0;
        }
        else if (action == 3)
        {
            pointer.v0 = 1;
        }
        else if (action == 1)
        {
            pointer.v0 = 2;
        }
        // The event bubbles from the hit component toward the screen until a handler returns true.
        // Each step adds the component's position, so v3 and v4 become local to the next parent
        // up.
        boolean handled = false;
        Component p = hit;
        while (p != null && !handled)
        {
            if (action == 2)
            {
                handled = p.onPointerPressed(pointer);
            }
            else if (action == 3)
            {
                handled = p.onPointerReleased(pointer);
            }
            else if (action == 1)
            {
                handled = p.onPointerDragged(pointer);
            }
            notifyPointerListeners(pointer, p.keyObservers);
            pointer.v3 += p.posX;
            pointer.v4 += p.posY;
            p = p.parent;
        }
        repaintScreen();
    }

    private void dispatchKeyEvent(CommandEntry ev, boolean isPress)
    {
        Component child = null;
        synchronized (Component.lock) // for thread safety of the forms.
        {
            // custom command screens
            if ((child = currentScreen.header) != null && ev.command == null && (isPress ? child.handleEvent(ev) : false))
            {
                // Reached only for a press with no Command that the header handled, so the rest of
                // the tree never sees that key.
                child.invalidateBounds();
                repaintScreen();
                return;
            }

            // first find the focused component
            for (child = currentScreen; child.focusedChild != null; child = child.focusedChild);

            // Starting at the deepest focused descendant, the key passes outward through the
            // parents until one handles it or moves focus.
            while (child != null)
            {
                if (isPress)
                {
                    // non-consumed command actions
                    ev.owner = child;
                    // A handler that returns true stops the walk; the component is invalidated
                    // unless it is already marked dirty.
                    if (child.handleEvent(ev) == true)
                    {
                        // check if this component is changed
                        if (!child.dirty)
                        {
                            child.invalidateBounds();
                        }
                        break;
                    }
                    // form listeners
                    if (child.actionObservers != null)
                    {
                        Enumeration al = child.actionObservers.keys();
                        while (al.hasMoreElements())
                        {
                            MessageListener listener = (MessageListener)al.nextElement();
                            // Form listeners always receive the shared static keyEvent, whichever
                            // CommandEntry was passed in.
                            listener.onEvent(keyEvent);
                        }
                    }
                    // command listeners
                    if ((ev.y == 8 || ev.command != null) && child.focusObservers != null)
                    {
                        // Command observers are told when the code is FIRE (8) or a Command is
                        // attached; the index here is 2, whereas pointer releases use 1.
                        CommandEvent event = new CommandEvent();
                        event.command = ev.command;
                        event.target = child;
                        event.index = 2;
                        event.data = ev;
                        Enumeration al = child.focusObservers.keys();
                        while (al.hasMoreElements())
                        {
                            CommandListener2 listener2 = (CommandListener2)al.nextElement();
                            listener2.onCommand(event);
                        }
                    }
                    // move focus
                    if (child.moveFocus(keyEvent.y))
                    {
                        // A successful focus move also consumes the key.
                        break;
                    }
                }
                else
                {
                    if (child.actionObservers != null)
                    {
                        Enumeration al = child.actionObservers.keys();
                        while (al.hasMoreElements())
                        {
                            al.nextElement();
                        }
                    }
                } // if pressed

                child = child.parent;
            } // while some component
            repaintScreen();
        } // sync
    }

    /**
     * Masks standard key code and fires event to screen.
     * @param i key code
     */
    public void keyReleased(int i)
    {
        // A release is mapped the same way as a press but dispatched with isPress false, so no
        // handlers or observers are called.
        int gamecode = mapKeyCode(i);
        keyEvent.priority = i;
        keyEvent.y = gamecode;
        keyEvent.x = keyEvent.y;
        keyEvent.command = null;
        dispatchKeyEvent(keyEvent, false);
    }

    /**
     * Masks standard key code and fires event to screen.
     * @param i key code
     */
    public void keyPressed(int i)
    {
        // Stored before anything else, so getLastKey reports this press even while it is being
        // handled.
        lastKey = i;

        // handle keys immediately.
        onKeyDown(i);

        // wake the key polling thread.
        KeyPoller keyPoller = keyThread;
        // On a GameCanvas, getKeyStates also clears the latched key states; its return value is
        // not used here.
        getKeyStates();
        keyPoller.pending = true;
        // notify may only be called while holding the poller's monitor, hence the synchronized
        // block.
        synchronized (keyPoller)
        {
            keyPoller.notify();
        }
    }

    private void onKeyDown(int i)
    {
        int gamecode = mapKeyCode(i);
        keyEvent.priority = i;
        keyEvent.y = gamecode;
        keyEvent.x = keyEvent.y;
        keyEvent.command = null;
        dispatchKeyEvent(keyEvent, true);
    }

    /**
     * Refresh on show
     */
    protected void showNotify()
    {
        repaintScreen();
    }

    public void commandAction(Command c, Displayable d)
    {
        // The select command becomes a FIRE key (8) with no Command. Any other Command travels in
        // keyEvent.command, which also triggers command observers in dispatchKeyEvent.
        if (c == SoftKeyScreen.selectCommand)
        {
            keyEvent.command = null;
            keyEvent.x = 8;
            keyEvent.y = 8;
        }
        else
        {
            keyEvent.command = c;
            keyEvent.x = Integer.MAX_VALUE;
            keyEvent.y = Integer.MAX_VALUE;
        }
        dispatchKeyEvent(keyEvent, true);
        repaintScreen();
    }

    /**
     * Static accessors give other classes in the package access to this canvas's private state.
     */
    static int getLastKey(ChatCanvas canvas)
    {
        return canvas.lastKey;
    }

    /**
     * Dispatches i as a press without updating lastKey or waking the key poller.
     */
    static void dispatchKey(ChatCanvas canvas, int i)
    {
        canvas.onKeyDown(i);
    }

    static Display getDisplay(ChatCanvas canvas)
    {
      return canvas.display;
    }
}
