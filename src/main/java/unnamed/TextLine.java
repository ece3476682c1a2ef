package unnamed;

import java.util.Vector;

/**
 * A run of text plus its layout. In the full form, runs alternate between text pieces and smiley
 * images. width is the sum of all run widths. height is the tallest of the font and the images.
 */
public final class TextLine {
		
	public final int start;
	public final int length;
	
	public String text;
	
	public ImageSpec[] runs;
	
	public TextRenderer font;
	public int width;
	public int height;
	
	/**
	 * The byte parameter is not used. It only selects this overload, which lays out the whole
	 * string with no smileys.
	 */
	public TextLine(TextRenderer font, String text, byte dummy) {
		this(font, text);
	}
	
	/**
	 * Passing no trie makes the whole text one text run.
	 */
	private TextLine(TextRenderer font, String text) {
		this(null, font, text, 0, text.length());
	}
	
	public TextLine(PrefixTrie smileys, TextRenderer font, final String text, final int start, final int length) {
		this.runs = splitRuns(smileys, font, text, start, length);
		this.font = font;
		this.text = text;
		
		this.start = start;
		this.length = length;
		
		this.height = font.getFontHeight();
		this.width = 0;
		for (int i = 0; i < runs.length; ++i) {
			this.width += runs[i].width;
			// Note: smiley heights could be > font height, in which case we must
			// expand our line height accordingly.
			this.height = Math.max(this.height, (runs[i].image == null ? 0 : runs[i].image.image.getHeight() ));
		}
	}
	
	// Bounds-only line, as produced by wrap().
	private TextLine(int start, int length) {
		// runs, font and text stay null and width and height stay 0, so such a line holds only
		// bounds.
		this.start = start;
		this.length = length;
	}
	
	
	/**
	 * Measures the half-open range [first, last). An image run cut by either end adds nothing.
	 */
	public final int measureRange(int first, int last) {
		int width = 0;

		for (int i = 0; i < runs.length; ++i) {
			if ((first < runs[i].position + runs[i].count) && (last > runs[i].position)) {
				// Clips the run to the range. For example, a run at 2 with count 5, with first 4
				// and last 6, gives start 4 and len 3, then trimmed to 2.
				int start = ( (runs[i].position < first)? first : runs[i].position ), len = runs[i].count - (start - runs[i].position);
				if (start + len > last) { len = last-start; }			
				// type 2 runs are measured as text; type 1 runs only count when fully inside the range
				if (2 == runs[i].type) {
					width += font.measureWidth(text, start, len);
				} else if (1 == runs[i].type) {
					if (len == runs[i].count) {
						width += runs[i].width;
					}
				}
			}
		}
		
		return width;
	}
	
	
	/**
	 * Without a trie there is exactly one run covering the whole span.
	 */
	private static ImageSpec[] splitRuns(PrefixTrie smileys, TextRenderer font, final String text, final int start, final int length) {
		if (null == smileys) {
			return new ImageSpec[] { new ImageSpec(start, length, font.measureWidth(text, start, length)) };
		}
		
		
		java.util.Vector runs = new java.util.Vector();
		
		int runStart = start;
		for (int i = start; i < start + length; /*++i*/) {
			int runLen;
			// matchLength returns -1 when no smiley starts at i.
			if ((runLen = smileys.matchLength(i, text)) != -1) {
				// emit the text run before the smiley, then the smiley itself
				int runWidth = font.measureWidth(text, runStart, i - runStart);
				// This run has length 0 when the smiley starts right at runStart, so zero-width
				// text runs can appear.
				ImageSpec textRun = new ImageSpec(runStart, i - runStart, runWidth);
				ImageSpec imageRun = new ImageSpec(smileys.lookup(i, text), i, smileys.matchLength(i, text));
				
				runs.addElement(textRun);
				runs.addElement(imageRun);
				// Jumps past the matched smiley, so its characters are never tested as the start
				// of another match.
				runStart = i = i + runLen;
			} else {
				++i;
			}
		}
		
		// trailing text run, if any
		if (runStart < start + length) {
			// Skipped when the last smiley ends at or past start + length.
			int runWidth = font.measureWidth(text, runStart, length - (runStart - start));
			runs.addElement(new ImageSpec(runStart, length - (runStart - start), runWidth));
		}
		
		// convert out
		ImageSpec[] result = new ImageSpec[runs.size()];
		runs.copyInto(result);
		
		return result;
	}
	
