/*
 * Loads, holds and frees the textures, fonts and sounds for the splash, menu, tutorial and game
 * screens, and defines the Box2D fixture definitions whose category and mask bits decide which
 * bodies collide. One eagerly created instance is reached through getInstance, and prepareManager
 * must run before any loader because the loaders read the activity or engine fields it sets. Each
 * graphics loader sets the asset base path, creates atlases, registers regions on them, then
 * builds and loads each atlas, leaving the regions in public fields for other code to read. The
 * unload methods free what the matching loaders created, so each must follow its load.
 */
package com.fenranor.common;

import android.graphics.Color;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.fenranor.GameActivity;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Singleton resource holder: all state lives in instance fields of INSTANCE, while the fixture
 * definitions are static and shared by every caller.
 */
public class ResourceManager {

    /**
     * Each category is a distinct single bit (1, 2, 4 ... 128) so that masks can combine them
     * without overlap; a new category must take an unused bit from 0x0100 upward to stay distinct.
     */
    private static final short   CATEGORYBIT_FRIEND                    = 0x0001;//1
    private static final short   CATEGORYBIT_FRIEND_SAM                = 0x0002;//2
    private static final short   CATEGORYBIT_FRIEND_MISSILE_INTERCEPTOR= 0x0004;//4
    private static final short   CATEGORYBIT_ENEMY_AIRCRAFT            = 0x0008;//8
    private static final short   CATEGORYBIT_ENEMY_SOLDIER             = 0x0010;//16
    private static final short   CATEGORYBIT_ENEMY_MISSILE             = 0x0020;//32
    private static final short   CATEGORYBIT_OTHERS                    = 0x0040;//64
    private static final short   CATEGORYBIT_NEUTRAL                   = 0x0080;//128

    /**
     * Masks are built with + rather than |, which gives the same result only because every
     * category bit is distinct; listing one category twice would carry into a neighbouring bit.
     * Here 8 + 32 + 16 + 64 = 120.
     */
    private static final short   MASKBITS_FRIEND                       = (short)(
                                                                             CATEGORYBIT_ENEMY_AIRCRAFT    +
                                                                             CATEGORYBIT_ENEMY_MISSILE     +
                                                                             CATEGORYBIT_ENEMY_SOLDIER     +
                                                                             CATEGORYBIT_OTHERS
                                                                             );
    /**
     * 8 + 64 = 72, so this category meets only enemy aircraft and the shared others category.
     */
    private static final short   MASKBITS_FRIEND_SAM                   = (short)(
                                                                             CATEGORYBIT_ENEMY_AIRCRAFT    +
                                                                             CATEGORYBIT_OTHERS );
    /**
     * 32 + 64 = 96, limited to enemy missiles and others.
     */
    private static final short   MASKBITS_FRIEND_MISSILE_INTERCEPTOR   = (short)(
                                                                             CATEGORYBIT_ENEMY_MISSILE   +
                                                                             CATEGORYBIT_OTHERS);
    /**
     * 2 + 1 + 64 = 67. Box2D lets two fixtures collide only when each one's mask contains the
     * other's category, so both sides must list each other.
     */
    private static final short   MASKBITS_ENEMY_AIRCRAFT               = (short)(
                                                                             CATEGORYBIT_FRIEND_SAM      +
                                                                             CATEGORYBIT_FRIEND          +
                                                                             CATEGORYBIT_OTHERS);

    /**
     * 1 + 64 = 65. Worked check against the friend fixture: friend mask 120 & soldier category 16
     * = 16 and soldier mask 65 & friend category 1 = 1, both nonzero, so they collide.
     */
    private static final short   MASKBITS_ENEMY_SOLDIER                = (short)(
                                                                             CATEGORYBIT_FRIEND          + CATEGORYBIT_OTHERS);

    /**
     * 4 + 1 + 64 = 69. Worked check against the friend SAM fixture: SAM mask 72 & missile category
     * 32 = 0, so SAM and enemy missile pass through each other even though this mask does not
     * exclude SAM's side, because one failing test is enough.
     */
    private static final short   MASKBITS_ENEMY_MISSILE                = (short)(
                                                                             CATEGORYBIT_FRIEND_MISSILE_INTERCEPTOR +
                                                                             CATEGORYBIT_FRIEND          +
                                                                             CATEGORYBIT_OTHERS);
    /**
     * 0xFF covers all eight categories, so others accept contact from everything; whether a pair
     * actually collides then depends only on the other fixture's mask, and every mask above
     * includes 64.
     */
    private static final short   MASKBITS_OTHERS                       = 0x00FF;//255
    /**
     * 128 + 64 = 192, so neutral bodies touch only each other and others; every other mask leaves
     * out 128, so they pass through all friend and enemy fixtures.
     */
    private static final short   MASKBITS_NEUTRAL                      = (short)(
                                                                             CATEGORYBIT_NEUTRAL           +
                                                                             CATEGORYBIT_OTHERS
                                                                             );

