/*
 * Shows a string wrapped to the component width with a chosen alignment. validate rewraps the text
 * into TextLine ranges that are 4 pixels narrower than the width. It then recomputes the preferred
 * height if layout is pending, and repaints. Painting draws each non-empty range from the stored
 * string.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WrappedTextWidget extends Component {

  private Vector lines = new Vector();
  private String text;
  private int alignment = Graphics.LEFT;

  public WrappedTextWidget(String text, int type) {

    this.navigator = null;

    this.alignment = type;
    this.setPreferredSize(100, 40);

    this.setText(text);

  }

  public void setText(String string) {
    this.text = string;
    if (laidOut && string != null) {
      this.validate();
    }
  }

  protected void computePreferredSize() {

    Vector lines = this.lines;
    int lineSpace = 2;

    int lineHeight = this.layout.getFontHeight();
    // With a font height of 10 and 3 lines, the height is 3*(10+2)=36. With zero lines it is still
    // 10.
    int height = Math.max(lineHeight, lines.size() * (lineHeight + lineSpace));

    this.setPreferredSize(this.getPrefWidth(), height);

  }

  public void validate() {

    if (this.text != null && this.width > 0) {
      this.lines = TextLine.wrap(this.getLayout(), this.text,
          this.width - 4, true);
    }

    if (layoutPending)
      this.computePreferredSize();

    invalidate();

  }

  protected void paintBackground(GraphicsWrapper g) {

    String string = this.text;
    TextRenderer font = this.layout;
    Vector lines = this.lines;

    int textAlign = alignment;

    int lineSpace = 2;
    int textY = font.getFontHeight() + lineSpace;
    int lineY = font.getFontHeight();

    int textHeight = lineY + lineSpace;
    // Line i's bottom edge is at fontHeight + i*(fontHeight+2), so the first line ends one font
    // height below the top.
    int y = textY - lineSpace;
    int textX = 2;


    for (int i = 0; i < lines.size(); i++) {

      TextLine line = (TextLine) lines.elementAt(i);

      if (line.length > 0) {
        font.drawAligned(g, string, line.start, line.length, textX,
            getWidth() - textX, y + textHeight * i, Graphics.BOTTOM | textAlign);
      }

    }

  }

}
