/*
 * Central switch for background music and sound effects, kept as one eagerly built instance. The
 * two enable flags are read from DBManager once, when the instance is built, and
 * toggleSound/toggleMusic flip them and write them back. Clips come from ResourceManager's fields.
 * Each clip method except playMusic first checks that its clip is not released, and all but
 * stopMusic and stopCopterSound also require the matching flag.
 */
package com.fenranor.common;

public class SoundManager {

	private static final SoundManager INSTANCE = new SoundManager();

	private SoundManager() {

	}

	public static SoundManager getInstance() {
		return INSTANCE;
	}

	private ResourceManager resourceManager = ResourceManager.getInstance();

	private boolean isMusicEnabled = DBManager.getInstance().isMusicEnabled();
	private boolean isSoundEnabled = DBManager.getInstance().isSoundEnabled();

	/**
	 * Loads the background music and plays it in a loop
	 */
	public void playMusic() {
		if (isMusicEnabled) {
			// The music is reloaded on every call, which pairs with stopMusic unloading it.
			ResourceManager.getInstance().loadGameBackgroundMusic();
			resourceManager.backgroundMusic.setLooping(true);
			resourceManager.backgroundMusic.play();
		}
	}

	public void pauseMusic() {
		if (isMusicEnabled && !resourceManager.backgroundMusic.isReleased()) {
			resourceManager.backgroundMusic.pause();
		}
	}

	public void resumeMusic() {
		if (isMusicEnabled && !resourceManager.backgroundMusic.isReleased()) {
			resourceManager.backgroundMusic.resume();
		}
	}

	public void stopMusic() {
		// Runs regardless of isMusicEnabled, so toggleMusic can silence the music after clearing
		// the flag; it also unloads the clip, which playMusic reloads.
		if (!resourceManager.backgroundMusic.isReleased()) {
			resourceManager.backgroundMusic.stop();
			resourceManager.unloadGameBackgroundMusic();
		}
	}

	public void reduceBackgroundMusic() {
		if (isMusicEnabled && !resourceManager.backgroundMusic.isReleased()) {
			// Lowers the music to a fifth of full volume; increaseBackgroundMusic restores it to
			// 1.0.
			resourceManager.backgroundMusic.setVolume(0.20f);
		}
	}

	public void increaseBackgroundMusic() {
		if (isMusicEnabled && !resourceManager.backgroundMusic.isReleased()) {
			resourceManager.backgroundMusic.setVolume(1f);
		}
	}

	public void playMissileSound() {
		if (isSoundEnabled && !resourceManager.missile.isReleased()) {
			// Effect volumes are set on each play: 0.05 here and for the bomber, 0.5 for explosion
			// and gun fire, 0.75 for the fighter. The enemy missile keeps whatever volume its clip
			// already has.
			resourceManager.missile.setVolume(0.05f);
			resourceManager.missile.play();
		}
	}

	public void playEnemyMissileSound() {
		if (isSoundEnabled && !resourceManager.enemyMissile.isReleased()) {
			resourceManager.enemyMissile.play();
		}
	}

	public void playExplosionSound() {
		if (isSoundEnabled && !resourceManager.explosion.isReleased()) {
			resourceManager.explosion.setVolume(0.50f);
			resourceManager.explosion.play();
		}
	}

	public void playFighterSound() {
		if (isSoundEnabled && !resourceManager.fighter.isReleased()) {
			resourceManager.fighter.setVolume(0.75f);
			resourceManager.fighter.play();
		}
	}

	public void playCopterSound() {
		if (isSoundEnabled && !resourceManager.copter.isReleased()) {
			resourceManager.copter.setLooping(true);
			resourceManager.copter.play();
			// After stopCopterSound has paused the loop, this resumes it when play alone has not
			// left it playing.
			if (!resourceManager.copter.isPlaying()) {
				resourceManager.copter.resume();
			}
		}
	}

	public void stopCopterSound() {
		if (!resourceManager.copter.isReleased()) {
			// Pause rather than stop, so the looping clip can be resumed by the next
			// playCopterSound. Like stopMusic, this ignores the flag, so a clip started before
			// sound was turned off still stops.
			resourceManager.copter.pause();
		}
	}

	public void playBomberSound() {
		if (isSoundEnabled && !resourceManager.bomber.isReleased()) {
			resourceManager.bomber.setVolume(0.05f);
			resourceManager.bomber.play();
		}
	}

	public void playGunFireSound() {
		if (isSoundEnabled && !resourceManager.gunFire.isReleased()) {
			resourceManager.gunFire.setVolume(0.50f);
			resourceManager.gunFire.play();
		}
	}

	public void toggleSound() {
		// Only the flag and the stored setting change; a copter loop that is already playing keeps
		// playing until stopCopterSound.
		isSoundEnabled = !isSoundEnabled;
		DBManager.getInstance().setSoundEnabled(isSoundEnabled);
	}

	public void toggleMusic() {
		isMusicEnabled = !isMusicEnabled;
		DBManager.getInstance().setMusicEnabled(isMusicEnabled);

		// The two branches are exclusive. Turning music off stops and unloads it, and turning it
		// on reloads and starts it.
		if (!isMusicEnabled) {
			stopMusic();
		}
		if (isMusicEnabled) {
			playMusic();
		}
	}

	public boolean isMusicEnabled() {
		return isMusicEnabled;
	}

	public boolean isSoundEnabled() {
		return isSoundEnabled;
	}

}