    /**
     * Arguments are density, elasticity, friction, sensor flag, category, mask and group index;
     * group 0 leaves the choice to the category and mask test. These are shared mutable objects,
     * so changing a field on one affects every body created from it afterwards.
     */
    public static final FixtureDef FIXTURE_FRIEND          = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
            CATEGORYBIT_FRIEND,          MASKBITS_FRIEND,         (short)0);

    public static final FixtureDef FIXTURE_FRIEND_SAM      = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
            CATEGORYBIT_FRIEND_SAM,      MASKBITS_FRIEND_SAM,     (short)0);

    public static final FixtureDef FIXTURE_FRIEND_MISSILE_INTERCEPTOR = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
            CATEGORYBIT_FRIEND_MISSILE_INTERCEPTOR, MASKBITS_FRIEND_MISSILE_INTERCEPTOR, (short)0);

    public static final FixtureDef FIXTURE_ENEMY_AIRCRAFT  = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
            CATEGORYBIT_ENEMY_AIRCRAFT,  MASKBITS_ENEMY_AIRCRAFT, (short)0);

    public static final FixtureDef FIXTURE_ENEMY_SOLDIER   = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
            CATEGORYBIT_ENEMY_SOLDIER,   MASKBITS_ENEMY_SOLDIER, (short)0);

    public static final FixtureDef FIXTURE_ENEMY_MISSILE   = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
            CATEGORYBIT_ENEMY_MISSILE,   MASKBITS_ENEMY_MISSILE, (short)0);

    /**
     * The only definition with density 1; all others use density 0.
     */
    public static final FixtureDef FIXTURE_OTHERS          = PhysicsFactory.createFixtureDef(1, 0.5f, 0.5f, false,
            CATEGORYBIT_OTHERS,          MASKBITS_OTHERS,         (short)0);

    public static final FixtureDef FIXTURE_NEUTRAL         = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false,
            CATEGORYBIT_NEUTRAL,         MASKBITS_NEUTRAL,        (short)0);

    //----------------- Game Resources ----------------------------------
    public GameActivity activity;
    /**
     * The engine, camera, buffer manager and activity fields are set only by prepareManager and
     * stay null until it runs.
     */
    public Engine engine;
    public Camera camera;
    public VertexBufferObjectManager vbom;


    //---------------- Game Fonts --------------------------------------
    public Font menuFont;
    /**
     * Game fonts filled by loadGameFonts; menuFont by loadMenuFonts.
     */
    public Font kaushan;
    public Font mvboli;

    //---------------- Game Audio --------------------------------------
    public Music backgroundMusic;
    /**
     * Sound effects filled by loadGameAudio; copter is a Music rather than a Sound, which is why
     * unloadGameAudio tests it with isReleased instead of isLoaded.
     */
    public Sound missile;
    public Sound enemyMissile;
    public Sound explosion;
    public Sound fighter;
    public Music copter;
    public Sound bomber;
    public Sound gunFire;

    //----------------- Splash Textures ----------------------------------
    private BitmapTextureAtlas splashTextureAtlas;
    /**
     * Set by loadSplashScreen and set back to null by unloadSplashScreen.
     */
    public ITextureRegion splash_region;


    //-----------------Tutorial Textures --------------------------------
    public BuildableBitmapTextureAtlas tutTextureAtlas;
    public ITextureRegion tutScene1;
    public ITextureRegion tutScene2;
    public ITextureRegion tutOk;
    public ITextureRegion tutNext;

    //----------------- Menu Texture Region -------------------------------
    private BuildableBitmapTextureAtlas menuTextureAtlas;
    public ITextureRegion menu_background_region;
    public ITextureRegion play_region;
    /**
     * Two-frame tiled regions (2 columns, 1 row), giving tile indices 0 and 1 for the two states.
     */
    public ITiledTextureRegion sound_region;
    public ITiledTextureRegion music_region;
    public ITextureRegion resume_region;
    public ITextureRegion restart_region;

    //----------------- Game Texture Region--------------------------------
    public BuildableBitmapTextureAtlas gameTextureAtlas1;
    public BuildableBitmapTextureAtlas gameTextureAtlas2;
    public BuildableBitmapTextureAtlas natureTextureAtlas1;
    public BuildableBitmapTextureAtlas natureTextureAtlas2;
    public BuildableBitmapTextureAtlas militaryTextureAtlas1;
    public BuildableBitmapTextureAtlas militaryTextureAtlas2;

    public ITextureRegion mMissileLauncherTextureRegion;
    public ITextureRegion mMissileLauncherBaseTextureRegion;
    public ITextureRegion mGunTextureRegion;
    public ITextureRegion mGunFireTextureRegion;
    public ITextureRegion mSAMLauncherTextureRegion;
    public ITextureRegion mInterceptorLauncherTextureRegion;
    public ITextureRegion mBombShieldTextureRegion;
    public ITextureRegion mCircleTextureRegion;
    public ITextureRegion mGameOverTextureRegion;
    public ITextureRegion mGroundTextureRegion;
    public ITextureRegion mTargetTextureRegion;
    public ITextureRegion mBulletTextureRegion;
    public ITextureRegion mSAMBaseTextureRegion;
    public ITextureRegion mInterceptorBaseTextureRegion;
    public ITextureRegion mHighScoreTextureRegion;
    public ITextureRegion mPlayAgainTextureRegion;
    public ITextureRegion mPowerUpBorder;

    public ITextureRegion mCloud1TextureRegion;
    public ITextureRegion mCloud2TextureRegion;
    public ITextureRegion mCloud3TextureRegion;

    public ITextureRegion mHealthBarBorderTextureRegion;
    public ITextureRegion mMountainTextureRegion;

    public ITextureRegion mFighterTextureRegion;
    public ITextureRegion mBomberTextureRegion;
    public ITextureRegion mBomberBombTextureRegion;
    public ITextureRegion mParachuteTextureRegion;

    /**
     * Tiled regions split their image into equal frames by the column and row counts passed at
     * creation, e.g. an 8x1 bird sheet gives 8 frames each one eighth of the image width.
     */
    public ITiledTextureRegion mBird1TextureRegion;
    public ITiledTextureRegion mBird2TextureRegion;
    public ITiledTextureRegion mBird3TextureRegion;
    public ITiledTextureRegion mSoldierTextureRegion;
    public ITiledTextureRegion mCopterTextureRegion;
    public ITiledTextureRegion mMissileTextureRegion;
    public ITiledTextureRegion mSAMMissileTextureRegion;
    public ITiledTextureRegion mInterceptorMissileTextureRegion;
    public ITiledTextureRegion mEnemyMissileTextureRegion;
    public ITiledTextureRegion mMissileBtnTextureRegion;
    public ITiledTextureRegion mExplosionTextureRegion;

    public ITiledTextureRegion mCastleLeftTowerTextureRegion;
    public ITiledTextureRegion mCastleRightTowerTextureRegion;
    public ITiledTextureRegion mCastleMainTowerTextureRegion;
    public ITiledTextureRegion mCastleWallTextureRegion;
    public ITiledTextureRegion mHealthBarBlockTextureRegion;

    public ITiledTextureRegion militaryBtn;
    public ITiledTextureRegion samBtn;
    public ITiledTextureRegion interceptorBtn;
    public ITiledTextureRegion gunBtn;
    public ITiledTextureRegion bombShieldBtn;

    public ITextureRegion samIcon;
    public ITextureRegion interceptorIcon;
    public ITextureRegion gunIcon;
    public ITextureRegion bombshieldIcon;
