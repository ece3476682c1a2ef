/*
 * Holds a rectangle (x, y, width, height), three collaborator references and three float factors;
 * all are public and set together by the constructor.
 */
package unnamed;

public final class RenderItem {
	public int x;
	public int y;
	public int width;
	public int height;

	public Synthesizer texture;
	public Resampler shape;
	public SampleFilter style;

	public float scaleX;
	public float scaleY;
	public float alpha;

	public RenderItem(int x, int y, int width, int height, Synthesizer texture,
	                  Resampler shape, SampleFilter style, float scaleX, float scaleY, float alpha) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.texture = texture;
		this.shape = shape;
		this.style = style;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.alpha = alpha;
	}
}
