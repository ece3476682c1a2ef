/*
 * Full-screen GameCanvas that keeps panel containers in a table keyed by integer id and shows one
 * of them as the current scene. Painting renders the scene through RenderManager into an
 * off-screen image and then copies that image to the screen. Key presses are translated into
 * action codes and offered first to the scene's header, then to the deepest focused widget and up
 * through its parents until one consumes them. Pointer events are hit-tested down from the scene,
 * may switch the selected panel, capture a widget on press for later drags and releases, and then
 * bubble up through parents. Arrow presses schedule a KeyPoller on the display thread, and the
 * static accessors at the end expose the key repeat state.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that shows panel containers and routes key, pointer
 * and command input to their widgets.
 */
public final class MainCanvas extends GameCanvas implements CommandListener {
    /**
     * Handed to Display.callSerially on every arrow press, so it is a Runnable; only the private
     * constructor creates it.
     */
    private KeyPoller gameLoop;

    // Reusable event objects
    private static Bounds pointerEvent = new Bounds();
    private static MenuEntry keyEvent = new MenuEntry();

    /**
     * Set on every key press; lastKeyTime below is set only for arrow presses.
     */
    private int lastKeyCode;
    private long lastKeyTime;

    /**
     * Written only by sizeChanged; addLayer sizes each new layer from these values.
     */
    public static int screenWidth;
    public static int screenHeight;

    private MIDlet midlet;
    private Display display;

    private GraphicsWrapper2 graphics = new GraphicsWrapper2();

    /**
     * Maps Integer ids to PanelContainers; adding a layer under an id already in use replaces the
     * earlier one.
     */
    private Hashtable layers = new Hashtable();

    private PanelContainer currentScene;

    private Image backBuffer;

    /**
     * Pointer capture state: capturedWidget is set on press, and the drag offsets are the summed
     * posX/posY of its ancestors, so subtracting them from screen coordinates gives that widget's
     * local coordinates.
     */
    private boolean pointerCaptured;
    private Widget capturedWidget;
    private Widget lastPointerTarget;
    private int dragOffsetX;
    private int dragOffsetY;

    /**
     * Set to 400 on each arrow press; resetRepeatDelay lowers it to 50.
     */
    private int repeatDelay;

    /**
     * Leaves midlet, display and gameLoop null and allocates no back buffer; create() uses the
     * private constructor instead.
     */
    public MainCanvas() {
        super(false);
    }

    /**
     * Full-screen mode is set before sizeChanged so that getWidth and getHeight report the
     * full-screen size when the first back buffer is allocated.
     */
    private MainCanvas(MIDlet a_midlet) {
        super(false);

        setFullScreenMode(true);

        gameLoop = new KeyPoller(this);

        midlet = a_midlet;
        display = Display.getDisplay(midlet);
        setCommandListener(this);
        sizeChanged(getWidth(), getHeight());
    }

    public static final MainCanvas create(MIDlet a_midlet) {
        return new MainCanvas(a_midlet);
    }

    /**
     * Called by MIDP when the canvas is resized and once from the constructor; the scene is
     * re-registered and a repaint is requested even when the size is unchanged.
     */
    protected final synchronized void sizeChanged(int a_w, int a_h) {
        // The size fields are static and shared. Layers and the back buffer are rebuilt only when
        // the size really changes or no back buffer exists yet.
        if (a_w != screenWidth || a_h != screenHeight || backBuffer == null) {
            screenHeight = a_h;
            screenWidth = a_w;

            if (layers != null) {
                for (Enumeration e = layers.elements(); e.hasMoreElements();) {
                    ((PanelContainer) e.nextElement()).setBounds(0, 0,
                            screenWidth,
                            screenHeight);
                }
            }

            // The new image starts blank; the next paint fills it through RenderManager.
            backBuffer = Image.createImage(screenWidth, screenHeight);
        }

        if (currentScene != null) {
            RenderManager.register(currentScene);
        }

        Graphics g = backBuffer.getGraphics();
        if (g != null) {
            g.setClip(0, 0, a_w, a_h);
            repaint();
        }
    }

