package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * Premium for a group, offered to its owner in the group's properties: the product comes from the
 * billing stand-in, and buying it finds no credits (the stand-in never takes payment), so the
 * client offers to buy credits instead (yes opens the credits page); with credits, the extend
 * question names the product's duration.
 */
public class JmeMainPurchaseTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void theOwnerIsOfferedPremiumButHasNoCredits() throws Exception {
        GroupSummary lounge = null;
        for (int i = 0; i < 300 && (lounge = SharedGroupDirectory.getInstance().findById(100)) == null; i++) {
            Thread.sleep(100);
        }
        MainController.getInstance().showGroupDetails(lounge);
        assertTrue(JmeMainDriver.waitFor(GroupPropertiesForm.class));
        GroupPropertiesForm properties = (GroupPropertiesForm) MainController.getInstance().getCurrentPanel();
        PurchaseForm premium = (PurchaseForm) JmeMainDriver.field(properties.groupModel, "purchaseForm");
        assertNotNull("offered to the owner", premium);

        premium.onCommand(new CommandEvent());
        assertTrue(JmeMainDriver.waitFor(AccountExtendPrompt.class));
        AccountExtendPrompt product = (AccountExtendPrompt) MainController.getInstance().getCurrentPanel();
        assertEquals("Premium group", ((PathEntry) JmeMainDriver.field(product, "nameField")).text);
        assertEquals("4.99 USD", ((PathEntry) JmeMainDriver.field(product, "priceField")).text);
        // The query showed its progress on a panel of its own: the main screen's soft keys are
        // as they were (they read "synchronizing" for good).
        assertEquals(JmeMainDriver.commands().exitCommand.getLabel(),
                MainController.getInstance().getMainScreen().softKeys.getLeftCommand().getLabel());

        JmeMainDriver.command(JmeMainDriver.commands().purchaseCommand);
        String noCredits = Translations.translate("buy_more_credits");
        for (int i = 0; i < 300 && !JmeMainDriver.alertText().contains(noCredits); i++) {
            Thread.sleep(100);
        }
        assertTrue(JmeMainDriver.alertText(), JmeMainDriver.alertText().contains(noCredits));

        // Yes opens the credits page in the device's browser, signed in by the account's name and
        // password hash, over https.
        List<String> requested = Emulator.browserRequests();
        Emulator.press(-6);
        for (int i = 0; i < 300 && requested.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, requested.size());
        assertTrue(requested.get(0), requested.get(0).startsWith("https://www.chatline.example/autosigninredirect?email=alice&md5="));

        // With the credits (the balance as the client takes it; the stand-in reports none), a
        // group that is already premium is asked about extending it for the product's duration,
        // 30 days (the translations ship empty: the question's text is given here).
        Translations.primary.entries.put("extend_group_confirm", "{0} days for {1}?");
        ((ChatClient) SharedContactManager.getInstance().listener).eventHub.updateBridgeLevel(500);
        JmeMainDriver.command(JmeMainDriver.commands().purchaseCommand);
        for (int i = 0; i < 300 && !JmeMainDriver.alertText().contains("days for"); i++) {
            Thread.sleep(100);
        }
        assertTrue(JmeMainDriver.alertText(), JmeMainDriver.alertText().contains("30 days for lounge?"));
    }
}
