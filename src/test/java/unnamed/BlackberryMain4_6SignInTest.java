package unnamed;

/** The BlackBerry 4.6 start signs in and out as the 4.2 start does. */
public class BlackberryMain4_6SignInTest extends BlackberryMain4_2SignInTest {
    String midlet() {
        return "com.melmelia.palringo.main.blackberry.BlackberryMain4_6";
    }
}
