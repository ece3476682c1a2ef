package unnamed;

/**
 * Outcome of buying a product with credits.
 */
public final class Purchase {
    public final boolean success;

    public Purchase(boolean success) {
        this.success = success;
    }
}
