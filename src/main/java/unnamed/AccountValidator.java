/*
 * Checks sign-up input and returns 0 or the code of the first failed check. Registering an account
 * is not supported here: register always throws.
 */
package unnamed;

public final class AccountValidator extends Registrable {
    private static final AccountValidator instance = new AccountValidator();

    private AccountValidator() {
    }

    // Returns 0 when the input is valid, otherwise a code for the first failing check.
    public static int validateAccount(String name, String password, String confirmPassword) {
        if (name != null && name.length() >= 1) {
            // Uses the first '@' only. It needs at least one character before it and three after
            // it. "a@bcd" passes (index 1 ≤ 5−4), while "a@bc" and "@abc" return 2.
            if (name.indexOf("@") >= 1 && name.indexOf("@") <= name.length() - 4) {
                // Passwords shorter than six characters return 4. Only after that is the
                // confirmation compared, returning 3 on mismatch or null.
                if (password != null && password.length() >= 6) {
                    return confirmPassword != null && password.equals(confirmPassword) ? 0 : 3;
                } else {
                    return 4;
                }
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    public static void register() {
        throw new RuntimeException("Registering new account is not supported, as the server guys fear for the security.");
    }

    final void update() {
    }
}
