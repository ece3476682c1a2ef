package testsupport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in MicroEmulator's headless host inside the test's JVM, as the README's run
 * command does, and reads what it shows.
 */
public final class Emulator {
    private Emulator() {
    }

    /** Starts the MIDlet class with the project's descriptor, overridden by the given properties. */
    public static MIDlet start(String midletClass, Map<String, String> properties) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Every device names its locale; the run script gives the same one.
        if (System.getProperty("microedition.locale") == null) {
            System.setProperty("microedition.locale", "en-GB");
        }
        File jad = File.createTempFile("midlet", ".jad");
        jad.deleteOnExit();
        writeJad(jad, properties);
        Headless.main(new String[] {"--appclassloader", "system", midletClass, "--propertiesjad",
                jad.getAbsolutePath()});
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return MIDletBridge.getCurrentMIDlet();
    }

    private static void writeJad(File jad, Map<String, String> properties) throws IOException {
        String text = new String(Files.readAllBytes(new File("midlet.jad").toPath()), "UTF-8");
        Writer out = new FileWriter(jad);
        out.write(text);
        if (properties != null) {
            for (Iterator<Map.Entry<String, String>> i = properties.entrySet().iterator(); i.hasNext();) {
                Map.Entry<String, String> e = i.next();
                out.write(e.getKey() + ": " + e.getValue() + "\n");
            }
        }
        out.close();
    }

    /** Presses and releases a key on the display shown now. */
    /**
     * From now on the device's browser is not started: the URLs that the MIDlet hands it
     * (MIDlet.platformRequest) are collected in the returned list.
     */
    public static List<String> browserRequests() {
        final List<String> requested = new Vector<String>();
        final MicroEmulator device = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        requested.add((String) args[0]);
                        return Boolean.FALSE;
                    }
                    return method.invoke(device, args);
                }));
        return requested;
    }

    public static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** Touches the display shown now at the point and lifts the finger there; waits until both are handled. */
    public static void tap(int x, int y) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
        settle();
    }

    /** Waits until the display has handled the events sent to it before. */
    public static void settle() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(handled::countDown);
        handled.await(30, TimeUnit.SECONDS);
    }

    /** Waits until the display shows something the check accepts, and returns it. */
    public static Displayable waitForCurrent(Class<?> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Displayable current = null;
        while (System.currentTimeMillis() < end) {
            current = MIDletBridge.getMIDletAccess().getDisplayAccess() == null ? null
                    : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
            if (current != null && type.isInstance(current)) {
                return current;
            }
            Thread.sleep(50);
        }
        return current;
    }
}
