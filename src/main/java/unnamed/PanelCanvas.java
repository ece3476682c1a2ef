package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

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
 * The canvas that shows one panel at a time and routes key, pointer and command input to the
 * focused components of that panel.
 */
public final class PanelCanvas extends GameCanvas implements CommandListener {
	/** The canvas last created; its width and height are the screen's. */
	public static PanelCanvas screen;

	/** The key event handed to components; reused for every key. */
	public static final CommandState instance = new CommandState();

	private static final Bounds pointer = new Bounds();

	public int width;
	public int height;

	private final MIDlet midlet;
	private final Display display;
	private final GraphicsWrapper graphics = new GraphicsWrapper();
	private final Vector panels = new Vector();
	private ViewStack panel;
	private Image backBuffer;
	private KeyPollThread keyPoller;
	private int lastKey;

	private Component captured;
	private boolean dragHandled;
	private int dragOffsetX;
	private int dragOffsetY;

	private PanelCanvas(MIDlet midlet, boolean fullScreen) {
		super(false);
		setFullScreenMode(fullScreen);
		this.midlet = midlet;
		this.display = Display.getDisplay(midlet);
		setCommandListener(this);
		screen = this;
		sizeChanged(getWidth(), getHeight());
	}

	public static PanelCanvas create(MIDlet midlet, boolean fullScreen) {
		return new PanelCanvas(midlet, fullScreen);
	}

	/** Height of the screen (of the last canvas created); 320 before there is one. */
	public static int screenHeight() {
		return screen == null ? 320 : screen.height;
	}

	public static Display display() {
		return screen.display;
	}

	/** Key repeat for held direction keys runs only when enabled. */
	public final void setKeyRepeatEnabled(boolean enabled) {
		if (enabled && keyPoller == null) {
			keyPoller = new KeyPollThread(this);
		} else if (!enabled) {
			keyPoller = null;
		}
	}

	public final void show() {
		display.setCurrent(this);
	}

	public final void hide() {
		display.setCurrent(null);
	}

	protected final synchronized void sizeChanged(int w, int h) {
		if (w != width || h != height || backBuffer == null) {
			width = w;
			height = h;
			backBuffer = Image.createImage(w, h);
			for (Enumeration e = panels.elements(); e.hasMoreElements();) {
				((Component) e.nextElement()).setBounds(0, 0, w, h);
			}
		}
		if (panel != null) {
			SceneRenderer.register(panel);
		}
		repaint();
	}

	/** Registers a panel with this canvas; it is shown by showPanel. */
	public final synchronized void addPanel(ViewStack view) {
		view.listener = this;
		view.setDisplay(view);
		view.setBounds(0, 0, width, height);
		if (!panels.contains(view)) {
			panels.addElement(view);
		}
	}

	/** Drops a panel from this canvas; the one shown is hidden first, as showPanel hides the one it replaces. */
	public final void removePanel(ViewStack view) {
		synchronized (Component.lock) {
			if (view == panel) {
				hidePanel(view);
				panel = null;
			}
		}
		synchronized (this) {
			panels.removeElement(view);
		}
	}

	public final ViewStack getCurrentPanel() {
		return panel;
	}

	/** Shows the panel; the panel shown before is hidden. */
	public final void showPanel(ViewStack view) {
		synchronized (Component.lock) {
			if (view == panel) {
				return;
			}
			ViewStack old = panel;
			panel = view;
			if (view != null) {
				view.focused = true;
				view.onShow();
				ViewStack.setChainShown(view.focusChild, true);
				view.validate();
				view.paintOverlay();
				SceneRenderer.register(view);
			}
			if (old != null) {
				hidePanel(old);
			}
		}
		repaint();
	}

	private static void hidePanel(ViewStack old) {
		old.focused = false;
		old.onHide();
		ViewStack.setChainShown(old.focusChild, false);
	}

	/** A panel reports a change of its content. */
	public final void onChanged() {
		if (panel != null) {
			SceneRenderer.register(panel);
		}
		repaint();
	}

