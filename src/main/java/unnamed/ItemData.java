/*
 * Mutable holder for a rectangle (x, y, width, height), three collaborating objects and three
 * float factors. The constructor copies each argument into its matching public field without any
 * checks.
 */
package unnamed;

public final class ItemData
{
  public int x;
  public int y;
  public int width;
  public int height;
  public SampleSource style;
  public Resampler font;
  public SignalProcessor layout;
  public float scale;
  public float alpha;
  public float opacity;

  public ItemData(int x, int y,
                  int width, int height,
                  SampleSource style,
                  Resampler font,
                  SignalProcessor layout,
                  float scale,
                  float alpha,
                  float opacity)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.style = style;
    this.font = font;
    this.layout = layout;
    this.scale = scale;
    this.alpha = alpha;
    this.opacity = opacity;
  }
}
