package unnamed;

/**
 * Reports on the console that the server accepted a registration (RESPONSE WHAT 16, code 0).
 */
public final class ClientNotifier {
    public static void printRegistration() {
        System.out.println("Registration accepted by the server");
    }
}