//----------------------Load Menu Resources----------------------------------------

    public void loadMenuResources() {
        // Graphics, then audio (currently an empty step), then fonts; each step is independent of
        // the others.
        loadMenuGraphics();
        loadMenuAudio();
        loadMenuFonts();
    }

//----------------------Load Game Resources----------------------------------------
    public void loadGameResources() {
        // Does not load background music, which has its own load and unload pair.
        loadGameGraphics();
        loadGameFonts();
        loadGameAudio();
    }




//----------------------Load Menu Graphics------------------------------------------
    private void loadMenuGraphics() {
        // The base path is global static state of the region factory, so each loader sets it again
        // instead of relying on an earlier call.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        // Regions are only registered here; no pixels are placed until build packs them and load
        // sends the texture to the GPU.
        menuTextureAtlas =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        menu_background_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menu_background.png");
        play_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "play.png");
        // 2 columns by 1 row, so each frame is half the image width.
        sound_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "sound_tile.png", 2, 1);
        music_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "music_tile.png", 2, 1);
        resume_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "resume.png");
        restart_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "restart.png");
        try {
            // Builder arguments are atlas border spacing 0, spacing between packed images 1 and
            // padding 0; the one-pixel gap keeps bilinear filtering at a region's edge from
            // sampling its neighbour. If packing fails the exception skips load and is caught, so
            // the atlas stays unloaded.
            menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            menuTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {

        }
    }

    /**
     * Empty, so loadMenuResources loads no audio.
     */
    private void loadMenuAudio() {

    }

    private void loadMenuFonts() {
        // Font assets are read from the font folder; like the graphics path this is global factory
        // state.
        FontFactory.setAssetBasePath("font/");
        // A 256x256 glyph texture with premultiplied-alpha filtering; glyphs at size 50 must fit
        // within it.
        final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Size 50, antialiased, black; created through the activity's font manager, whereas the
        // game fonts use the engine's.
        menuFont = FontFactory.createFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "font.ttf", 50, true, Color.BLACK);
        // Loading uploads the font so its glyphs can be drawn.
        menuFont.load();
    }



