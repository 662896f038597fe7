/*
 * Singleton that decides which BaseScene the engine shows. It keeps one field per scene type plus
 * the current scene. Each create method loads a resource group, builds the scene, shows it, and
 * only then disposes the scenes no longer needed, unloading their resources. Moves into the game
 * or menu first show the loading scene, then do the heavy work in a one-shot 0.1-second
 * TimerHandler on the engine. createSplashScene must run first, then createMenuScene, because the
 * latter creates the loading scene that later transitions rely on.
 */
package com.fenranor.scene;

import com.fenranor.common.ResourceManager;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.ui.IGameInterface;

public class SceneManager {
    public enum SceneType {
        SCENE_SPLASH, SCENE_MENU, SCENE_GAME_MENU, SCENE_GAME, SCENE_LOADING
    }

    /**
     * Stays SCENE_SPLASH until the first setScene call, because createSplashScene sets
     * currentScene without going through setScene.
     */
    private SceneType currentSceneType = SceneType.SCENE_SPLASH;
    private BaseScene splashScene;
    private BaseScene menuScene;
    private BaseScene gameMenuScene;
    private BaseScene loadingScene;
    private BaseScene gameScene;
    private BaseScene currentScene;

    public void setScene(BaseScene scene) {
        getEngine().setScene(scene);
        currentScene = scene;
        currentSceneType = scene.getSceneType();
    }

    /**
     * The matching field must already hold a scene, since setScene(BaseScene) calls getSceneType
     * on it.
     */
    public void setScene(SceneType sceneType) {
        switch (sceneType) {
            case SCENE_MENU:
                setScene(menuScene);
                break;
            case SCENE_GAME_MENU:
                setScene(gameMenuScene);
                break;
            case SCENE_GAME:
                setScene(gameScene);
                break;
            case SCENE_LOADING:
                setScene(loadingScene);
                break;
            case SCENE_SPLASH:
                setScene(splashScene);
                break;
            default:
                break;
        }
    }

    private final static SceneManager INSTANCE = new SceneManager();

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    public SceneType getCurrentSceneType() {
        return currentSceneType;
    }

    public BaseScene getCurrentScene() {
        return currentScene;
    }

    public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
        ResourceManager.getInstance().loadSplashScreen();
        splashScene = new SplashScene();
        currentScene = splashScene;
        // The engine receives the splash scene through the creation callback instead of
        // getEngine().setScene.
        pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
    }

    /**
     * The null check and the reset to null make each dispose method a no-op on a second call.
     */
    private void disposeSplashScene() {
        if (splashScene != null) {
            splashScene.disposeScene();
            ResourceManager.getInstance().unloadSplashScreen();
            splashScene = null;
        }
    }

    private void disposeMenuScene() {
        if (menuScene != null) {
            menuScene.disposeScene();
            ResourceManager.getInstance().unloadMenuTextures();
            menuScene = null;
        }
    }

    private void disposeGameScene() {
        if (gameScene != null) {
            gameScene.disposeScene();
            ResourceManager.getInstance().unloadGameResources();
            gameScene = null;
        }
    }

    /**
     * Unloads the same menu textures as disposeMenuScene, since both menu scenes are loaded from
     * one shared resource group.
     */
    private void disposeGameMenuScene() {
        if (gameMenuScene != null) {
            gameMenuScene.disposeScene();
            ResourceManager.getInstance().unloadMenuTextures();
            gameMenuScene = null;
        }
    }

    public void createMenuScene() {
        ResourceManager.getInstance().loadMenuResources();
        menuScene = new MainMenuScene();
        loadingScene = new LoadingScene();
        setScene(menuScene);
        // The splash scene is disposed only after the menu scene is on screen, so the engine never
        // draws a disposed scene.
        disposeSplashScene();
    }

    public void createGameMenuScene() {
        ResourceManager.getInstance().loadMenuResources(); // Share Same Resources
        gameMenuScene = new GameMenuScene();
        setScene(gameMenuScene);
    }

    private void createGameScene() {
        ResourceManager.getInstance().loadGameResources();
        gameScene = new GameScene();
        setScene(gameScene);
        // Both menu scenes are released only after the new game scene is shown. Each release is
        // skipped when its field is already null.
        disposeGameMenuScene();
        disposeMenuScene();
    }

    /**
     * Resumes an existing game after the in-game menu, so gameScene must be non-null.
     */
    private void showGameScene() {
        setScene(gameScene);
        ((GameScene) gameScene).resumeGame();
        disposeGameMenuScene();
        disposeMenuScene();
    }

    public void loadGameScene() {
        setScene(loadingScene);
        getEngine().registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // Unregistering inside the callback makes each of these timers fire exactly once.
                getEngine().unregisterUpdateHandler(pTimerHandler);
                showGameScene();
            }
        }));
    }

    private void doRestartGameScene() {
        getEngine().registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                getEngine().unregisterUpdateHandler(pTimerHandler);
                createGameScene();
            }
        }));
    }

    public void restartGameScene() {
        // Disposing first unloads the old game resources, so createGameScene loads them again and
        // builds a fresh GameScene.
        disposeGameScene();
        setScene(loadingScene);
        doRestartGameScene();
    }

    public void loadMenuScene() {
        setScene(loadingScene);

        getEngine().registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                getEngine().unregisterUpdateHandler(pTimerHandler);
                createMenuScene();
            }
        }));
    }

    /**
     * Unlike the other loaders, it does not switch to the loading scene, so the current scene
     * stays visible during the 0.1-second delay.
     */
    public void loadGameMenuScene() {
        getEngine().registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                getEngine().unregisterUpdateHandler(pTimerHandler);
                createGameMenuScene();
            }
        }));
    }

    /**
     * Acts only while the game scene is current: it pauses the game, hides its HUD and schedules
     * the in-game menu.
     */
    public void pause() {
        if (getCurrentScene().getSceneType() == SceneType.SCENE_GAME) {
            ((GameScene) getCurrentScene()).pauseGame();
            ((GameScene) getCurrentScene()).disableHUD();
            loadGameMenuScene();
        }
    }

    public void resume() {
    }

    private Engine getEngine() {
        return ResourceManager.getInstance().engine;
    }

    /**
     * True from createGameScene until disposeGameScene clears the field.
     */
    public boolean isGameRunning() {
        return gameScene != null;
    }
}
