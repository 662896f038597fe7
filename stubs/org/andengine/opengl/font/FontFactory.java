package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

/** Stand-in for AndEngine's FontFactory: checks that the font asset exists and returns a Font for it. */
public class FontFactory {

	private static String sAssetBasePath = "";

	private FontFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty: '" + pAssetBasePath + "'");
		}
	}

	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final String path = sAssetBasePath + pAssetPath;
		try {
			pAssetManager.open(path).close(); // Opened only to check that the asset exists.
		} catch (final IOException e) {
			throw new IllegalArgumentException("Could not read font asset: " + path, e);
		}
		// The manager, texture, anti-alias and colour arguments are ignored, unlike in AndEngine.
		return new Font(path, pSize);
	}
}
