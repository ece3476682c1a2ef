/*
 * Contract for items that can accept given Bounds and report being active.
 */
package unnamed;

interface Selectable {
    boolean accepts(Bounds layout);

	boolean isActive();
}