	public static int measureText(final PrefixTrie smileys, final TextRenderer font, final String text, final int start, final int length) {
		if (null == smileys) {
			return font.measureWidth(text, start, length);
		}
		
		if ((start < 0) || (start > text.length())) { throw new StringIndexOutOfBoundsException();	}
		if ((length < 0) || (length > start + text.length())) { throw new StringIndexOutOfBoundsException(); }
		
		int width = 0;
		int runStart = start;
		for (int i = start; i < start + length; /*++i*/) {
			int runLen;
			if ((runLen = smileys.matchLength(i, text)) != -1) {
				width += font.measureWidth(text, runStart, i - runStart);
				width += smileys.getWidth(i, text);
				runStart = i = i + runLen;
			} else {
				++i;
			}
		}
		
		// Get the last segment, if any
		int dangling = length - (runStart - start);
		if ((dangling > 0) && (runStart <= text.length())) {
			width += font.measureWidth(text, runStart, dangling);
		}
		
		return width;
	}
	
	
	/**
	 * Create line boundaries for wrapping <code>text</code> into a box with the specified
	 * <code>width</code>.
	 * 
	 * @param text string to wrap
	 * @param width maximum line width as measured by <code>font</code>
	 * @param word whether to prefer breaking at spaces, punctuation and hyphens
	 * @return never returns <code>null</code> or an empty vector
	 */
	public static Vector wrap(final TextRenderer font, final String text, int width, boolean word) {
		// Lines returned here are bounds-only. A separator stays at the end of its line, while a
		// newline is left out of both lines.
		Vector/*<TextLine>*/ wrap = new Vector();
		
		final int strlen = text.length();
		
		// line breaks
		{
			int start = 0;
			
			int end = start;
			int lastEnd = end;
			int endwOff = 1;
			
			// word-breaks
			int endw = start;
			int lastEndw = end;
			int lastEndwOff = 0;
			
			// With width <= 0 or an empty string the loop never runs, and the result is the single
			// remainder line.
			while ((end < strlen) && (width > 0)) {
				char ch = '\0';

				// the last character always counts as a break point
				if (end == strlen - 1) {
					endw = end + 1;
					endwOff = 0;
				}
				
				if (word) {
					if (	   	  (' '  == (ch = text.charAt(end)))
							|| ('\n' == ch)
							|| ('\r' == ch)
							|| ('.'  == ch)
							|| (','  == ch)
							|| (';'  == ch)
							) {
						endw = end;
						endwOff = 1;
					} else if ('-' == ch) {
						// break after the hyphen
						endw = end + 1;
						endwOff = 0;
					}
				}
				
				++end;
				
				if (endw >= 0) {
					if (font.measureWidth(text, start, endw - start) >= width) {
						// lastEndw == start means no break point has been seen on this line yet.
						if (lastEndw == start) {
							// no earlier break point: force a break within the word
							for (int i = start; i <= strlen; ++i) {
								if (font.measureWidth(text, start, i - start) >= width) {
									// this is the last point still under the width
									lastEndw = i - 1;
									lastEndwOff = 0;
									break;
								}
							}						
							
							// Even one character is wider than the box, so take one character
							// anyway to keep making progress.
							if (lastEndw == start) { lastEndw++; }
						}
						
						// For "ab cd" with the break at the space (offset 1), the line is "ab "
						// with length 3, and the next line starts at 3. A hyphen uses offset 0
						// because its endw already points past it.
						wrap.addElement(new TextLine(start, (lastEndw + lastEndwOff) - start));
						end = start = (lastEndw + lastEndwOff);
						endw = start;
					} else if (('\n' == ch) || ('\r' == ch)) {
						// end was already advanced, so end - 1 is the newline, and the line stops
						// before it.
						wrap.addElement(new TextLine(start, (end - 1) - start));
						if (('\r' == ch) && (end < text.length()) && ('\n' == text.charAt(end))) {
							// treat \r\n as a single line break
							end++;
						}
						start = end;
						endw = end;
					}
					lastEndwOff = endwOff;
					lastEndw = endw;
				}
			}
			
			// force a line for the remainder
			wrap.addElement(new TextLine(start, strlen - start));
		}
		
		return wrap;		
	}
}
