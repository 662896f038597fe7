package org.andengine.audio.sound;

/** Stand-in for AndEngine's Sound: keeps its state only (loaded, released); nothing is played. */
public class Sound {

	private boolean mReleased;

	Sound() {
	}

	public void play() {
		this.assertNotReleased();
	}

	public void setVolume(final float pVolume) {
		this.assertNotReleased();
	}

	public boolean isLoaded() {
		// True at once here; AndEngine's Sound is loaded asynchronously.
		return !this.mReleased;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	public void release() {
		this.mReleased = true;
	}

	private void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException("Sound already released");
		}
	}
}
