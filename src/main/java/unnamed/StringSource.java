/*
 * Declares a type that hands back one string on request.
 */
package unnamed;

interface StringSource {

	String getString();
}
