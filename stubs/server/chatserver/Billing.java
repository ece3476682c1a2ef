// Billing stand-in (not the product's billing service, which cannot be had): it names the
// premium products the client asks about and answers every purchase unpaid.
package chatserver;

final class Billing {
    private Billing() {
    }

    /** The web API's answer to action=product: group premium (1) and user premium (3), each for 30 days. */
    static String product(String id) {
        if ("1".equals(id)) {
            return product(1, "Premium group", "A month of premium for the group", "4.99 USD", 500, 30);
        } else if ("3".equals(id)) {
            return product(3, "Premium account", "A month of premium for the account", "2.99 USD", 300, 30);
        }
        return "{\"name\":\"error\",\"value\":{\"code\":4000,\"message\":\"no such product\"}}";
    }

    private static String product(int id, String name, String description, String price, int credits, int duration) {
        return "{\"name\":\"product\",\"value\":{\"product_id\":" + id + ",\"product_type_id\":" + id + ",\"name\":\"" + name
                + "\",\"description\":\"" + description + "\",\"price\":\"" + price + "\",\"tier_id\":1,\"credits\":" + credits
                + ",\"duration\":" + duration + ",\"created_at\":\"2010-01-01 00:00:00\",\"updated_at\":\"2010-01-01 00:00:00\"}}";
    }

    /** The answer to action=purchase: never paid. */
    static String purchase() {
        return "{\"name\":\"error\",\"value\":{\"code\":4020,\"message\":\"payment required\"}}";
    }
}
