package unnamed;

/**
 * A product that can be bought with credits: its id, type, name, description, price (the text the
 * purchase screen shows under the name) and cost in credits.
 */
public final class Product {
	public long productId;
	public int productTypeId;
	public String name;
	public String description;
	public String price;
	public int credits;
}
