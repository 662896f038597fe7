/** Stand-in for AndEngine's MusicManager: an empty placeholder; music is not tracked. */
package org.andengine.audio.music;

public class MusicManager {

	public MusicManager() {
	}
}
