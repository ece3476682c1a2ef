/*
 * Places child widgets in a vertical stack and picks which child gets focus next. layoutChildren
 * puts each child below the previous one, using the previous child's posY, height and border. It
 * insets each child by its border and by a horizontal margin, and can stretch one child to fill
 * the remaining height. The three focus methods move from the current child by array order, by
 * scanning a column of pixels, or to the first or last focusable child. When they find no
 * candidate they return the container's current focusChild, or null in nextFocus.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Lays out children vertically and resolves focus navigation between them.
 */
public final class FocusLayoutManager implements LookAndFeel {

  /**
   * Read only by nextFocus; the setting is fixed at construction.
   */
  private boolean wrap;

  // -----------------------------------------------------------------------
  // CONSTRUCTORS
  // -----------------------------------------------------------------------

  /**
   * Creates a manager with default navigation wrapping disabled.
   */
  public FocusLayoutManager() {
    this(false);
  }

  /**
   * Creates a manager with given wrapping mode.
   * 
   * @param wrap
   *          if <code>true</code>, last navigation target is followed by the
   *          first and vice versa
   */
  public FocusLayoutManager(boolean wrap) {
    this.wrap = wrap;
  }

  // -----------------------------------------------------------------------
  // PUBLIC METHODS
  // -----------------------------------------------------------------------

  public final void layoutChildren(Widget[] children, int childCount,
      int xMargin, int y, int width, int height) {
    Widget child, prev4;
    int indent;
    int sHeight, prevSHeight;

    prev4 = child = null;

    // The caller's y is overwritten for every child after the first, so the original offset is
    // kept here and added back into each later position.
    int yTo;
    yTo = y;

    for (int i = 0; i < childCount; i++) {
      prev4 = child;
      child = children[i];

      indent = (child.border == null) ? 0 : (child.border.getSize());

      if (i > 0) {
        prevSHeight = ((prev4 = children[i - 1]).border == null ? 0
            : (prev4.border.getSize()));
        // The next top edge is the previous child's posY plus its height plus its border size,
        // plus the original y offset.
        y = prev4.height + prev4.posY + yTo + prevSHeight;
      }

      sHeight = child.getContentHeight();

      // A child with index 100 grows to fill whatever height is left below its top, after both
      // border insets and the offset. Its content height still acts as the minimum.
      if (child.index == 100) {
        sHeight = Math.max(sHeight,
            height - (y + (indent << 1) + yTo));
      }

      // A child with index 200 ignores xMargin. For example, with width 100, border 2 and xMargin
      // 5, such a child gets x 2 and width 96, while others get x 7 and width 86.
      if (child.index == 200) {
        child.setBounds(indent, y + indent, width - (indent << 1), sHeight);
      } else {
        child.setBounds(indent + xMargin, y + indent, width - ((indent + xMargin) << 1), sHeight);
      }
    }
  }

  public final Widget nextFocus(Widget[] children, int count,
      Widget focusChild, int movement) {
    int next, index, steps = 0;

    // The current index is looked up again on each pass because focusChild moves to the candidate,
    // so non-focusable children are stepped over one at a time.
    do {
      index = -1;
      for (int j = 0; j < count; j++) {
        if (children[j] == focusChild) {
          index = j;
          break;
        }
      }

      next = -1;
      if (movement == Canvas.DOWN) {
        next = index + 1;
        if ((this.wrap) && (next >= count))
          next = 0;
      } else if (movement == Canvas.UP) {
        next = index - 1;
        if ((this.wrap) && (next < 0))
          next = count - 1;
      }

      // If the focus child is not in the array, index is -1: DOWN then tries child 0, and UP gives
      // -2, which is null unless wrapping. The steps counter stops a wrapping search after count +
      // 1 passes when no child is focusable. Any movement other than UP or DOWN yields null.
      if ((count <= 0) || (next < 0) || (next >= count) || (steps++ >= count)) {
        return null;
      }
    } while (!(focusChild = children[next]).isFocusable());

    return focusChild;
  }

  public final Widget findFocusByPoint(Widget canvas, int moveDown, int x,
      int y) {
    Widget focusChild2;

    focusChild2 = null;

    if ((canvas.children == null) || (canvas.childCount <= 0)) {
      return canvas.focusChild;
    }

    // Value 16 scans straight down from the point and value 32 straight up, at a fixed x. The
    // first child hit is returned.
    if (moveDown == 16) {
      int yTo, xTo;

      xTo = x;
      for (yTo = y; yTo < canvas.height; yTo++) {
        if ((focusChild2 = canvas.findChildAt(xTo, yTo)) != null) {
          return focusChild2;
        }
      }
    } else if (moveDown == 32) {
      int yTo, xTo;

      xTo = x;
      for (yTo = y; yTo >= 0; yTo--) {
        if ((focusChild2 = canvas.findChildAt(xTo, yTo)) != null) {
          return focusChild2;
        }
      }
    }

    return canvas.focusChild;
  }

  public final Widget findEdgeFocus(Widget canvas, int moveDown) {
    if ((canvas.children == null) || (canvas.childCount <= 0)) {
      return canvas.focusChild;
    }

    // UP returns the last child whose focusable flag is set and DOWN the first. This reads the
    // field directly rather than isFocusable().
    if (moveDown == Canvas.UP) {
      for (int i = canvas.childCount - 1; i >= 0; i--) {
        if (canvas.children[i].focusable) {
          return canvas.children[i];
        }
      }
    } else if (moveDown == Canvas.DOWN) {
      for (int i = 0; i < canvas.childCount; i++) {
        if (canvas.children[i].focusable) {
          return canvas.children[i];
        }
      }
    }

    return canvas.focusChild;
  }
}
