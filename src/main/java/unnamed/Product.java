package unnamed;

/**
 * A product that can be bought with credits: its id, type, name, description, price (the text the
 * purchase screen shows under the name), cost in credits and duration (the premium time it gives,
 * which the extend question names).
 */
public final class Product {
	public long productId;
	public int productTypeId;
	public String name;
	public String description;
	public String price;
	public int credits;
	public int duration;
}
