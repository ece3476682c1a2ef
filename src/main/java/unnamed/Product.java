package unnamed;

/**
 * A product that can be bought with credits: its id, type, name, description and price in
 * credits.
 */
public final class Product {
	public long productId;
	public int productTypeId;
	public String name;
	public String description;
	public int credits;
}