//----------------------Load Game Graphics----------------------------------------------
    private void loadGameGraphics() {
        // Set again because loadMenuGraphics or loadTutorialResources may not have run first.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        // Each atlas is created fresh here, so calling this twice creates new atlases and
        // overwrites the fields holding the old ones.
        gameTextureAtlas1 =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        gameTextureAtlas2 =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        natureTextureAtlas1 =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        natureTextureAtlas2 =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        militaryTextureAtlas1 =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        militaryTextureAtlas2 =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);


        // Regions on gameTextureAtlas1: launcher, circle, game-over, power-up border, score and
        // play-again images, plus the missile button and explosion sheets further down.
        mMissileLauncherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "missile_launcher.png");
        mMissileLauncherBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "missile_launcher_base.png");
        mCircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "circle.png");
        mGameOverTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "gameover.png");
        mPowerUpBorder = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "powerup_border.png");
        mHighScoreTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "showscore.png");
        mPlayAgainTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "playagain.png");
        mTargetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas1, activity, "target.png");

        // militaryTextureAtlas1 holds the aircraft, bomb and parachute images and, further down,
        // the soldier, copter and all missile sheets.
        mBomberTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(militaryTextureAtlas1, activity, "bomber.png");
        mBomberBombTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(militaryTextureAtlas1, activity, "bomber_bomb.png");
        mFighterTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(militaryTextureAtlas1, activity, "fighter.png");
        mParachuteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(militaryTextureAtlas1, activity, "parachute.png");

        // 10 columns by 1 row gives 10 animation frames.
        mSoldierTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas1, activity, "soldier.png",10, 1);
        // 5 columns by 3 rows gives 15 frames, numbered left to right then top to bottom.
        mCopterTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas1, activity, "copter.png",5, 3);
        mMissileTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas1, activity, "missile.png",2, 1);


        // militaryTextureAtlas2 holds only the castle sheets: 10, 10, 9 and 10 (5x2) frames.
        mCastleLeftTowerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas2, activity, "castle_left_tower.png",10, 1);
        mCastleRightTowerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas2, activity, "castle_right_tower.png",10,1 );
        mCastleMainTowerTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas2, activity, "castle_main_tower.png",9, 1 );

        mCastleWallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas2, activity, "castle_wall.png",5, 2);
        mSAMMissileTextureRegion =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas1, activity, "autoSAM_missile.png", 2, 1);
        mInterceptorMissileTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas1, activity, "interceptor_missile.png",2, 1);
        mEnemyMissileTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(militaryTextureAtlas1, activity, "enemy_missile.png", 2, 1);
        mMissileBtnTextureRegion =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas1, activity, "btn_tile.png", 2, 1);

        // 8 columns by 2 rows gives 16 frames, each one eighth of the width and half the height of
        // explosion.png.
        mExplosionTextureRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas1, activity, "explosion.png", 8, 2);

        // 1x1 tiled regions have a single frame; they are tiled only in type, so code expecting an
        // ITiledTextureRegion can take them.
        militaryBtn = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "military_btn.png", 1, 1);
        samBtn = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "sam_btn.png", 1, 1);
        interceptorBtn = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "interceptor_btn.png", 1, 1);
        gunBtn = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "gun_btn.png", 1, 1);
        bombShieldBtn = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "bombshield_btn.png", 1, 1);

        samIcon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "sam_icon.png");
        interceptorIcon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "interceptor_icon.png");
        gunIcon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "gun_icon.png");
        bombshieldIcon = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "bombshield_icon.png");
        mGunTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "gun.png");
        mGunFireTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "gun_fire.png");
        mBulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "bullet.png");
        mSAMBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "sam_base.png");
        mSAMLauncherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "sam_launcher.png");
        mInterceptorBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "interceptor_base.png");
        mInterceptorLauncherTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "interceptor_launcher.png");
        mBombShieldTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "bomb_shield.png");
        mHealthBarBorderTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas2, activity, "health_bar_border.png");
        // 3 frames, one per block state shown in the health bar.
        mHealthBarBlockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gameTextureAtlas2, activity, "health_bar_block.png",3,1);

        // natureTextureAtlas1 holds clouds, ground and mountain; natureTextureAtlas2 holds the
        // three 8-frame bird sheets.
        mCloud1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(natureTextureAtlas1, activity, "cloud1.png");
        mCloud2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(natureTextureAtlas1, activity, "cloud2.png");
        mCloud3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(natureTextureAtlas1, activity, "cloud3.png");
        mGroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(natureTextureAtlas1, activity, "ground.png");
        mMountainTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(natureTextureAtlas1, activity, "mountain.png");

        mBird1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(natureTextureAtlas2, activity, "bird1.png",8,1);
        mBird2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(natureTextureAtlas2, activity, "bird2.png",8,1);
        mBird3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(natureTextureAtlas2, activity, "bird3.png",8,1);

        // All six atlases share one try block, so a packing failure in one skips building and
        // loading it and every atlas after it in this list.
        try {
            gameTextureAtlas1.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            gameTextureAtlas1.load();
            gameTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            gameTextureAtlas2.load();
            natureTextureAtlas1.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            natureTextureAtlas1.load();
            natureTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            natureTextureAtlas2.load();
            militaryTextureAtlas1.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            militaryTextureAtlas1.load();
            militaryTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            militaryTextureAtlas2.load();

        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {

        }
    }

    /**
     * Font assets are read from the font folder.
     */
    private void loadGameFonts() {
        FontFactory.setAssetBasePath("font/");
        final ITexture strokeFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        // Each game font gets its own 256x256 texture so its glyphs do not compete with another
        // font for space.
        final BitmapTextureAtlas kaushanFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        final BitmapTextureAtlas mvboliFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        // Both fonts are size 50, antialiased and black, created through the engine's font
        // manager.
        kaushan = FontFactory.createFromAsset(engine.getFontManager(), kaushanFontTexture, activity.getAssets(), "kaushan.otf", 50, true, Color.BLACK);
        mvboli = FontFactory.createFromAsset(engine.getFontManager(), mvboliFontTexture, activity.getAssets(), "mvboli.ttf", 50, true, Color.BLACK);
        engine.getTextureManager().loadTexture(strokeFontTexture);
        // The textures are loaded through the engine's texture manager before the fonts themselves
        // are loaded.
        engine.getTextureManager().loadTexture(kaushanFontTexture);
        engine.getTextureManager().loadTexture(mvboliFontTexture);
        kaushan.load();
        mvboli.load();
    }

    private void loadGameAudio() {
        // One try covers every sound, so if one creation throws, the ones after it are not
        // assigned and keep their earlier value, which is null on the first call.
        try {
            missile = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mfx/missile.ogg");
            enemyMissile = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mfx/enemy_missile.ogg");
            explosion = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mfx/explosion.ogg");
            fighter = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mfx/fighter.ogg");
            // Created as Music through the music manager, unlike the other effects.
            copter = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "mfx/copter.ogg");
            bomber = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mfx/bomber.ogg");
            gunFire = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "mfx/gun.ogg");
        }catch (final IllegalStateException ex) {
            //there is a audio device failure, ignore for now.
        } catch (final IOException ex) {
            //nothing to do
        }
    }

    /**
     * Kept apart from loadGameAudio so the background track can be loaded and freed on its own
     * schedule; on an audio failure the field keeps its earlier value.
     */
    public void loadGameBackgroundMusic() {
        try {
            backgroundMusic = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity,  "mfx/background.ogg");
        } catch (final IllegalStateException ex){
            //there is a audio device failure, ignore for now.
        } catch (final IOException ex) {
            //nothing to do
        }
    }

    /**
     * Requires a successful loadGameBackgroundMusic; setting the field to null afterwards lets a
     * later load assign a fresh track.
     */
    public void unloadGameBackgroundMusic() {
        backgroundMusic.release();
        backgroundMusic = null;
    }

