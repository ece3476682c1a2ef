package unnamed;

/**
 * Arrange children in one column using the vertical axis.
 */
public final class VerticalLayout implements ViewLayout
{
  /**
   * Whether selection goes around a circle.
   * <p/>
   * If set to <code>true</code>, selecting the last item with the down key
   * wraps around to the first item, and vice versa.
   */
  private boolean wrapAround;

  /**
   * Creates a vertical layout without wrap around.
   */
  public VerticalLayout()
  {
    this(false);
  }

  /**
   * Creates a vertical layout.
   *
   * @param wrapAround <code>true</code> to wrap around selection
   */
  public VerticalLayout(boolean wrapAround)
  {
    this.wrapAround = wrapAround;
  }

  // javadoc inherited
  public void layoutChildren(Component[] components, int count, int bx, int spacing, int width, int availableHeight)
  {
    // The first component starts one spacing below the top.
    int py = spacing;
    for (int i = 0; i < count; i++) {
      Component component = components[i];
      int ch = component.border == null ? 0 : component.border.getSize();
      if (i > 0) {
        Component previous = components[i - 1];
        int pp = previous.border == null ? 0 : previous.border.getSize();
        // place below the previous component
        py = previous.height + previous.y + spacing + pp;
      }
      // find out component height
      int cy = component.getPreferredHeight();
      // if the component expands fill up the remaining space
      if (component.layoutMode == 100) {
        // Mode 100 takes the space left after this component's top offset, both borders and the
        // trailing spacing. It never shrinks below the preferred height.
        cy = Math.max(cy, availableHeight - (py + (ch << 1) + spacing));
      }
      // this mode ignores the horizontal inset
      if (component.layoutMode == 200) {
        component.setBounds(ch, py + ch, width - (ch << 1), cy);
      } else {
        // The shift binds after the addition, so both border and inset are removed on each side.
        // For example, width 100, border 1 and inset 4 give 90.
        component.setBounds(ch + bx, py + ch, width - (ch + bx << 1), cy);
      }
    }
  }

  // javadoc inherited
  public Component findChild(Component[] components, int count, Component component, int direction)
  {
    int newPos;
    int steps = 0;
    // step on until a focusable component is reached
    do {
      int index = -1;
      for (int i = 0; i < count; i++) {
        if (components[i] == component) {
          index = i;
          break;
        }
      }

      newPos = -1;
      // Directions 6 and 1 are the DOWN and UP game actions. Other directions return null.
      if (direction == 6) {
        // next component
        newPos = index + 1;
        if (wrapAround && newPos >= count) newPos = 0;
      } else if (direction == 1) {
        // previous component
        newPos = index - 1;
        if (wrapAround && newPos < 0) newPos = count - 1;
      }

      // A component not in the array has index -1, so DOWN starts at the first child. At the ends
      // this returns null unless wrapping is on, as does passing every child without finding a
      // focusable one.
      if (count <= 0 || newPos < 0 || newPos >= count || ++steps > count) {
        return null;
      }
    } while (!(component = components[newPos]).isFocusable());
    return component;
  }

  public Component nextChild(Component item, int side, int column, int row)
  {
    if ((item.children != null) && (item.childCount > 0)) {
      if (side == 16) {
        for (int i = row; i < item.height; i++) {
          Component next = item.childAt(column, i);
          if (next != null) return next;
        }
      } else if (side == 32) {
        for (int i = row; i >= 0; i--) {
          Component next = item.childAt(column, i);
          if (next != null) return next;
        }
      }
    }
    return item.parent;
  }

  // javadoc inherited
  public Component parentChild(Component item, int side)
  {
    if ((item.children != null) && (item.childCount > 0)) {
      // UP enters at the last selectable child, DOWN at the first. Without one, the parent is
      // returned.
      if (side == 1) {
        for (int i = item.childCount - 1; i >= 0; i--) {
          if (item.children[i].selectable) return item.children[i];
        }
      } else if (side == 6) {
        for (int i = 0; i < item.childCount; i++) {
          if (item.children[i].selectable) return item.children[i];
        }
      }
    }
    return item.parent;
  }

}
