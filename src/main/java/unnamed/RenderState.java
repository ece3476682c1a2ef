/*
 * Mutable holder for one draw call's position, size, paint, texture, shader, scale and rotation,
 * with public fields and no validation.
 */
package unnamed;

public final class RenderState {
  public int x;
  public int y;
  public int width;
  public int height;

  public Palette paint;
  public Texture texture;
  public Shader shader;

  public float scaleX;
  public float scaleY;
  public float rotation;

  /**
   * Each argument is copied to its field as given.
   */
  public RenderState(int x, int y, int width, int height, Palette paint, Texture texture,
                     Shader shader, float scaleX, float scaleY, float rotation) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.paint = paint;
    this.texture = texture;
    this.shader = shader;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.rotation = rotation;
  }
}