//-------------------------Load Tutorial Resources----------------------------------------------
    public void loadTutorialResources() {
        // Same create, register, build and load sequence as the menu graphics, on one 1024x1024
        // atlas.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        tutTextureAtlas =new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        tutScene1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutTextureAtlas, activity, "tut1.png");
        tutScene2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutTextureAtlas, activity, "tut2.png");
        tutOk = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutTextureAtlas, activity, "ok.png");
        tutNext = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutTextureAtlas, activity, "next.png");


        try {
            // Same packing arguments as the other atlases; on failure the atlas is left unloaded.
            tutTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0 ,1 ,0));
            tutTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {

        }
    }

    /**
     * Must follow loadTutorialResources, since the field is null before it and after this call;
     * the tut region fields are not cleared.
     */
    public void unloadTutorialResources() {
        tutTextureAtlas.unload();
        tutTextureAtlas = null;

    }


//-------------------------Load Splash Screen--------------------------------------
    public void loadSplashScreen() {
        // A plain atlas rather than a buildable one: the single image is placed explicitly at 0,0,
        // so no packing step is needed.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // Sized 775x506 to hold splash.png at position 0,0; a larger image would not fit.
        splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 775, 506, TextureOptions.BILINEAR);
        splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash.png", 0, 0);

        splashTextureAtlas.load();
    }

    /**
     * The atlas field is kept and only the region is set to null, so a second call unloads the
     * same atlas again.
     */
    public void unloadSplashScreen() {
        splashTextureAtlas.unload();
        splash_region = null;
    }


