package unnamed;

/**
 * Non-focusable item that draws one horizontal line across its middle.
 */
public final class SeparatorItem extends Component {

  public SeparatorItem() {
    setFocusable(false);
  }

  protected final void paintBackground(GraphicsWrapper g) {
    g.drawLine(4, height / 2, width - 5, height / 2);
  }

}
