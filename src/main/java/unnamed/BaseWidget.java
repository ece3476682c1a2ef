/*
 * Declares an abstract subtype of Component that adds no members of its own.
 */
package unnamed;

public abstract class BaseWidget extends Component {
}
