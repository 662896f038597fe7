package org.andengine.audio.music;

/** Stand-in for AndEngine's MusicManager: an empty placeholder; music is not tracked. */
public class MusicManager {

	public MusicManager() {
	}
}