//------------------Unloading Resources----------------------------------------------

    public void unloadMenuTextures() {
        // Requires loadMenuGraphics to have run, since menuTextureAtlas is null until then.
        menuTextureAtlas.unload();
    }

    /**
     * Reloads the existing atlas and keeps its regions, without creating or registering anything
     * anew.
     */
    public void loadMenuTextures() {
        menuTextureAtlas.load();
    }




    /**
     * Unloads all six atlases without setting their fields to null; loadGameGraphics creates new
     * ones the next time it runs.
     */
    private void unloadGameTextures() {
        gameTextureAtlas1.unload();
        gameTextureAtlas2.unload();
        natureTextureAtlas1.unload();
        natureTextureAtlas2.unload();
        militaryTextureAtlas1.unload();
        militaryTextureAtlas2.unload();
    }

    /**
     * Each Sound is released only if it reports itself loaded; copter, being Music, is released
     * only if not already released.
     */
    private void unloadGameAudio() {
        if(missile.isLoaded()) missile.release();
        if(enemyMissile.isLoaded()) enemyMissile.release();
        if(explosion.isLoaded()) explosion.release();
        if(fighter.isLoaded()) fighter.release();
        if(bomber.isLoaded()) bomber.release();
        if(!copter.isReleased()) copter.release();
        if(gunFire.isLoaded()) gunFire.release();
    }

    /**
     * Unloads the two game fonts; their textures are not released here.
     */
    private void unloadGameFont() {
        mvboli.unload();
        kaushan.unload();
    }

    /**
     * Textures, then audio, then fonts; the steps do not depend on each other's order.
     */
    public void unloadGameResources() {
        unloadGameTextures();
        unloadGameAudio();
        unloadGameFont();
    }


    /**
     * Must run once before any load method, because the loaders read these fields; calling it
     * again replaces them on the same instance.
     */
    public static void prepareManager(Engine engine, GameActivity activity, Camera camera, VertexBufferObjectManager vbom) {
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vbom = vbom;
    }

    /**
     * Created when the class initialises, after the static fixture definitions above, so the
     * singleton exists before any getInstance call.
     */
    private static final ResourceManager INSTANCE = new ResourceManager();

    /**
     * Always returns the same instance, so resources loaded through one caller are visible to all
     * callers.
     */
    public static ResourceManager getInstance() {
        return INSTANCE;
    }
}
