package org.andengine.opengl.font;

/** Stand-in for AndEngine's FontUtils: estimates text width from the font size (0.55 x size a character, 0.3 x size a space). */
public class FontUtils {

	private FontUtils() {
	}

	/** Width of the longest line of the text. */
	public static float measureText(final Font pFont, final CharSequence pText) {
		// Width comes from the line height alone; AndEngine sums the glyph advances instead.
		final float size = pFont.getLineHeight();
		float longest = 0;
		float line = 0;
		for (int i = 0; i < pText.length(); i++) {
			final char c = pText.charAt(i);
			if (c == '\n') {
				longest = Math.max(longest, line);
				line = 0;
			} else if (c == ' ') {
				line += 0.3f * size;
			} else {
				line += 0.55f * size;
			}
		}
		return Math.max(longest, line);
	}
}
