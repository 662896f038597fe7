package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's Text: its size follows the font's size and the text. */
public class Text extends Entity {
	private final Font mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mFont = pFont;
		setText(pText);
	}

	public CharSequence getText() {
		return mText;
	}

	/**
	 * Takes text of any length, unlike AndEngine's Text, which throws when new text is longer than
	 * its constructor text.
	 */
	public void setText(final CharSequence pText) {
		mText = pText;
		int lines = 1;
		for (int i = 0; i < pText.length(); i++) {
			if (pText.charAt(i) == '\n') {
				lines++;
			}
		}
		setSize(FontUtils.measureText(mFont, pText), lines * mFont.getLineHeight());
	}
}
