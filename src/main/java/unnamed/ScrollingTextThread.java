/*
 * Single background thread, started when the class loads, that animates the registered Lifecycle
 * items. Every 150 ms it calls hide on each item under Component.lock and repaints the canvas, if
 * one is set. With no items it waits on itself until add notifies it. add registers an item only
 * if isActive reports that it needs scrolling. Both add and remove first drop any existing entry
 * and call show on it. add, remove and the animation step take Component.lock before items. Any
 * Throwable, including an interrupt during sleep, ends the thread.
 */
package unnamed;

import java.util.Vector;


public final class ScrollingTextThread extends Thread {
    /**
     * Created eagerly, so the thread starts as soon as the class is first used.
     */
    private static ScrollingTextThread instance = new ScrollingTextThread();
    /**
     * Repaint target; while it is null, ticks still advance offsets but nothing is repainted.
     */
    private PanelCanvas canvas;
    private Vector items;
    private boolean running;
    private int sleepInterval;

    public static ScrollingTextThread getInstance() {
        return instance;
    }

    private ScrollingTextThread() {
        super("ScrollingTextThread");
        this.running = false;
        this.sleepInterval = 150;
        this.items = new Vector();
        this.start();
    }

    public final void setCanvas(PanelCanvas c) {
        this.canvas = c;
    }

    public final void remove(Lifecycle item) {
        synchronized (Component.lock) {
            synchronized (this.items) {
                int i = 0;
                while (i < this.items.size()) {
                    if (this.items.elementAt(i) == item) {
                        item.show();
                        this.items.removeElementAt(i);
                    }
                    ++i;
                }
            }
        }
    }

    public final void add(Lifecycle item) {
        synchronized (Component.lock) {
            synchronized (this.items) {
                int i = 0;
                // Drops an earlier registration, so an item is never listed twice.
                while (i < this.items.size()) {
                    if (this.items.elementAt(i) == item) {
                        item.show();
                        this.items.removeElementAt(i);
                    }
                    ++i;
                }
                // Items that fit their space are not added.
                if (item.isActive()) {
                    this.items.addElement(item);
                }
            }
            // Wakes the thread if it is waiting on an empty list; notify requires holding this
            // monitor.
            synchronized (this) {
                this.notify();
            }
        }
    }

    public final void run() {
        try {
            this.running = true;
            while (this.running) {
                boolean empty;
                synchronized (this.items) {
                    empty = this.items.isEmpty();
                }
                if (empty) {
                    // Repeats the emptiness check while holding the monitor that add notifies on.
                    // Because add notifies under that monitor after adding, no notify can slip
                    // between this check and wait.
                    synchronized (this) {
                        try {
                            if (this.items.isEmpty()) {
                                this.wait();
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    synchronized (Component.lock) {
                        synchronized (this.items) {
                            int i = 0;
                            while (i < this.items.size()) {
                                ((Lifecycle) this.items.elementAt(i)).hide();
                                ++i;
                            }
                        }
                        if (this.canvas != null) {
                            this.canvas.repaint();
                        }
                    }
                }
                // Sleeps after every pass, including after a wake from wait. An interrupt here
                // reaches the outer handler and stops the thread.
                Thread.sleep(this.sleepInterval);
            }
        } catch (Throwable e) {
            return;
        }
    }
}
