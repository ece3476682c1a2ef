package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

import testsupport.Emulator;

/**
 * The JmeMain start runs to its first screen: on a fresh device (no settings stored) that is the
 * keyboard step of the first-run wizard, on the client's canvas, also where the device reports no
 * audio capture property.
 */
public class JmeMainStartTest {
    @Test
    public void freshStartShowsTheKeyboardStepOfTheWizard() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("jmemain").toString());
        // The locale as the run script gives it; a device need not report audio capture at all.
        System.setProperty("microedition.locale", "en-GB");
        System.clearProperty("supports.audio.capture");
        assertNotNull(Emulator.start("com.melmelia.palringo.main.jme.JmeMain", null));
        assertTrue(Emulator.waitForCurrent(PanelCanvas.class, 10000) instanceof PanelCanvas);
        for (int i = 0; i < 100 && !(MainController.getInstance().getCurrentPanel() instanceof WizardScreen); i++) {
            Thread.sleep(100);
        }
        assertTrue(MainController.getInstance().getCurrentPanel() instanceof WizardScreen);
    }
}
