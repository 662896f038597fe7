/** Stand-in for AndEngine's SoundManager: an empty placeholder; sounds are not tracked. */
package org.andengine.audio.sound;

public class SoundManager {

	public SoundManager() {
	}
}