    public final void show() {
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Gives the layer a back-reference to this canvas and sizes it to the screen. The first layer
     * added becomes the scene; adding a second layer under the same id also leaves the size at 1,
     * so that layer becomes the scene as well.
     */
    public final synchronized void addLayer(PanelContainer a_layer,
            int a_id) {
        a_layer.screenPanel = this;
        a_layer.attachTo(a_layer);

        a_layer.setBounds(0, 0, screenWidth, screenHeight);
        layers.put(new Integer(a_id), a_layer);

        if (layers.size() == 1) {
            setScene(a_layer);
        }
    }

    public final PanelContainer getCurrentScene() {
        return currentScene;
    }

    /**
     * Hashtable.get returns null for an unknown id, and setScene then clears the current scene.
     */
    public final void showLayer(int a_id) {
        setScene((PanelContainer) layers.get(new Integer(a_id)));
    }

    /**
     * Nothing happens when the scene is unchanged. Otherwise the new scene is made focusable, told
     * it is shown and its panels are activated before the old one is made unfocusable, hidden and
     * deactivated.
     */
    public final void setScene(PanelContainer a_scene) {
        if (a_scene != currentScene) {
            Widget old = currentScene;

            currentScene = a_scene;

            if (currentScene != null) {
                currentScene.focusable = true;
                currentScene.onShow2();
                PanelContainer.setPanelsActive(((Widget) currentScene).focusedChild, true);
            }

            RenderManager.register(currentScene);

            if (old != null) {
                old.focusable = false;
                old.onHide2();

                PanelContainer.setPanelsActive(old.focusedChild, false);
            }

            repaint();
        }
    }

    protected final void repaintCanvas() {
        repaint();
    }

    /**
     * The wrapper first points at the back buffer for rendering, then at the screen Graphics so
     * that drawImage copies the finished frame; reversing the two steps would show the previous
     * frame.
     */
    public final void paint(Graphics g) {
        graphics.graphics = backBuffer.getGraphics();

        RenderManager.render(graphics, this, currentScene);

        graphics.graphics = g;
        graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Translate keycode into MIDP GameCanvas action.
     */
    private int translateKey(int a_code) {
        String keyName = null;
        try {
            keyName = getKeyName(a_code);
        } catch (Exception ex) {
        }

        if (keyName != null) {
            String lower = "|" +
                    keyName.toLowerCase() +
                    "|";

            if ("|sk2(left)|soft1|left soft|leftsoft|left-soft|"
                    .indexOf(lower) >= 0) {
                return -6;
            } else if ("|back|sk2(right)|soft2|right soft|rightsoft|right-soft|"
                    .indexOf(lower) >= 0) {
                return -7;
            } else if ("|clear|backspace|"
                    .indexOf(lower) >= 0) {
                return -8;
            } else if ("|select|ok|send|fire|navi-center|start|enter|trackball|"
                    .indexOf(lower) >= 0) {
                return 8;
            } else if ("|up|navi-up|up arrow|"
                    .indexOf(lower) >= 0) {
                return Canvas.UP;
            } else if ("|down|navi-down|down arrow|"
                    .indexOf(lower) >= 0) {
                return Canvas.DOWN;
            } else if ("|left|navi-left|left arrow|sideup|"
                    .indexOf(lower) >= 0) {
                return Canvas.LEFT;
            } else if ("|right|navi-right|right arrow|sidedown|"
                    .indexOf(lower) >= 0) {
                return Canvas.RIGHT;
            }
        }

        // These raw codes apply only when the platform gives no matching key name.
        if (a_code == -6 || a_code == -21 ||
                a_code == 21 || a_code == -202) {
            return -6;
        } else if (a_code == -7 || a_code == -22 ||
                a_code == 22 || a_code == -203) {
            return -7;
        } else if (a_code == -5 || a_code == -10 ||
                a_code == -20 || a_code == -14 ||
                a_code == -26 ||
                a_code == -200) {
            return 8;
        } else if (a_code == -8 || a_code == -16 ||
                a_code == -19 || a_code == -204) {
            return -8;
        }

        switch (a_code) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '*':
            case '#':
                return a_code;
        }

        int code = 0;

        try {
            // The letters w, e, r, s, d, f, z, x, c in either case skip getGameAction, so code
            // stays 0 and the character itself is returned; 'w' returns 'w'.
            if ("wersdfzxcWERSDFZXC".indexOf(a_code) >= 0) {
                code = 0;
            } else {
                // getGameAction can throw for codes it does not know; the exception is swallowed,
                // code stays 0 and the raw code is returned.
                code = getGameAction(a_code);
            }
        } catch (Exception ex) {
        }

        if (code != 0) {
            return code;
        }

        return a_code;
    }

    /**
     * Dispatch an event to event listeners in a table.
     */
    private static void dispatchPointer(Bounds a_event, Hashtable a_listeners) {
        if (a_listeners != null) {
            for (Enumeration e = a_listeners.keys(); e.hasMoreElements();) {
                ((EventListener) e.nextElement()).onEvent(a_event);
            }
        }
    }

    /**
     * Route a pointer event; a_type is 1 for dragged, 2 for pressed and
     * 3 for released.
     */
    private void handlePointer(int a_type, int a_x, int a_y) {
        pointerEvent.y = a_x;
        pointerEvent.width = a_y;

        int offsetX = 0;
        int offsetY = 0;

        // A drag goes first to the captured widget in its own coordinates; if that widget handles
        // it, the capture flag is set and hit-testing is skipped.
        if (a_type == 1 &&
                capturedWidget != null) {
            pointerEvent.x = 2;
            pointerEvent.height = a_x - dragOffsetX;
            pointerEvent.padding = a_y - dragOffsetY;
            boolean handled = capturedWidget.handlePointer(pointerEvent);

            dispatchPointer(pointerEvent, capturedWidget.keyListeners);

            if (handled) {
                repaint();
                pointerCaptured = true;
                return;
            }
        }

        // A release after a handled drag goes only to the captured widget, and the capture is then
        // dropped.
        if (pointerCaptured &&
                a_type == 3) {

            pointerEvent.height = a_x - dragOffsetX;
            pointerEvent.padding = a_y - dragOffsetY;

            pointerEvent.x = 1;
            capturedWidget.handleKeyReleased(pointerEvent);

            capturedWidget = null;
            repaint();

            return;
        }

        pointerCaptured = false;

        PanelContainer container;

        Widget widget = currentScene;
        Widget activeChild = null;

        // Walks down from the scene: each level adds the widget's position to the offset, so
        // childAt receives local coordinates. A scene at (0,0) with a child at (10,20) tests the
        // point (15,25) against the child as (5,5). widget ends as the deepest hit, and
        // activeChild as the deepest visible one.
        while (true) {
            offsetX += widget.posX;
            offsetY += widget.posY;

            Widget child = widget.childAt(a_x - offsetX,
                    a_y - offsetY);
            if (child == null) {
                break;
            }

            if (child.isVisible()) {
                activeChild = child;
            }

            widget = child;
        }

        pointerEvent.height = a_x - offsetX;
        pointerEvent.padding = a_y - offsetY;

        // A hit inside a panel other than the current one: a press drops
        // the panels after it and selects it, anything else is ignored.
        if (widget != currentScene.header) {
            // Climbs to the scene's direct child. If that is not the current panel, a press
            // selects it and other event types return with no dispatch.
            Widget node = widget;
            while (node != null) {
                Widget parent = node.parent;
                if (parent == currentScene &&
                        node != currentScene.currentPanel) {
                    if (a_type == 2) {
                        container = currentScene;
                        Widget target = node;

                        int panelIndex = 0;
                        Widget panel;

                        boolean obsoleteFlag = false;
                        // Panels up to and including the target are kept; every later panel is
                        // emptied, revalidated and removed from the scroll bar under its key.
                        for (; panelIndex < container.panels.size(); ++ panelIndex) {
                            panel = (Widget) container.panels.elementAt(panelIndex);

                            if (obsoleteFlag) {
                                // Destroy future panels.
                                panel.removeAll();
                                panel.validate();

                                if (container.scrollBar != null) {
                                    container.scrollBar.removeItem((Integer)
                                            container.keysByPanel.get(panel));
                                }
                            } else if (panel == target) {
                                obsoleteFlag = true;
                            }
                        }

                        container.selectPanel((Integer) container.keysByPanel.get(target));

                        container.header.repaintBorder();
                        container.releaseHeader();

                        break;
                    } else {
                        return;
                    }
                }

                node = parent;
            }
        }

        // A press captures the hit widget and gives each non-focusable widget on the path focus
        // from its parent, from the deepest visible hit up to the scene.
        if (a_type == 2) {
            capturedWidget = widget;
            dragOffsetX = offsetX;
            dragOffsetY = offsetY;

            // Restore focus to wherever it needs to be...
            if (activeChild != null && activeChild.parent != null) {
                while (activeChild != null) {
                    if (!activeChild.focusable &&
                            activeChild.parent != null) {
                        activeChild.parent.setFocus(activeChild);
                    }

                    activeChild = activeChild.parent;
                }
            }
        } else if (a_type == 3) {
            // A release sends a new CommandEvent, with index 1 and the pointer event as data, to
            // the focus listeners of the deepest visible widget.
            if (activeChild != null &&
                    activeChild.focusListeners != null &&
                    a_type == 3) {
                CommandEvent event = new CommandEvent();
                event.command = null;
                event.target = activeChild;
                event.index = 1;
                event.data = pointerEvent;

                for (Enumeration e = activeChild.focusListeners.keys();
                        e.hasMoreElements();) {
                    ((CommandHandler) e.nextElement()).onCommand(event);
                }
            }

            capturedWidget = null;
        } else if (a_type == 1) {
            // Only generate if a different widget.
            if (widget != lastPointerTarget) {
                Widget w = widget;

                while (w != null) {
                    Widget parent = w.parent;

                    if (!w.focusable && parent != null && w.isVisible()) {
                        parent.setFocus(w);
                    }

                    w = parent;
                }

                pointerEvent.x = 3;
                dispatchPointer(pointerEvent, widget.keyListeners);
            }

            lastPointerTarget = widget;
        }

        // Replaces any phase 3 set above with the phase for the handler calls.
        if (a_type == 2) {
            pointerEvent.x = 0;
        } else if (a_type == 3) {
            pointerEvent.x = 1;
        } else if (a_type == 1) {
            pointerEvent.x = 2;
        }

        Widget node = widget;

        boolean handled = false;
        // Bubbles from the hit widget up to its parents until one handles the event. Listeners of
        // every visited node are notified, and the node's position is added before moving up, so a
        // local x of 5 in a widget at posX 10 becomes 15 for its parent.
        while (node != null && !handled) {
            if (a_type == 2) {
                handled = node.handleKeyPressed(pointerEvent);
            } else if (a_type == 3) {
                handled = node.handleKeyReleased(pointerEvent);
            } else if (a_type == 1) {
                handled = node.handlePointer(pointerEvent);
            }

            dispatchPointer(pointerEvent, node.keyListeners);

            pointerEvent.height += node.posX;
            pointerEvent.padding += node.posY;
            node = node.parent;
        }

        repaint();
    }

    /**
     * Each MIDP pointer callback maps to a phase: drag 1, press 2, release 3.
     */
    protected final void pointerDragged(int a_x, int a_y) {
        handlePointer(1, a_x, a_y);
    }

    protected final void pointerPressed(int a_x, int a_y) {
        handlePointer(2, a_x, a_y);
    }

    protected final void pointerReleased(int a_x, int a_y) {
        handlePointer(3, a_x, a_y);
    }

    /**
     * Send a key event to the header of the current scene and then up the
     * chain of focused widgets until one consumes it.
     * The event is modified to contain the current target.
     * A consumed event repaints the consuming widget's border.
     * Call this with traverse==true during KEY_PRESSED, and false
     * during KEY_RELEASED.
     */
    private void dispatchKey(MenuEntry a_entry, boolean a_traverse) {
        boolean handled = false;

        // The whole dispatch runs while holding Widget.lock.
        synchronized (Widget.lock) {
            Widget header;
            // The header sees only key events, never Commands, and only on press.
            if ((header = currentScene.header) != null &&
                    a_entry.command == null) {
                if (a_traverse) {
                    handled = header.handleEvent(a_entry);
                }

                if (handled) {
                    header.repaintBorder();
                    repaint();
                    return;
                }
            }

            // Dispatch starts at the end of the focusedChild chain.
            Widget widget = currentScene;
            while (widget.focusedChild != null) {
                widget = widget.focusedChild;
            }

            // With a_traverse false nothing is handled: the loop walks the chain, steps through
            // action listeners without calling them, and repaints.
            boolean consume = a_traverse;
            while (widget != null) {
                if (consume) {
                    // Records the widget currently handling the event before calling it.
                    a_entry.handler = widget;

                    if (widget.handleEvent(a_entry)) {
                        if (!widget.repaintPending) {
                            widget.repaintBorder();
                        }
                        break;
                    }

                    // Action listeners receive the shared keyEvent, which is the same object as
                    // a_entry for every caller in this class.
                    if (widget.actionListeners != null) {
                        for (Enumeration e = widget.actionListeners.keys();
                                e.hasMoreElements();) {
                            ((ActionListener) e.nextElement()).onAction(keyEvent);
                        }
                    }

                    // Flags of 8 come from select keys and the select command; these, or any
                    // Command, also send a CommandEvent with index 2 to the widget's focus
                    // listeners.
                    if (a_entry.flags == 8 ||
                            a_entry.command != null) {
                        if (widget.focusListeners != null) {
                            CommandEvent event = new CommandEvent();
                            event.command = a_entry.command;
                            event.target = widget;
                            event.index = 2;
                            event.data = a_entry;

                            for (Enumeration e = widget.focusListeners.keys();
                                    e.hasMoreElements();) {
                                ((CommandHandler) e.nextElement()).onCommand(event);
                            }
                        }
                    }

                    // A widget whose navigate returns true for the action code stops the event
                    // there; otherwise it moves on to the parent.
                    if (widget.navigate(keyEvent.flags)) {
                        break;
                    }
                } else if (widget.actionListeners != null) {
                    for (Enumeration e = widget.actionListeners.keys();
                            e.hasMoreElements();) {
                        e.nextElement();
                    }
                }

                widget = widget.parent;
            }

            repaint();
        }
    }

    /**
     * Releases are translated the same way as presses but dispatched without traversal.
     */
    protected final void keyReleased(int a_code) {
        keyEvent.slot = a_code;
        keyEvent.flags = translateKey(a_code);
        keyEvent.kind = keyEvent.flags;
        keyEvent.command = null;

        dispatchKey(keyEvent, false);
    }

    /**
     * If getGameAction fails, the stack trace is printed and gameCode stays 0, so the key is
     * treated as a non-arrow key.
     */
    protected final void keyPressed(int a_code) {
        this.lastKeyCode = a_code;

        int gameCode = 0;
        try {
            gameCode = getGameAction(a_code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (gameCode == LEFT ||
                gameCode == RIGHT ||
                gameCode == UP ||
                gameCode == DOWN) {
            // Arrow presses record the time and a 400 repeat delay before dispatching, then queue
            // the poller on the display thread.
            repeatDelay = 400;
            lastKeyTime = System.currentTimeMillis();

            dispatchKeyDown(a_code);

            display.callSerially(gameLoop);
        } else {
            dispatchKeyDown(a_code);
        }
    }

    /**
     * slot keeps the raw code, while flags and kind hold the translated action; command is cleared
     * so the header may handle the key.
     */
    private void dispatchKeyDown(int a_code) {
        keyEvent.slot = a_code;
        keyEvent.flags = translateKey(a_code);
        keyEvent.kind = keyEvent.flags;
        keyEvent.command = null;

        dispatchKey(keyEvent, true);
    }

    protected final void showNotify() {
        repaint();
    }

    /**
     * Dispatch a command event.
     */
    public final void commandAction(Command a_command, Displayable a_source) {
        if (a_command == CommandScreen.selectCommand) {
            keyEvent.command = null;
            keyEvent.kind = 8;
            keyEvent.flags = 8;
        } else {
            keyEvent.command = a_command;
            keyEvent.kind = Integer.MAX_VALUE;
            keyEvent.flags = Integer.MAX_VALUE;
        }

        dispatchKey(keyEvent, true);

        repaint();
    }

    /**
     * Static accessors that expose the private key repeat state and dispatchKeyDown to other
     * classes in the package.
     */
    static long getLastKeyTime(MainCanvas x0) {
        return x0.lastKeyTime;
    }

    static int getRepeatDelay(MainCanvas x0) {
        return x0.repeatDelay;
    }

    static int getLastKey(MainCanvas x0) {
        return x0.lastKeyCode;
    }

    static void dispatchKeyDown(MainCanvas x0, int x1) {
        x0.dispatchKeyDown(x1);
    }

    static long setLastKeyTime(MainCanvas x0, long x1) {
        return x0.lastKeyTime = x1;
    }

    /**
     * Sets the repeat delay to 50 and returns it.
     */
    static int resetRepeatDelay(MainCanvas x0) {
        return x0.repeatDelay = 50;
    }

    static Display getDisplay(MainCanvas x0) {
        return x0.display;
    }
}
