/*
 * An abstract Component subclass with no members beyond a no-argument constructor.
 */
package unnamed;

public abstract class AbstractScreen extends Component {

 public AbstractScreen()
 {
 }
}
