/*
 * Runs the player's defensive side of a match as one shared instance. It builds the castle and its
 * missile launcher, passes pause, resume, disable and shutdown on to whichever defenses exist, and
 * forwards enemy-location queries to the Military singleton. Each of four one-shot power-ups is
 * started by an add method. That method marks the power-up used, then on the engine update thread
 * places a HUD icon and the defense and registers a one-shot timer that calls the matching remove
 * method. The PowerUp menu, opened from a HUD button, pauses the game and calls those add methods,
 * and a Testing thread can call them at random. getInstance returns null until initialise runs,
 * and again after shutdown.
 */
package com.fenranor.defense;

import com.fenranor.common.Nature;
import com.fenranor.common.ResourceManager;
import com.fenranor.military.Military;
import com.fenranor.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Defense {

	/**
	 * Null until initialise runs and again after shutdown, so callers of getInstance must handle
	 * null.
	 */
	private static Defense INSTANCE = null;

	private Castle castle;
	private MissileLauncher missileLauncher;

	private boolean isPaused = false;
	/**
	 * Cleared by shutdown and disable; the Testing thread keeps looping only while this is true.
	 */
	private boolean isGameRunning = false;

	private AutomaticSAM autoSAM;
	/**
	 * The used flags are set the first time each power-up is taken and are reset only by the
	 * PowerUp constructor, so each power-up can be used once per Defense instance.
	 */
	private boolean samUsed;

	private MissileInterceptor interceptor;
	private boolean interceptorUsed;

	private boolean bombshieldUsed;
	private Sprite gunIcon;
	private Sprite samIcon;
	private Sprite interceptorIcon;
	private Sprite bombshieldIcon;

	private MountedGun gun;
	private boolean gunUsed;
	private GameScene scene;
	private HUD gameHUD;

	private Defense(GameScene scene, HUD gameHUD) {
		this.scene = scene;
		this.gameHUD = gameHUD;
		// The castle must exist first: the launcher is placed at its top point, and the power-ups
		// later read its wall top and bomb-shield state.
		castle = new Castle(230, 170, scene.getVertexBufferObjectManager(), scene);

		missileLauncher = new MissileLauncher(castle.getCastleTop()[0], castle.getCastleTop()[1], scene, gameHUD);
		scene.getChildByIndex(scene.GAME_LAYER1).attachChild(castle);
		isPaused = false;
		isGameRunning = true;
		// The PowerUp object is not stored; its HUD button and listeners keep it reachable, and
		// its constructor resets the four used flags.
		new PowerUp();
	}

	public static void initialise(GameScene scene, HUD gameHUD) {
		INSTANCE = new Defense(scene, gameHUD);
	}

	public static Defense getInstance() {
		return INSTANCE;
	}

	public float getCastleRandomX() {
		return castle.getRandomX();
	}

	public float getCastleRandomY() {
		return castle.getRandomY();
	}

	public float[] getCastleEndPoint() {
		return castle.getEndPoint();
	}

	/**
	 * The three optional defenses are null unless their power-up is active, hence the checks; the
	 * launcher exists from construction on.
	 */
	public void pause() {
		isPaused = true;
		if (autoSAM != null)
			autoSAM.pause();
		if (interceptor != null)
			interceptor.pause();
		if (gun != null)
			gun.pause();
		missileLauncher.pause();
	}

	public void resume() {
		isPaused = false;
		if (autoSAM != null)
			autoSAM.resume();
		if (interceptor != null)
			interceptor.resume();
		if (gun != null)
			gun.resume();
		missileLauncher.resume();
	}

	/**
	 * A second call does nothing because of the INSTANCE check. Clearing isGameRunning first ends
	 * the Testing loop, and the remove methods only queue their work on the update thread, so the
	 * defenses are torn down after INSTANCE is already null.
	 */
	public void shutdown() {
		if (INSTANCE != null) {
			isGameRunning = false;
			Missile.removeAll(scene);
			castle.remove();
			scene.getChildByIndex(scene.GAME_LAYER1).detachChild(castle);
			missileLauncher.remove();
			removeGun();
			removeInterceptor();
			removeSAM();
			removeBombShield();
			INSTANCE = null;
		}
	}

	/**
	 * Unlike shutdown, this stops the defenses from acting but leaves the castle, the launcher and
	 * the instance in place.
	 */
	public void disable() {
		if (INSTANCE != null) {
			isGameRunning = false;
			missileLauncher.disable();
			if (autoSAM != null)
				autoSAM.disable();
			if (interceptor != null)
				interceptor.disable();
			if (gun != null)
				gun.disable();
		}
	}

	public void castleAttacked(final String castlePart, final String attacker) {
		castle.castleAttacked(castlePart, attacker);
	}

	/**
	 * The three getNext methods only forward to the Military singleton, so defenses can find
	 * targets through Defense alone.
	 */
	public Entity getNextAircraftLocation() {
		return Military.getInstance().getNextAircraftLocation();
	}

	public Entity getNextMissile() {
		return Military.getInstance().getNextMissile();
	}

	public boolean getNextSoldier() {
		return Military.getInstance().getNextSoldier();
	}

	/**
	 * Does nothing while a SAM is active. A second use after it expires only shows a toast. The
	 * flag is set before the runnable runs, and callers take turns, so two quick calls from the
	 * testing thread and a tap cannot both add one.
	 */
	private synchronized void addSAM() {
		if (autoSAM == null) {
			if (samUsed) {
				scene.showToast("You have already used the Automatic SAM");
			} else {
				// Busy-waits until the physics world reports that it is unlocked, and only then
				// sets the flag and queues the creation.
				while (scene.getPhysicsWorld().isLocked()) {
				}
				samUsed = true;
				scene.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Icons share one HUD row at y 640, 40 pixels apart: SAM at 40,
						// interceptor at 80, gun at 120 and bomb shield at 160, so no two active
						// icons overlap.
						samIcon = new Sprite(40, 640, ResourceManager.getInstance().samIcon,
								scene.getVertexBufferObjectManager());
						gameHUD.attachChild(samIcon);
						// The SAM sits on the castle's wall top, while the interceptor and the gun
						// stand on the ground.
						autoSAM = new AutomaticSAM(castle.getWallTop()[0], castle.getWallTop()[1], scene);
						// Set timer to remove samIcon
						scene.registerUpdateHandler(new TimerHandler(30, false, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								// The handler does not repeat, so this fires once, 30 seconds
								// after the SAM was created.
								removeSAM();
							}
						}));
					}
				});
			}
		}
	}

	/**
	 * autoSAM is checked now, but it is cleared only when the runnable runs. A second call before
	 * that queues a second removal, which finds it gone and does nothing.
	 */
	private void removeSAM() {
		if (autoSAM != null) {
			scene.getEngine().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					if (autoSAM == null)
						return;
					while (scene.getPhysicsWorld().isLocked()) {
					}
					autoSAM.remove();
					autoSAM = null;
					samIcon.detachSelf();
					samIcon.dispose();
					samIcon = null;
				}
			});
		}
	}

	/**
	 * Same flow as addSAM: nothing happens while an interceptor is active, a used one only shows a
	 * toast, and otherwise it is marked used and built on the update thread.
	 */
	private synchronized void addInterceptor() {
		if (interceptor == null) {
			if (interceptorUsed) {
				scene.showToast("You have already used the Missile Interceptor");
			} else {
				while (scene.getPhysicsWorld().isLocked()) {
				}
				interceptorUsed = true;
				scene.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						interceptorIcon = new Sprite(80, 640, ResourceManager.getInstance().interceptorIcon,
								scene.getVertexBufferObjectManager());
						gameHUD.attachChild(interceptorIcon);
						// Stands on the ground at x 400, taking its y from Nature's ground height.
						interceptor = new MissileInterceptor(400, Nature.getInstance().getGroundHeight(), scene);
						// Set timer to remove
						// interceptorIcon
						scene.registerUpdateHandler(new TimerHandler(30, false, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								// Fires once after 30 seconds.
								removeInterceptor();
							}
						}));
					}
				});
			}
		}
	}

	private void removeInterceptor() {
		if (interceptor != null) {
			scene.getEngine().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					// Re-checked on the update thread: the timer and shutdown can both queue a
					// removal, and only the first one finds an interceptor to remove.
					if (interceptor == null)
						return;
					while (scene.getPhysicsWorld().isLocked()) {
					}
					interceptor.remove();
					interceptor = null;
					interceptorIcon.detachSelf();
					interceptorIcon.dispose();
					interceptorIcon = null;
				}
			});
		}
	}

	/**
	 * Same flow as addSAM and addInterceptor, for the mounted gun.
	 */
	private synchronized void addGun() {
		if (gun == null) {
			if (gunUsed) {
				scene.showToast("You have already used the Mounted Gun");
			} else {
				while (scene.getPhysicsWorld().isLocked()) {
				}
				gunUsed = true;
				scene.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						gunIcon = new Sprite(120, 640, ResourceManager.getInstance().gunIcon,
								scene.getVertexBufferObjectManager());
						gameHUD.attachChild(gunIcon);
						// Placed on the ground at x 500, 100 pixels right of the interceptor.
						gun = new MountedGun(500, Nature.getInstance().getGroundHeight(), scene);
						// Set timer to remove
						// gunIcon
						scene.registerUpdateHandler(new TimerHandler(60, false, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								// The gun lasts twice as long as the other power-ups: this fires
								// once, after 60 seconds.
								removeGun();
							}
						}));
					}
				});
			}
		}
	}

	private void removeGun() {
		if (gun != null) {
			scene.getEngine().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					if (gun == null)
						return;
					while (scene.getPhysicsWorld().isLocked()) {
					}
					gun.remove();
					gun = null;
					gunIcon.detachSelf();
					gunIcon.dispose();
					gunIcon = null;
				}
			});
		}
	}

	/**
	 * Whether the shield is on is held by the castle, not by a field here. Unlike the other add
	 * methods, the used flag is set before the wait for the physics world.
	 */
	private synchronized void addBombShield() {
		if (!castle.isBombShieldEnabled()) {
			if (bombshieldUsed) {
				scene.showToast("You have already used the Bomb Shield");
			} else {
				bombshieldUsed = true;
				while (scene.getPhysicsWorld().isLocked()) {
				}
				scene.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						bombshieldIcon = new Sprite(160, 640, ResourceManager.getInstance().bombshieldIcon,
								scene.getVertexBufferObjectManager());
						gameHUD.attachChild(bombshieldIcon);
						castle.enableBombShield();
						// Set timer to remove
						// bombshieldIcon
						scene.registerUpdateHandler(new TimerHandler(30, false, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								removeBombShield();
							}
						}));
					}
				});
			}
		}
	}

	private void removeBombShield() {
		if (castle.isBombShieldEnabled()) {
			scene.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// The icon, not the castle flag, shows that the enabling runnable has run; a
					// second queued removal finds it null and returns.
					if (bombshieldIcon == null)
						return;
					while (scene.getPhysicsWorld().isLocked()) {
					}
					castle.removeBombShield();
					bombshieldIcon.detachSelf();
					bombshieldIcon.dispose();
					bombshieldIcon = null;
				}
			});
		}
	}

	/**
	 * Starts a background thread that triggers power-ups at random until the game stops running.
	 */
	public void setTesting() {
		new Testing();
	}

	private class Testing extends Thread {
		Random rand = new Random();

		public Testing() {
			missileLauncher.setTesting();
			start();
		}

		/**
		 * Waits five seconds, then draws a number from 0 to 99 once a second. Eight values are
		 * mapped, two per power-up, so each power-up is tried with a 2 in 100 chance per second,
		 * and tries after the first use only show a toast. Interrupts are ignored, so only
		 * isGameRunning ends the loop.
		 */
		public void run() {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
			while (isGameRunning) {
				switch (rand.nextInt(100)) {
				case 13:
				case 45:
					addInterceptor();
					break;
				case 56:
				case 72:
					addGun();
					break;
				case 35:
				case 68:
					addBombShield();
					break;
				case 29:
				case 22:
					addSAM();
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Acts as the touch listener of the power-up menu scene and also owns the HUD button that
	 * opens and closes that menu.
	 */
	private class PowerUp implements IOnSceneTouchListener {
		private CameraScene powerUpScene;
		private ButtonSprite powerupBtn;
		private boolean powerUpMenuOpen;
		private TimerHandler powerUpSceneTimer;

		private ButtonSprite mSAMBtn;
		private ButtonSprite mInterceptorBtn;
		private ButtonSprite gunBtn;
		private ButtonSprite mBombShieldBtn;

		public PowerUp() {
			addPowerUpBtn();
			powerUpMenuOpen = false;
			bombshieldUsed = false;
			samUsed = false;
			interceptorUsed = false;
			gunUsed = false;
		}

		private void addPowerUpBtn() {
			powerupBtn = new ButtonSprite(60, 180, ResourceManager.getInstance().militaryBtn,
					scene.getVertexBufferObjectManager());
			powerupBtn.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// The one button toggles the menu.
					if (powerUpMenuOpen) {
						hidePowerUpMenu();
					} else {
						showPowerUpMenu();
					}
				}
			});
			gameHUD.attachChild(powerupBtn);
			gameHUD.registerTouchArea(powerupBtn);
		}

		private void showPowerUpMenu() {
			// The menu is built anew on each opening and torn down on each close; while one is
			// showing, further calls do nothing.
			if (powerUpScene == null) {
				powerUpScene = new CameraScene(scene.getCamera());
				Sprite background = new Sprite(300, 180, ResourceManager.getInstance().mPowerUpBorder,
						scene.getVertexBufferObjectManager());
				// Drawn at 80% opacity so the game stays visible behind it.
				background.setAlpha(0.8f);
				powerUpScene.attachChild(background);
				powerUpScene.setOnSceneTouchListener(this);

				// Set timer to hide the power-up menu
				powerUpSceneTimer = new TimerHandler(5, false, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						hidePowerUpMenu();
						powerUpSceneTimer = null;
					}
				});
				// Registered on the menu itself, which keeps updating while the game behind it
				// is frozen.
				powerUpScene.registerUpdateHandler(powerUpSceneTimer);

				// Four buttons sit in a row at y 180, 95 pixels apart, from x 155 to 440. A used
				// power-up's button is dimmed to 40% colour but stays clickable, so tapping it
				// shows the already-used toast.
				mBombShieldBtn = new ButtonSprite(155, 180, ResourceManager.getInstance().bombShieldBtn,
						scene.getVertexBufferObjectManager());
				mBombShieldBtn.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// Each button first asks for its power-up and then closes the menu, which
						// resumes the game.
						addBombShield();
						hidePowerUpMenu();
					}
				});
				if (bombshieldUsed)
					mBombShieldBtn.setColor(0.4f, 0.4f, 0.4f);
				powerUpScene.attachChild(mBombShieldBtn);
				gameHUD.registerTouchArea(mBombShieldBtn);

				mSAMBtn = new ButtonSprite(250, 180, ResourceManager.getInstance().samBtn,
						scene.getVertexBufferObjectManager());
				mSAMBtn.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						addSAM();
						hidePowerUpMenu();
					}
				});
				if (samUsed)
					mSAMBtn.setColor(0.4f, 0.4f, 0.4f);
				powerUpScene.attachChild(mSAMBtn);
				gameHUD.registerTouchArea(mSAMBtn);

				mInterceptorBtn = new ButtonSprite(345, 180, ResourceManager.getInstance().interceptorBtn,
						scene.getVertexBufferObjectManager());
				mInterceptorBtn.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						addInterceptor();
						hidePowerUpMenu();
					}
				});
				if (interceptorUsed)
					mInterceptorBtn.setColor(0.4f, 0.4f, 0.4f);
				powerUpScene.attachChild(mInterceptorBtn);
				gameHUD.registerTouchArea(mInterceptorBtn);

				gunBtn = new ButtonSprite(440, 180, ResourceManager.getInstance().gunBtn,
						scene.getVertexBufferObjectManager());
				gunBtn.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						addGun();
						hidePowerUpMenu();
					}
				});
				if (gunUsed)
					gunBtn.setColor(0.4f, 0.4f, 0.4f);
				powerUpScene.attachChild(gunBtn);
				gameHUD.registerTouchArea(gunBtn);

				powerUpScene.setBackgroundEnabled(false);
				// With these AndEngine flags the child scene is modal for update and touch but not
				// for drawing, so the game stays drawn underneath while its updates and touches
				// stop.
				scene.setChildScene(powerUpScene, false, true, true);
				// pauseGame here and doResumeGame in hidePowerUpMenu keep the game frozen for
				// exactly as long as the menu is open.
				scene.pauseGame();
				powerUpMenuOpen = true;
			}
		}

		/**
		 * Reached from the toggle button, each menu button, a tap on the menu and the five-second
		 * timer; the null check makes every call after the first do nothing.
		 */
		private void hidePowerUpMenu() {
			if (powerUpScene != null) {
				// Unregistered so that a menu closed early leaves no pending timer.
				if (powerUpSceneTimer != null)
					powerUpScene.unregisterUpdateHandler(powerUpSceneTimer);
				// The button touch areas were registered on the HUD, not on the menu scene, so
				// they must be removed there or they stay registered after the buttons are
				// disposed.
				gameHUD.unregisterTouchArea(mSAMBtn);
				gameHUD.unregisterTouchArea(mInterceptorBtn);
				gameHUD.unregisterTouchArea(gunBtn);
				gameHUD.unregisterTouchArea(mBombShieldBtn);

				powerUpScene.detachChildren();
				powerUpScene.detachSelf();
				powerUpScene.dispose();
				scene.clearChildScene();
				mBombShieldBtn = null;
				gunBtn = null;
				mInterceptorBtn = null;
				mSAMBtn = null;
				powerUpScene = null;
				scene.doResumeGame();
				powerUpMenuOpen = false;
			}
		}

		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
			// Any finger lift on the menu scene closes it; returning false leaves the event
			// unconsumed.
			if (pSceneTouchEvent.isActionUp())
				hidePowerUpMenu();
			return false;
		}
	}
}
