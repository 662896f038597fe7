package org.andengine.audio.music;

/** Stand-in for AndEngine's Music: keeps its playback state only (playing, paused, looping, volume); nothing is played. */
public class Music {

	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private float mVolume = 1f;
	private boolean mReleased;

	Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
		this.mPaused = false;
	}

	public void pause() {
		this.assertNotReleased();
		if (this.mPlaying) {
			this.mPlaying = false;
			this.mPaused = true;
		}
	}

	public void resume() {
		this.assertNotReleased();
		if (this.mPaused) {
			this.mPaused = false;
			this.mPlaying = true;
		}
	}

	public void stop() {
		this.assertNotReleased();
		this.mPlaying = false;
		this.mPaused = false;
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
		this.mLooping = pLooping;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setVolume(final float pVolume) {
		this.assertNotReleased();
		this.mVolume = pVolume;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isPaused() {
		return this.mPaused;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	public void release() {
		this.mPlaying = false;
		this.mPaused = false;
		this.mReleased = true;
	}

	@Override
	public String toString() {
		return this.mAssetPath;
	}

	private void assertNotReleased() {
		if (this.mReleased) {
			// AndEngine's Music throws its own MusicReleasedException when used after release,
			// while this stub throws IllegalStateException.
			throw new IllegalStateException("Music already released");
		}
	}
}
