package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's Rectangle: a plain coloured rectangle of the given size. */
public class Rectangle extends Entity {
	/**
	 * Draws nothing, unlike AndEngine's Rectangle.
	 */
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight);
	}
}
