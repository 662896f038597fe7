/*
 * Builds the main menu scene: a dithered background sprite plus a child MenuScene holding a play
 * item and two sound and music toggle buttons. Choosing play hands control to
 * SceneManager.restartGameScene. On creation it raises the background music and, when DBManager
 * reports that a rating prompt is due, shows a non-cancelable dialog whose three buttons each
 * record the player's choice with DBManager.
 */
package com.fenranor.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenranor.common.DBManager;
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

public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener {
    private MenuScene menuChildScene;
    /**
     * Used both as the play item's ID when it is built and as the case matched in
     * onMenuItemClicked.
     */
    private final int MENU_PLAY = 0;

    @Override
    public void createScene() {
        createBackground();
        createMenuChildScene();

        SoundManager.getInstance().increaseBackgroundMusic();

        // check for review or not
        if (DBManager.getInstance().isReviewDue()) {
            // Posted to the Android UI thread because dialogs must be built and shown there,
            // whichever thread runs createScene.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReviewDialog();
                }
            });
        }
    }

    @Override
    public boolean onMenuItemClicked(MenuScene menuScene, IMenuItem menuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
        // Only the play ID is handled and returns true. Any other ID returns false.
        switch (menuItem.getID()) {
            case MENU_PLAY:
                // Load Game Scene!
                SceneManager.getInstance().restartGameScene();
                return true;
        }
        return false;
    }

    private void createBackground() {
        // Centred at 640,360. The anonymous subclass turns on dithering after the normal preDraw
        // on every frame this sprite is drawn.
        attachChild(new Sprite(640, 360, ResourceManager.getInstance().menu_background_region, vbom) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                pGLState.enableDither();
            }
        });
    }

    @Override
    public void onBackKeyPressed() {
        // Ends the whole process rather than switching to another scene.
        System.exit(0);
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_MENU;
    }

    @Override
    public void disposeScene() {
        // Only detaches the child menu. Menu textures are unloaded separately by SceneManager
        // after it calls this.
        clearChildScene();
        menuChildScene = null;
    }

    private void createMenuChildScene() {
        menuChildScene = new MenuScene(camera);
        menuChildScene.setPosition(0, 0);

        // The decorator scales the item to 1.2 while it is selected and back to 1 when released.
        final IMenuItem playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, ResourceManager.getInstance().play_region, vbom), 1.2f, 1);
        menuChildScene.addMenuItem(playMenuItem);

        // buildAnimations places the menu items, so the offset on the play item is applied
        // afterwards. If the order were reversed, the layout would replace the offset.
        menuChildScene.buildAnimations();
        menuChildScene.setBackgroundEnabled(false);

        playMenuItem.setPosition(playMenuItem.getX() + 130f, playMenuItem.getY() - 50f);

        // The sound and music buttons sit 50 units either side of the shifted play item and 135
        // units lower in y.
        final ButtonSprite mSoundButton = new ButtonSprite(playMenuItem.getX() - 50f, playMenuItem.getY() - 135f, ResourceManager.getInstance().sound_region,
                vbom);
        mSoundButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                SoundManager.getInstance().toggleSound();
                // Tile 0 means enabled and tile 1 means off. The tile is read back from
                // SoundManager after toggling, so it matches the stored state.
                mSoundButton.setCurrentTileIndex(SoundManager.getInstance().isSoundEnabled() ? 0 : 1);
            }
        });
        final ButtonSprite mMusicButton = new ButtonSprite(playMenuItem.getX() + 50f, playMenuItem.getY() - 135f, ResourceManager.getInstance().music_region,
                vbom);
        mMusicButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                SoundManager.getInstance().toggleMusic();
                mMusicButton.setCurrentTileIndex(SoundManager.getInstance().isMusicEnabled() ? 0 : 1);
            }
        });
        // Sets the starting tiles with the same mapping, so the buttons match the saved sound
        // settings before any tap.
        mSoundButton.setCurrentTileIndex(SoundManager.getInstance().isSoundEnabled() ? 0 : 1);
        mMusicButton.setCurrentTileIndex(SoundManager.getInstance().isMusicEnabled() ? 0 : 1);
        menuChildScene.attachChild(mSoundButton);
        menuChildScene.attachChild(mMusicButton);
        // The buttons are not menu items, so they get touches only once registered as touch areas
        // here.
        menuChildScene.registerTouchArea(mSoundButton);
        menuChildScene.registerTouchArea(mMusicButton);

        // Binding keeps a touch that began on a button routed to that button while the finger
        // moves.
        menuChildScene.setTouchAreaBindingOnActionDownEnabled(true);
        menuChildScene.setTouchAreaBindingOnActionMoveEnabled(true);
        menuChildScene.setOnMenuItemClickListener(this);
        setChildScene(menuChildScene);
    }

    /**
     * The dialog cannot be dismissed with the back key. "Rate It!" opens the store page and sets
     * DBManager's never-prompt flag, "Later" asks DBManager to prompt again later, and "Never"
     * sets the never-prompt flag without opening anything.
     */
    private void showReviewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Please Review \"Defend The Tower\"")
                .setCancelable(false)
                .setTitle("Review Defend The Tower")
                .setNeutralButton("Rate It!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("market://details?id=com.fenranor"));
                        activity.startActivity(intent);
                        DBManager.getInstance().setNeverPromptReview();
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DBManager.getInstance().setPromptReviewLater();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DBManager.getInstance().setNeverPromptReview();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
