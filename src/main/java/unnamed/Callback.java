/*
 * Declares a single callback method that receives one Product.
 */
package unnamed;

public interface Callback {
	void handle(Product user);
}
