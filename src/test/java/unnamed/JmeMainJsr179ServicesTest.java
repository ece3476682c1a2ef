package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * Services on JmeMainJsr179: Add Service lists the networks under their names and descriptions; a
 * chosen one opens its field form, whose OK asks the server for the account; the stand-in
 * server's answer (bridging not available) shows in the error alert, in this start's texts.
 */
public class JmeMainJsr179ServicesTest {
    @Test
    public void addServiceReachesTheServer() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            Jsr179Driver.choose(app, app.commands.addServiceCommand);
            assertTrue(Jsr179Driver.waitFor(app, AddServiceScreen.class, true));
            Component list = (Component) Jsr179Driver.field(app.getDisplayedScreen(), BaseFormScreen.class, "contentList");
            ListItem msn = (ListItem) list.getChildren()[0];
            assertEquals("MSN Messenger", Jsr179Driver.field(msn, ListItem.class, "primaryText"));
            assertEquals("msn", Jsr179Driver.field(msn, ListItem.class, "secondaryText"));
            Jsr179Driver.focus(msn);
            Emulator.press(-5);
            assertTrue("a network opens its field form", Jsr179Driver.waitFor(app, BridgeRegisterForm.class, true));
            BridgeRegisterForm form = app.getPreferences();
            boolean modeShown = false;
            for (int i = 0; i < 300 && !modeShown; i++) {
                Thread.sleep(i == 0 ? 0 : 100);
                Component layer = form.getChild(100, false);
                Component box = layer != null && layer.getChildCount() > 0 ? layer.getChildren()[0].getChildren()[0] : null;
                modeShown = box instanceof TextEntryBox && " abc Abc ABC 123 T9 ".indexOf(" " + Jsr179Driver.field(box, TextEntryBox.class, "modeLabel") + " ") >= 0;
            }
            assertTrue("the fields' input mode shows at the top of the form", modeShown);
            Hashtable fields = (Hashtable) Jsr179Driver.field(form, BridgeRegisterForm.class, "fieldMap");
            for (Enumeration e = fields.keys(); e.hasMoreElements();) {
                ((Widget2) e.nextElement()).setText("alice");
            }
            FormItemContainer before = AlertDialogs.screenManager;
            CommandEvent ok = new CommandEvent();
            ok.command = app.commands.okCommand;
            form.onCommand(ok);
            List<String> texts = new ArrayList<String>();
            for (int i = 0; i < 300 && !texts.contains(UiStrings.encodedName("serverResponseCode14")); i++) {
                Thread.sleep(100);
                texts.clear();
                if (AlertDialogs.screenManager != before) {
                    labels(AlertDialogs.screenManager, texts);
                }
            }
            assertTrue("the server's answer shows: " + texts, texts.contains("Bridging not available"));
        } finally {
            server.close();
        }
    }

    /**
     * A bridge account the session knows goes offline when the connection is lost (the stand-in
     * server lists no bridge accounts, so the test gives the roster one that is online).
     */
    @Test
    public void aLostConnectionTakesTheBridgesOffline() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            Contact2 bridge = new Contact2();
            bridge.contactNumber = 1;
            bridge.lastSeenTime = 7;
            bridge.presence = Statuses.ONLINE;
            MessageStore.getItemTable(MessageStore.getInstance()).put(new Long(7), bridge);
        } finally {
            server.close();
        }
        Contact2 bridge = MessageStore.getInstance().getItems()[0];
        for (int i = 0; i < 300 && bridge.isOnline(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the bridge is offline", bridge.isOffline());
    }

    private static void labels(Component c, List<String> texts) {
        if (c instanceof PathEntry) {
            texts.add(c.toString());
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            labels(c.getChildren()[i], texts);
        }
    }
}
