package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;

/**
 * Account creation from JmeMain's sign-up form: the form asks the web side for a captcha, posts
 * the new account, and on "OK" signs in with it and walks the new user through getting started to
 * the main screen. An address already taken is refused with the server's words.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainSignUpTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /** Opens the sign-up form as the first-run prompt's "new user" choice does, and fills it. */
    private static CreateAccountScreen fill(String email, String password) throws Exception {
        MainController.getInstance().showChatPanel();
        assertTrue(JmeMainDriver.waitFor(WelcomePanel.class));
        CreateAccountScreen form = ((WelcomePanel) MainController.getInstance().getCurrentPanel()).content;
        for (int i = 0; i < 300 && form.emailField.getParent() == null; i++) {
            Thread.sleep(100);
        }
        assertTrue("the form is shown once the captcha request is answered", form.emailField.getParent() == form);
        form.emailField.setText(email);
        form.passwordField.setText(password);
        ((Widget2) JmeMainDriver.field(form, "confirmPasswordField")).setText(password);
        CommandEvent create = new CommandEvent();
        create.command = JmeMainDriver.commands().createCommand;
        form.onCommand(create);
        return form;
    }

    @Test
    public void a_createsTheAccountAndSignsInWithIt() throws Exception {
        fill("dan@example.org", "secret7");
        assertTrue("getting started", JmeMainDriver.waitFor(GettingStartedForm.class));
        assertTrue(Context.getInstance().isLoggedIn());
        assertEquals("dan@example.org", Context.getInstance().getUserName());
        JmeMainDriver.command(JmeMainDriver.commands().nextCommand);
        assertTrue("account details", JmeMainDriver.waitFor(WelcomeForm.class));
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        assertTrue(Context.getInstance().isLoggedIn());
    }

    @Test
    public void b_anAddressTakenIsRefusedWithTheServersWords() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
        for (int i = 0; i < 300 && Context.getInstance().isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        CreateAccountScreen form = fill("DAN@example.org", "other1");
        for (int i = 0; i < 300 && !JmeMainDriver.alertText().contains("registered"); i++) {
            Thread.sleep(100);
        }
        assertTrue(JmeMainDriver.alertText(), JmeMainDriver.alertText().contains("That e-mail address is already registered"));
        assertFalse(Context.getInstance().isLoggedIn());
        assertTrue(form.emailField.getParent() == form);
    }

    @Test
    public void c_aPasswordEndingInASpaceSignsInWithTheAccountMade() throws Exception {
        fill("erin@example.org", "secret8 ");
        assertTrue("getting started", JmeMainDriver.waitFor(GettingStartedForm.class));
        for (int i = 0; i < 300 && !Context.getInstance().isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        assertTrue(Context.getInstance().isLoggedIn());
        assertEquals("erin@example.org", Context.getInstance().getUserName());
    }
}
