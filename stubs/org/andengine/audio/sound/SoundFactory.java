package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

/** Stand-in for AndEngine's SoundFactory: checks that the sound asset opens and returns a loaded Sound. */
public class SoundFactory {

	private static String sAssetBasePath = "";

	private SoundFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty: '" + pAssetBasePath + "'");
		}
	}

	/**
	 * pSoundManager is ignored; AndEngine loads the sound into it.
	 */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close(); // Opened only to check that the asset exists.
		return new Sound();
	}
}
