package unnamed;

/**
 * A product chosen for buying, and the id (user or group) it is bought for.
 */
final class PendingPurchase {
    final long id;
    final Product product;

    PendingPurchase(long id, Product product) {
        this.id = id;
        this.product = product;
    }
}
