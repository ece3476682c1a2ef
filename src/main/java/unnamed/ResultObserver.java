/*
 * Callback taking three strings together; ActionRelay reads them as email, token and name.
 */
package unnamed;

public interface ResultObserver {

	void acceptStrings(String property1, String property2, String property3);
}
