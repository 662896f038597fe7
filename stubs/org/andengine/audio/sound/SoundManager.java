package org.andengine.audio.sound;

/** Stand-in for AndEngine's SoundManager: an empty placeholder; sounds are not tracked. */
public class SoundManager {

	public SoundManager() {
	}
}
