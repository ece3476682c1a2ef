package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers for the components: text cut to a width, gradients, translucent fills and
 * image loading and scaling.
 */
public final class GraphicsUtil {
	private static final String ELLIPSIS = "...";

	private GraphicsUtil() {
	}

	/**
	 * Draws text cut with "..." to maxWidth, top aligned; the horizontal part of the anchor (LEFT,
	 * RIGHT or HCENTER) places it relative to x.
	 */
	public static void drawEllipsizedTextAuto(GraphicsWrapper g, TextRenderer font, String text, int x, int y, int maxWidth, int anchor) {
		if (text == null) {
			return;
		}
		String shown = ellipsize(font, text, maxWidth);
		int w = font.stringWidth(shown);
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0 && (anchor & Graphics.TOP) == 0) {
			y -= font.getFontHeight();
		}
		font.drawString(g, shown, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * As drawEllipsizedTextAuto, for a text whose width the caller has measured (a row's role or
	 * blocked label, drawn on the name's line).
	 */
	public static void drawEllipsizedText(GraphicsWrapper g, TextRenderer font, String text, int x, int y, int maxWidth, int textWidth, int anchor) {
		drawEllipsizedTextAuto(g, font, text, x, y, maxWidth, anchor);
	}

	/** The longest start of text that fits maxWidth with "..." after it, or the whole text. */
	public static String ellipsize(TextRenderer font, String text, int maxWidth) {
		if (font.stringWidth(text) <= maxWidth) {
			return text;
		}
		int end = text.length();
		while (end > 0 && font.measureWidth(text, 0, end) + font.stringWidth(ELLIPSIS) > maxWidth) {
			--end;
		}
		return text.substring(0, end) + ELLIPSIS;
	}

	/** Fills rows y1 to y2 between x1 and x2 with a vertical gradient from top to bottom color. */
	public static void fillGradient(GraphicsWrapper g, int x1, int x2, int y1, int y2, int top, int bottom) {
		int rows = y2 - y1;
		for (int i = 0; i < rows; ++i) {
			g.setColor(blend(top, bottom, i, rows));
			g.fillRect(x1, y1 + i, x2 - x1, 1);
		}
	}

	private static int blend(int from, int to, int step, int steps) {
		int r = ((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * step / steps;
		int gr = ((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * step / steps;
		int b = (from & 0xff) + ((to & 0xff) - (from & 0xff)) * step / steps;
		return (r << 16) | (gr << 8) | b;
	}

	/** Fills the area of a scrolling panel with the plain background color. */
	public static void drawBackground(GraphicsWrapper g, int width, int height) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
	}

	/** Fills a rectangle with an ARGB color; the alpha blends it over what is drawn. */
	public static void fillRect(GraphicsWrapper g, int argb, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		if ((argb >>> 24) == 0xff || (argb >>> 24) == 0) {
			g.setColor(argb & 0xffffff);
			g.fillRect(x, y, w, h);
			return;
		}
		int[] row = new int[w];
		for (int i = 0; i < w; ++i) {
			row[i] = argb;
		}
		for (int j = 0; j < h; ++j) {
			g.graphics.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
	}

	public static void fillSolidRect(GraphicsWrapper g, int argb, int x, int y, int w, int h) {
		fillRect(g, argb, x, y, w, h);
	}

	/** Loads an image from the class path, or null when there is none. */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** Scales to the given size by nearest neighbour. */
	public static Image scaleImage(Image image, int width, int height) {
		if (image == null || width <= 0 || height <= 0) {
			return image;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int[] src = new int[w * h];
		image.getRGB(src, 0, w, 0, 0, w, h);
		int[] dst = new int[width * height];
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				dst[y * width + x] = src[(y * h / height) * w + x * w / width];
			}
		}
		return Image.createRGBImage(dst, width, height, true);
	}

	/** Scales down to maxWidth, keeping the aspect ratio; a narrower image is returned as it is. */
	public static Image scaleImage(Image image, int maxWidth) {
		if (image == null || image.getWidth() <= maxWidth) {
			return image;
		}
		return scaleImage(image, maxWidth, image.getHeight() * maxWidth / image.getWidth());
	}
}
