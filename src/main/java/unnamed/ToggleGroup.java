/*
 * Component that shows or hides a set of child components inside its host container. The toggled
 * flag records the current state. When it is true, the children are removed from the host; when it
 * is false, each child is re-added after this component. Both event handlers flip the flag, update
 * the host, then revalidate and repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public abstract class ToggleGroup extends Component {
  public ContainerBase host;

  protected boolean toggled = false;

  private Vector children3 = new Vector();

  /**
   * Toggles on any call, without inspecting the event, and always reports the event as handled.
   */
  protected final boolean onKeyReleased(Bounds event) {
    toggled = !toggled;

    for (int i = 0; i < this.children3.size(); i++) {
      Component child = (Component) this.children3.elementAt(i);

      if (this.toggled) {
        this.host.removeChild(child);
      } else {
        this.host.addAfter(child, this);
      }
    }

    this.host.validate();
    repaint();
    return true;
  }

  protected final boolean onPointerPressed(CommandState event) {
    int cmd = event.flags;

    // Only the FIRE game action toggles; other values return false so the event is left unhandled.
    if (cmd == Canvas.FIRE) {
      toggled = !toggled;

      for (int i = 0; i < this.children3.size(); i++) {
        Component child = (Component) this.children3.elementAt(i);

        if (this.toggled) {
          this.host.removeChild(child);
        } else {
          this.host.addAfter(child, this);
        }
      }

      this.host.validate();
      repaint();
      return true;
    }
    return false;
  }

  /**
   * Registers a child for toggling but does not add it to the host.
   */
  public final void addChild2(Component child) {
    this.children3.addElement(child);
  }
}
