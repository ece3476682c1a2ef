package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import testsupport.Emulator;
import unnamed.ContactsView;
import unnamed.PanelCanvas;
import unnamed.PersistentSettings;
import unnamed.ResourceCache;
import unnamed.TextMode;

public class PalringoMainTest {

    @Test
    public void startReachesTheContactScreenWritesTheDefaultsAndExitSavesTheTextMode() throws Exception {
        Emulator.start(PalringoMain.class.getName(), null);
        PanelCanvas canvas = (PanelCanvas) Emulator.waitForCurrent(PanelCanvas.class, 10000);
        assertTrue(canvas.getCurrentPanel().getChild(0, false).getFocusChild() instanceof ContactsView);

        ResourceCache.resetCounter();
        PersistentSettings settings = ResourceCache.getCached("settings");
        assertTrue(settings.getBoolean("beep"));
        assertFalse(settings.getBoolean("autologin"));
        assertEquals(8, settings.getInt("fontsize"));

        TextMode.defaultConstraints = 2;
        // Exit, the menu's last entry, saves the text mode as the platform's destroy does.
        RootClient.menu(new int[] {8});
        for (int i = 0; i < 600 && MIDletBridge.getCurrentMIDlet() instanceof PalringoMain; i++) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof PalringoMain);
        ResourceCache.resetCounter();
        assertEquals(2, ResourceCache.getCached("text").getInt("textmode"));
    }
}
