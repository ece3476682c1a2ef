/*
 * Abstract hook whose update receives a graphics wrapper, a text renderer and a widget.
 */
package unnamed;

public abstract class Updater
{
	public abstract void update(GraphicsWrapper graphics, TextRenderer font, Widget widget);
}
