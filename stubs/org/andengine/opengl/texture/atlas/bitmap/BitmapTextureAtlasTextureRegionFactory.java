/*
 * Sizes each region from the asset image's decoded bounds, and only the buildable-atlas overloads
 * register the region; unlike AndEngine, no pixels are ever loaded.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: reads an asset image's size and makes a region of it. */
public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty: '" + pAssetBasePath + "'");
		}
	}

	public static ITextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readImageSize(pContext, path);
		final TextureRegion region = new TextureRegion(path, 0, 0, size[0], size[1]);
		pAtlas.addTextureAtlasSource(region);
		return region;
	}

	public static ITextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readImageSize(pContext, path);
		if (pTextureX < 0 || pTextureY < 0 || pTextureX + size[0] > pAtlas.getWidth() || pTextureY + size[1] > pAtlas.getHeight()) {
			throw new IllegalArgumentException("'" + path + "' (" + size[0] + "x" + size[1] + ") at " + pTextureX + "," + pTextureY
					+ " does not fit into the texture atlas (" + pAtlas.getWidth() + "x" + pAtlas.getHeight() + ").");
		}
		// Unlike AndEngine, the region is not added to the atlas here; only its bounds are checked
		// against the atlas size.
		return new TextureRegion(path, pTextureX, pTextureY, size[0], size[1]);
	}

	public static ITiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readImageSize(pContext, path);
		final TiledTextureRegion region = new TiledTextureRegion(path, 0, 0, size[0], size[1], pTileColumns, pTileRows);
		pAtlas.addTextureAtlasSource(region);
		return region;
	}

	/** Returns {width, height} of the asset image, decoding its bounds only. */
	private static int[] readImageSize(final Context pContext, final String pPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Could not read asset: " + pPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Could not decode asset image: " + pPath);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
