/*
 * Represents a wrapped line as a start index and a length into the source string, and splits
 * strings into such lines using a TextRenderer's measureWidth. Both wrap methods scan character by
 * character, remember the latest break candidate, and add up the width measured since the previous
 * break. When that sum reaches the limit, they emit the line up to the last break, cutting a long
 * word where it stops fitting, and restart the scan at the new line start. wrapTextLimited breaks
 * only at spaces, line ends and after hyphens, drops the space at a break, and gives the first
 * line its own width.
 */
package unnamed;

import java.util.Vector;

public final class TextSegment
{
   public final int start;
   public final int length;
   
   private TextSegment(final int start, final int length) {
      super();
      this.start = start;
      this.length = length;
   }

   /**
    * Splits text into lines whose getCharsHeight measure stays below maxWidth. A line may break after
    * a space, newline, CR, period, comma, semicolon or hyphen. A newline or CR ends the line, with
    * CR LF counted once. If maxWidth is zero or less, the whole string becomes one segment. A
    * final segment from lineStart to the end is always added, even when empty.
    */
   public static Vector wrapText(final TextRenderer textRenderer, final String text, final int maxWidth) {
      // height holds the summed width of the current line. breakPos is the last accepted break and
      // candidate the newest one. The next line starts skip characters after breakPos.
      final Vector lines = new Vector();
      final int length = text.length();
      int pos = 0;
      int height = 0;
      int lineStart = 0;
      int breakPos = 0;
      int skip = 0;
      int candidate = 0;
      int nextSkip = 1;
      char ch = '\0';
      while (pos <= length && maxWidth > 0) {
         // A final pass with pos equal to length makes the end of text a break candidate, so the
         // tail gets measured.
         if (pos == length) {
            candidate = pos;
            nextSkip = 1;
            ch = '\0';
         }
         else {
            ch = text.charAt(pos);
            if (ch == ' ' || ch == '\n' || ch == '\r' || ch == '.' || ch == ',' || ch == ';') {
               // The break falls after the break character, so that character stays on the line it
               // ends.
               candidate = pos + 1;
               nextSkip = 0;
            }
            else if (ch == '-') {
               candidate = pos + 1;
               nextSkip = 0;
            }
         }
         ++pos;
         if (candidate < 0) {
            continue;
         }
         // Only the text between the previous break and this candidate is measured and added to
         // the running width.
         height += textRenderer.measureWidth(text, breakPos, candidate - breakPos);
         if (height < maxWidth) {
            if (ch == '\n' || ch == '\r') {
               height = 0;
               // pos has already moved past the newline, hence pos - 1, which leaves the newline
               // out of the line.
               lines.addElement(new TextSegment(lineStart, pos - 1 - lineStart));
               // An LF right after a CR is stepped over, so CR LF ends one line instead of also
               // producing an empty one.
               if (ch == '\r' && pos < text.length() && text.charAt(pos) == '\n') {
                  ++pos;
               }
               lineStart = pos;
               candidate = pos;
            }
         }
         else {
            if (breakPos == lineStart) {
               // no break point on this line: cut the word where it stops fitting
               for (int j = lineStart; j <= length; ++j) {
                  if (textRenderer.measureWidth(text, lineStart, j - lineStart) >= maxWidth) {
                     // j is the first prefix length whose width reaches maxWidth, and stepping
                     // back one keeps the longest prefix that fits. For example, if four
                     // characters first reach the width, the line takes three.
                     breakPos = --j;
                     skip = 0;
                     break;
                  }
               }
               if (breakPos == lineStart) {
                  // Keeps at least one character per line, so the scan always advances even when a
                  // single character is wider than maxWidth.
                  ++breakPos;
               }
            }
            lines.addElement(new TextSegment(lineStart, breakPos - lineStart));
            // Scanning restarts at the new line start, so the text after the break is measured
            // again for the next line.
            lineStart = breakPos + skip;
            pos = lineStart;
            height = 0;
            candidate = lineStart;
         }
         // breakPos and skip take this step's values only here, so a line emitted above still used
         // the previous break.
         skip = nextSkip;
         breakPos = candidate;
      }
      lines.addElement(new TextSegment(lineStart, length - lineStart));
      return lines;
   }

   /**
    * Runs the same scan as wrapText, but firstLineWidth limits the first line and maxWidth every
    * later line. If either width is zero or less, only the whole-text segment is returned.
    */
   public static Vector wrapTextLimited(final TextRenderer textRenderer, final String text, final int maxWidth, final int firstLineWidth) {
      final Vector lines = new Vector();
      final int length = text.length();
      int pos = 0;
      int height = 0;
      int lineStart = 0;
      int breakPos = 0;
      int limit = firstLineWidth;
      int skip = 0;
      int candidate = 0;
      while (pos <= length && maxWidth > 0 && firstLineWidth > 0) {
         int nextSkip = 1;
         char ch = '\0';
         // -1 marks a character that is not a break point; such characters are passed over without
         // measuring.
         candidate = -1;
         if (pos != length && (ch = text.charAt(pos)) != ' ' && ch != '\n' && ch != '\r') {
            if (ch == '-') {
               candidate = pos + 1;
               nextSkip = 0;
            }
         }
         else {
            // Spaces, line ends and the end of text break before themselves, and nextSkip 1 then
            // drops that character from the start of the next line.
            candidate = pos;
         }
         ++pos;
         if (candidate < 0) {
            continue;
         }
         height += textRenderer.measureWidth(text, breakPos, candidate - breakPos);
         if (height < limit) {
            if (ch == '\n' || ch == '\r') {
               height = 0;
               lines.addElement(new TextSegment(lineStart, pos - 1 - lineStart));
               if (ch == '\r' && pos < text.length() && text.charAt(pos) == '\n') {
                  ++pos;
               }
               lineStart = pos;
               candidate = pos;
               // After a hard line end, the normal width applies.
               limit = maxWidth;
            }
         }
         else {
            if (breakPos == lineStart) {
               for (int j = lineStart; j <= length; ++j) {
                  if (textRenderer.measureWidth(text, lineStart, j - lineStart) >= limit) {
                     breakPos = --j;
                     skip = 0;
                     limit = maxWidth;
                     break;
                  }
               }
               if (breakPos == lineStart) {
                  ++breakPos;
               }
            }
            lines.addElement(new TextSegment(lineStart, breakPos - lineStart));
            // only the first line uses the narrower width
            limit = maxWidth;
            lineStart = breakPos + skip;
            pos = lineStart;
            height = 0;
            candidate = lineStart;
         }
         skip = nextSkip;
         breakPos = candidate;
      }
      lines.addElement(new TextSegment(lineStart, length - lineStart));
      return lines;
   }
}
