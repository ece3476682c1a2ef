/*
 * Turns a JSON response body into a Product and then notifies the lock held by LockedBytes, so a
 * thread waiting on it can read product. If the bytes are null or any field read throws, product
 * stays null but the notify still happens.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductRequest extends LockedBytes {
	public Product product = null;


    public ProductRequest(final Object lock) {
    	super(lock);
    }


    public final void setData(byte[] bytes) {
        if (bytes != null) {
	        final JSONObject job = HttpResponse2.parseResponse(bytes);
	        try {
		        // Fields are read from the nested "value" object, not the top level.
		        final JSONObject pr = job.getJSONObject("value");
		        new StringBuffer().append("Parsed JSON: ").append(pr).toString();
		
		        final Product prod = new Product();
		        prod.productId = pr.getLong("product_id");
		        prod.productTypeId = pr.getInt("product_type_id");
		        prod.name = pr.getString("name");
		        prod.description = pr.getString("description");
		        prod.price = pr.getString("price");
		        // tier_id, created_at and updated_at are read but not stored. A missing or
		        // mistyped one still throws, which leaves product unset.
		        pr.getInt("tier_id");
		        prod.credits = pr.getInt("credits");
		        prod.duration = pr.getInt("duration");
		        pr.getString("created_at");
		        pr.getString("updated_at");
                // Assigned only after every field read succeeds, so a half-filled Product is never
                // published.
                this.product = prod;
            } catch (Exception e) {
            	// malformed response, the product stays unset
		    }
        }

        synchronized (super.lock) {
            super.lock.notify();
        }
    }
}
