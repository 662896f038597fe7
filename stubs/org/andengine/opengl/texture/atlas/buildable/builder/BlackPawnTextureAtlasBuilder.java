package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: packs sources, largest first, into a binary tree of free rectangles. */
public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T> implements ITextureAtlasBuilder<S, T> {

	private final int mBorderSpacing;
	private final int mSourceSpacing;
	private final int mSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
		this.mBorderSpacing = pTextureAtlasBorderSpacing;
		this.mSourceSpacing = pTextureAtlasSourceSpacing;
		this.mSourcePadding = pTextureAtlasSourcePadding;
	}

	@Override
	public void build(final int pAtlasWidth, final int pAtlasHeight, final List<S> pSources) throws TextureAtlasBuilderException {
		final List<S> sorted = new ArrayList<S>(pSources);
		Collections.sort(sorted, new Comparator<S>() {
			@Override
			public int compare(final S a, final S b) {
				final long areaA = (long) a.getTextureWidth() * a.getTextureHeight();
				final long areaB = (long) b.getTextureWidth() * b.getTextureHeight();
				if (areaA != areaB) {
					return Long.compare(areaB, areaA);
				}
				return Integer.compare(Math.max(b.getTextureWidth(), b.getTextureHeight()), Math.max(a.getTextureWidth(), a.getTextureHeight()));
			}
		});

		/* Each source claims its padded size plus one trailing spacing; the root is widened by one
		 * spacing too, so the trailing spacing of the last source in a row or column may overhang
		 * the atlas edge. Spacing thus ends up only between neighbouring sources. */
		final Node root = new Node(0, 0,
				pAtlasWidth - 2 * this.mBorderSpacing + this.mSourceSpacing,
				pAtlasHeight - 2 * this.mBorderSpacing + this.mSourceSpacing);
		for (final S source : sorted) {
			final int width = source.getTextureWidth() + 2 * this.mSourcePadding + this.mSourceSpacing;
			final int height = source.getTextureHeight() + 2 * this.mSourcePadding + this.mSourceSpacing;
			final Node node = root.insert(width, height);
			if (node == null) {
				throw new TextureAtlasBuilderException("Could not build: '" + source + "' (" + source.getTextureWidth() + "x" + source.getTextureHeight()
						+ ") does not fit into the texture atlas (" + pAtlasWidth + "x" + pAtlasHeight + ").");
			}
			source.setTexturePosition(this.mBorderSpacing + node.mX + this.mSourcePadding, this.mBorderSpacing + node.mY + this.mSourcePadding);
		}
	}

	private static class Node {

		final int mX;
		final int mY;
		final int mWidth;
		final int mHeight;
		Node mChildA;
		Node mChildB;
		boolean mOccupied;

		Node(final int pX, final int pY, final int pWidth, final int pHeight) {
			this.mX = pX;
			this.mY = pY;
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}

		Node insert(final int pWidth, final int pHeight) {
			if (this.mChildA != null) {
				final Node node = this.mChildA.insert(pWidth, pHeight);
				return (node != null) ? node : this.mChildB.insert(pWidth, pHeight);
			}
			if (this.mOccupied || pWidth > this.mWidth || pHeight > this.mHeight) {
				return null;
			}
			if (pWidth == this.mWidth && pHeight == this.mHeight) {
				this.mOccupied = true;
				return this;
			}
			/* Split along the side with more room left, then place into the first child. */
			if (this.mWidth - pWidth > this.mHeight - pHeight) {
				this.mChildA = new Node(this.mX, this.mY, pWidth, this.mHeight);
				this.mChildB = new Node(this.mX + pWidth, this.mY, this.mWidth - pWidth, this.mHeight);
			} else {
				this.mChildA = new Node(this.mX, this.mY, this.mWidth, pHeight);
				this.mChildB = new Node(this.mX, this.mY + pHeight, this.mWidth, this.mHeight - pHeight);
			}
			return this.mChildA.insert(pWidth, pHeight);
		}
	}
}