	public final void paint(Graphics g) {
		graphics.graphics = backBuffer.getGraphics();
		if (panel != null) {
			SceneRenderer.renderAll(graphics, panel);
		}
		graphics.graphics = g;
		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected final void showNotify() {
		if (panel != null) {
			SceneRenderer.register(panel);
		}
		repaint();
	}

	/** Maps a key code to a game action, a soft key (-6, -7), clear (-8) or select (8). */
	private int translateKey(int code) {
		String name = null;
		try {
			name = getKeyName(code);
		} catch (Exception e) {
		}
		if (name != null) {
			String key = "|" + name.toLowerCase() + "|";
			if ("|sk2(left)|soft1|left soft|leftsoft|left-soft|".indexOf(key) >= 0) {
				return -6;
			} else if ("|back|sk2(right)|soft2|right soft|rightsoft|right-soft|".indexOf(key) >= 0) {
				return -7;
			} else if ("|clear|backspace|".indexOf(key) >= 0) {
				return -8;
			} else if ("|select|ok|send|fire|navi-center|start|enter|trackball|".indexOf(key) >= 0) {
				return Canvas.FIRE;
			}
		}
		if (code == -6 || code == -21 || code == 21 || code == -202) {
			return -6;
		} else if (code == -7 || code == -22 || code == 22 || code == -203) {
			return -7;
		} else if (code == -5 || code == -10 || code == -20 || code == -14 || code == -26 || code == -200) {
			return Canvas.FIRE;
		} else if (code == -8 || code == -16 || code == -19 || code == -204) {
			return -8;
		}
		if ((code >= '0' && code <= '9') || code == '*' || code == '#') {
			return code;
		}
		int action = 0;
		try {
			action = getGameAction(code);
		} catch (Exception e) {
		}
		return action != 0 ? action : code;
	}

	protected final void keyPressed(int code) {
		lastKey = code;
		dispatchKeyDown(code);
		KeyPollThread poller = keyPoller;
		if (poller != null) {
			synchronized (poller) {
				poller.flag = true;
				poller.notify();
			}
		}
	}

	protected final void keyRepeated(int code) {
		if (keyPoller == null) {
			dispatchKeyDown(code);
		}
	}

	protected final void keyReleased(int code) {
		instance.x = code;
		instance.flags = translateKey(code);
		instance.y = instance.flags;
		instance.command = null;
		dispatchKey(false);
	}

	private void dispatchKeyDown(int code) {
		instance.x = code;
		instance.flags = translateKey(code);
		instance.y = instance.flags;
		instance.command = null;
		dispatchKey(true);
	}

	/** Used by the key poller: repeats the last key pressed on the canvas. */
	static void apply(PanelCanvas canvas, int code) {
		canvas.dispatchKeyDown(code);
	}

	static int resolve(PanelCanvas canvas) {
		return canvas.lastKey;
	}

	/**
	 * The soft-key strip sees a key first; then the deepest focused component and its parents in
	 * turn, until one consumes it. A select key or a command also reaches the command listeners.
	 */
	private void dispatchKey(boolean pressed) {
		synchronized (Component.lock) {
			ViewStack view = panel;
			if (view == null) {
				return;
			}
			SoftKeyScreen softKeys = view.overlay;
			if (pressed && softKeys != null && softKeys.onPointerPressed(instance)) {
				repaint();
				return;
			}
			Component node = view;
			while (node.focusChild != null) {
				node = node.focusChild;
			}
			for (; node != null; node = node.parent) {
				if (!pressed) {
					if (node.onPointerReleased(instance)) {
						break;
					}
					continue;
				}
				if (node.onPointerPressed(instance)) {
					break;
				}
				if (node.pointerListeners != null) {
					for (Enumeration e = node.pointerListeners.keys(); e.hasMoreElements();) {
						((ResponseListener) e.nextElement()).onResponse(instance);
					}
				}
				if ((instance.flags == Canvas.FIRE || instance.command != null) && node.actionListeners != null) {
					CommandEvent event = new CommandEvent();
					event.command = instance.command;
					event.item = node;
					event.index = 2;
					event.data = instance;
					// Every ancestor's listeners hear the command, not only the deepest ones.
					for (Enumeration e = node.actionListeners.keys(); e.hasMoreElements();) {
						((CommandListener2) e.nextElement()).onCommand(event);
					}
				}
				if (instance.command == null && node.moveFocus(instance.y)) {
					break;
				}
			}
		}
		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		handlePointer(0, x, y);
	}

	protected final void pointerReleased(int x, int y) {
		handlePointer(1, x, y);
	}

	protected final void pointerDragged(int x, int y) {
		handlePointer(2, x, y);
	}

	private static void notifyPointer(Hashtable listeners) {
		if (listeners != null) {
			for (Enumeration e = listeners.keys(); e.hasMoreElements();) {
				((SelectionListener) e.nextElement()).onSelection(pointer);
			}
		}
	}

	/** Gives the component the focus in each of its parents. */
	private static void focusChain(Component focusable) {
		for (Component c = focusable; c != null && c.parent != null; c = c.parent) {
			if (c.isFocusable() && c.parent.focusChild != c) {
				c.parent.setFocus(c);
			}
		}
	}

	/**
	 * Routes a pointer event (0 pressed, 1 released, 2 dragged) to the deepest component under it,
	 * then up its parents until one handles it. A drag that the component which handled the press
	 * takes goes to it, and so does the release that ends a drag of it.
	 */
	private void handlePointer(int kind, int x, int y) {
		synchronized (Component.lock) {
			ViewStack view = panel;
			if (view == null) {
				return;
			}
			pointer.left = kind;
			pointer.top = x;
			pointer.right = y;
			// A release that ends no drag of a scroll container (Selectable) is a tap: it goes to what lies under it.
			if (kind != 0 && captured != null && dragHandled && (kind == 2 || !(captured instanceof Selectable) || ((Selectable) captured).isActive())) {
				pointer.bottom = x - dragOffsetX;
				pointer.index = y - dragOffsetY;
				boolean taken = true;
				if (kind == 2) {
					taken = captured.onKeyRepeated(pointer);
				} else {
					captured.onKeyReleased(pointer);
					captured = null;
					dragHandled = false;
				}
				// A drag the pressed component doesn't take goes on like one after an unhandled press.
				if (taken) {
					notifyPointer(view.keyListeners);
					repaint();
					return;
				}
			}
			int offsetX = 0;
			int offsetY = 0;
			Component node = view;
			Component focusable = null;
			while (true) {
				offsetX += node.posX;
				offsetY += node.posY;
				Component child = node.findChildAt(x - offsetX, y - offsetY);
				if (child == null || child == node) {
					break;
				}
				if (child.isFocusable()) {
					focusable = child;
				}
				node = child;
			}
			// A press on a lower layer of the panel drops the layers above it.
			if (kind == 0) {
				for (Component layer = node; layer != null; layer = layer.parent) {
					if (layer.parent == view && view.children2.contains(layer) && layer != view.current) {
						view.selectChild(layer);
						break;
					}
				}
				focusChain(focusable);
				captured = node;
				dragOffsetX = offsetX;
				dragOffsetY = offsetY;
			} else if (kind == 1 && focusable != null && focusable.actionListeners != null) {
				CommandEvent event = new CommandEvent();
				event.item = focusable;
				event.index = 1;
				event.data = pointer;
				for (Enumeration e = focusable.actionListeners.keys(); e.hasMoreElements();) {
					((CommandListener2) e.nextElement()).onCommand(event);
				}
			} else if (kind == 2) {
				// A drag moves the focus to what lies under the finger, so the release runs that.
				focusChain(focusable);
			}
			pointer.bottom = x - offsetX;
			pointer.index = y - offsetY;
			boolean handled = false;
			for (; node != null && !handled; node = node.parent) {
				if (kind == 0) {
					handled = node.onKeyPressed(pointer);
				} else if (kind == 1) {
					handled = node.onKeyReleased(pointer);
				} else {
					handled = node.onKeyRepeated(pointer);
				}
				notifyPointer(node.keyListeners);
				if (handled && kind == 0) {
					captured = node;
					dragHandled = true;
					dragOffsetX = x - pointer.bottom;
					dragOffsetY = y - pointer.index;
					// A scroll container that takes the press (not on its thumb) is ready to drag its content.
					if (node instanceof Selectable && !((Selectable) node).isActive()) {
						((Selectable) node).accepts(pointer);
					}
				}
				pointer.bottom += node.posX;
				pointer.index += node.posY;
			}
			if (kind == 1) {
				captured = null;
				dragHandled = false;
			}
		}
		repaint();
	}

	/** Offered every command first; when it matches the command, the command goes no further. */
	public Filter commandFilter;

	/** A command from the soft-key strip or the platform goes through the key path. */
	public final void commandAction(Command command, Displayable source) {
		if (commandFilter != null && command != null && commandFilter.matches(command)) {
			return;
		}
		instance.x = 0;
		instance.flags = Integer.MAX_VALUE;
		instance.y = Integer.MAX_VALUE;
		instance.command = command;
		dispatchKey(true);
	}
}
