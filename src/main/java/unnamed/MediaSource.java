package unnamed;

/** Base class for sources of animation frames.
 */
public abstract class MediaSource
{
	/** animation attributes */
	public WrappingHashtable options = new WrappingHashtable();
	
	public MidletHolder renderState;
	
	/** running state */
	public boolean running;
	
	/** Returns the media source item renderer, if available
	 * @return item renderer */
	public ItemRenderer createRenderer()
	{
		// The default has no renderer; subclasses override this when they draw themselves.
		return null;
	}

	/** Creates a new bitmap
	 */
	public final TextRenderer2 newBitmap(int w, int h, int type)
	{
		// Returns a new bitmap of the given size on each call.
		return new BitmapImage(w, h, type);
	}
	
	/** Returns the color palette of the animation frame
	 * @return the color palette */
	public abstract int[] getPalette();

	/** Returns the canvas of the current frame
	 * @return source canvas of the current frame */
	public abstract TextRenderer2 getCanvas();
	
	/** resets the animation to the first frame */
	public abstract void reset();
	
	/** Returns a specific frame
	 * @param index frame id, starting from zero
	 * @return the frame */
	public abstract TextRenderer2 getFrame(int index);
}
