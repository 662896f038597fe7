package org.andengine.engine.options;

/** Stand-in for AndEngine's AudioOptions: sound output is not rebuilt, so nothing is kept. */
public class AudioOptions {
	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}

	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}
}
