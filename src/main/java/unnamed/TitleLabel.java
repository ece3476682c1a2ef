package unnamed;

/**
 * A MenuCommand made from text with fixed arguments 4, 2 and 15.
 */
public final class TitleLabel extends MenuCommand {

  public ContactState textStyle;

  public TitleLabel(String text) {
    super(text, 4, 2, 15);
  }

}
