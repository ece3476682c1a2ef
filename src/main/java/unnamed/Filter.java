/*
 * Tests whether an object is accepted; each implementer sets the rule.
 */
package unnamed;

public interface Filter {
	boolean matches(Object o);
}
