/*
 * Builds the pause menu: a dithered background, resume and restart items that call into
 * SceneManager, and sound and music toggles that flip SoundManager settings and show the current
 * state by tile. Construction runs createScene through BaseScene, which builds the background,
 * then the menu child scene, and then raises the background music. The back key opens a quit
 * dialog whose Yes ends the process.
 */
package com.fenranor.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenranor.common.ResourceManager;
import com.fenranor.common.SoundManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class GameMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private final int MENU_RESUME = 0;
	/**
	 * These IDs are compile-time constants, so they already hold their values when the BaseScene
	 * constructor calls createScene; they must match the cases in onMenuItemClicked.
	 */
	private final int MENU_RESTART = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private MenuScene menuChildScene;

	// ===========================================================
	// Methods
	// ===========================================================

	private void createBackground() {
		// The sprite is centred at (640, 360), and dithering is turned on before each draw of the
		// background.
		attachChild(new Sprite(640, 360, ResourceManager.getInstance().menu_background_region, vbom) {
			@Override
			protected void preDraw(final GLState pGLState, final Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		});
	}

	private void createMenuChildScene() {
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);

		// Each item scales to 1.2 while selected and back to 1 otherwise.
		final IMenuItem resumeMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_RESUME,
				ResourceManager.getInstance().resume_region, vbom), 1.2f, 1);
		final IMenuItem restartMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_RESTART,
				ResourceManager.getInstance().restart_region, vbom), 1.2f, 1);

		menuChildScene.addMenuItem(resumeMenuItem);
		menuChildScene.addMenuItem(restartMenuItem);

		// buildAnimations lays out the items, so the offsets below must come after it or they
		// would be overwritten.
		menuChildScene.buildAnimations();

		menuChildScene.setBackgroundEnabled(false);

		// Both items move 130 along x; resume lowers y by 25 and restart by 35.
		resumeMenuItem.setPosition(resumeMenuItem.getX() + 130, resumeMenuItem.getY() - 25);
		restartMenuItem.setPosition(restartMenuItem.getX() + 130, restartMenuItem.getY() - 35);

		// The toggles are placed 50 to either side of the shifted restart item and 100 lower in y,
		// so they follow any change to its offset.
		final ButtonSprite mSoundButton = new ButtonSprite(restartMenuItem.getX() - 50, restartMenuItem.getY() - 100,
				ResourceManager.getInstance().sound_region, vbom);

		mSoundButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				SoundManager.getInstance().toggleSound();
				// The tile is read back from SoundManager after the toggle: 0 shows enabled and 1
				// disabled.
				mSoundButton.setCurrentTileIndex(SoundManager.getInstance().isSoundEnabled() ? 0 : 1);
			}
		});

		final ButtonSprite mMusicButton = new ButtonSprite(restartMenuItem.getX() + 50, restartMenuItem.getY() - 100,
				ResourceManager.getInstance().music_region, vbom);

		mMusicButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				SoundManager.getInstance().toggleMusic();
				mMusicButton.setCurrentTileIndex(SoundManager.getInstance().isMusicEnabled() ? 0 : 1);
			}
		});

		// Sets the starting tiles so both buttons match the current sound and music state when the
		// menu opens.
		mSoundButton.setCurrentTileIndex(SoundManager.getInstance().isSoundEnabled() ? 0 : 1);
		mMusicButton.setCurrentTileIndex(SoundManager.getInstance().isMusicEnabled() ? 0 : 1);

		menuChildScene.attachChild(mSoundButton);
		menuChildScene.attachChild(mMusicButton);

		// The buttons are not menu items, so they need their own touch areas on the child scene.
		menuChildScene.registerTouchArea(mSoundButton);
		menuChildScene.registerTouchArea(mMusicButton);

		// Binds a touch to the area it went down on, so later moves are still sent to that button.
		menuChildScene.setTouchAreaBindingOnActionDownEnabled(true);
		menuChildScene.setTouchAreaBindingOnActionMoveEnabled(true);

		menuChildScene.setOnMenuItemClickListener(this);

		setChildScene(menuChildScene);
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {
		// Returning false for an unknown ID tells the MenuScene the click was not handled.
		boolean processed = true;

		switch (pMenuItem.getID()) {
		case MENU_RESUME:
			SceneManager.getInstance().loadGameScene();
			break;

		case MENU_RESTART:
			SceneManager.getInstance().restartGameScene();
			break;

		default:
			processed = false;
			break;
		}
		return processed;
	}

	@Override
	public void createScene() {
		createBackground();
		createMenuChildScene();
		SoundManager.getInstance().increaseBackgroundMusic();
	}

	@Override
	public void onBackKeyPressed() {
		showExitConfirmationDialog();
	}

	private void showExitConfirmationDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog is not cancelable, so only its two buttons can close it.
		builder.setMessage("Do you want to quit the game?").setCancelable(false).setTitle("Quit")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						// Ends the whole process at once; disposeScene is not called on this path.
						System.exit(0);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_MENU;
	}

	@Override
	public void disposeScene() {
		// Clears the child scene and drops this scene's reference to it.
		clearChildScene();
		menuChildScene = null;
	}
}
