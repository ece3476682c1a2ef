/*
 * A focusable toggle row that paints a rounded background, an arrow showing its toggled state and
 * a text label. Colors come from a four-entry array given to the constructor. onShow and onHide
 * swap the current pair between focus and normal colors, and paintBackground paints with whichever
 * pair is current.
 */
package unnamed;

public final class CheckBoxItem extends ToggleGroup {

  /**
   * Arrays for the constructor, read as background, foreground, focus background, focus
   * foreground.
   */
  public static final int[] normalColors;
  public static final int[] focusedColors;
  
  private int bgColor;
  private int fgColor;
  private int focusFgColor;
  private int focusBgColor;
  
  private int curFgColor;
  private int curBgColor;
  private String label;

  static {
    // Each color packs red, green and blue as 0xRRGGBB; for example 64, 64, 64 gives 0x404040.
    int[] colors = new int[4];
    colors[0] = 64 << 16 | 64 << 8 | 64;
    colors[1] = 255 << 16 | 255 << 8 | 255;
    colors[2] = 127 << 16 | 160 << 8 | 199;
    colors[3] = 240 << 16 | 240 << 8 | 240;
    normalColors = colors;
    
    colors = new int[4];
    colors[0] = 187 << 16 | 205 << 8 | 226;
    colors[1] = 0 << 16 | 0 << 8 | 0;
    colors[2] = 127 << 16 | 160 << 8 | 199;
    colors[3] = 240 << 16 | 240 << 8 | 240;
    focusedColors = colors;
  }

  public CheckBoxItem(String text, int[] colors) {
    label = text;
    setColor(7, -1);
    setColor(6, -1);

    bgColor = colors[0];
    fgColor = colors[1];
    focusBgColor = colors[2];
    focusFgColor = colors[3];

    curBgColor = bgColor;
    curFgColor = fgColor;
    // Height is font height plus 6 pixels of padding; tick repeats the same calculation.
    setPreferredSize(100,
      getLayout().getFontHeight() + 6);
    setFocusable(true);
  }

  protected final void onShow() {
    super.onShow();
    curFgColor = focusFgColor;
    curBgColor = focusBgColor;
  }

  protected final void onHide() {
    super.onHide();
    curFgColor = fgColor;
    curBgColor = bgColor;
  }

  public final void tick() {
    setPreferredSize(100, getLayout().getFontHeight() + 6);
  }

  protected final void paintBackground(GraphicsWrapper g) {
    g.setColor(curBgColor);
    g.fillRoundRect(2, 0, getWidth() - 4, getHeight(), 15, 20);

    g.setColor(curFgColor);
    int cy = getHeight() / 2;
    // Toggled draws a right-pointing arrow from x 8 to 17; untoggled draws a downward arrow from x
    // 5 to 17.
    if (toggled) {
      g.drawLine(8, cy + 5, 17, cy);
      g.drawLine(17, cy, 8, cy - 5);
    }
    else {
      g.drawLine(5, cy - 2, 11, cy + 4);
      g.drawLine(11, cy + 4, 17, cy - 2);
    }

    int style = 36;
    // The label starts at x 22, clear of the arrow, which ends at x 17.
    layout.drawString(g, label, 22,
      getHeight() - 3, style);
  }

}
