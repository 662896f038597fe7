package com.fenranor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenranor.defense.Defense;
import com.fenranor.scene.GameScene;
import com.fenranor.scene.SceneManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game as a player would under Robolectric: starts GameActivity, touches its content view
 * at camera coordinates (x right, y up), presses keys and dialog buttons, lets real time pass while
 * the main looper runs, and prints what is on screen. An exception on another thread (the engine's
 * update thread) ends the play with it.
 */
public class GameDriver {
	/**
	 * Volatile: written by the uncaught-exception handler on the engine's thread and read on the
	 * test thread.
	 */
	private static volatile Throwable failure;

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	private long downTime;

	public GameDriver() {
		// Set before setup so an exception thrown during launch on another thread is also
		// recorded.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
			System.err.println("Exception on thread " + thread.getName() + ":");
			throwable.printStackTrace();
			failure = throwable;
		});
		// setup() creates, starts and resumes the activity, so the engine runs once this returns.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	public Engine engine() {
		return activity.getEngine();
	}

	/** The game's stored settings, to be set before a launch. */
	public static SharedPreferences prefs() {
		// Must be the file the game reads; values stored here before a GameDriver is built take
		// effect at that launch.
		return RuntimeEnvironment.getApplication().getSharedPreferences("DEFEND_THE_TOWER_DATA", Context.MODE_PRIVATE);
	}

	public static SceneManager.SceneType sceneType() {
		return SceneManager.getInstance().getCurrentSceneType();
	}

	public GameScene gameScene() {
		// The cast fails unless the current scene is a GameScene, so call it only while a game is
		// shown.
		return (GameScene) SceneManager.getInstance().getCurrentScene();
	}

	/** From the main menu, PLAY, the tutorial if it shows, and the countdown: a game in play. */
	public void startGame() throws Exception {
		waitFor("the main menu", 10, () -> sceneType() == SceneManager.SceneType.SCENE_MENU);
		// Taps the PLAY button.
		tap(770, 310);
		waitFor("the game scene", 5, () -> sceneType() == SceneManager.SceneType.SCENE_GAME);
		if (find("tut1.png") != null) {
			// Each tap here turns a tutorial page.
			tap(640, 190);
			waitFor("the tutorial's second page", 2, () -> find("tut2.png") != null);
			tap(640, 190);
		}
		// The countdown is a child scene of the game scene; play starts once it is gone and
		// Defense exists.
		waitFor("play", 8, () -> !gameScene().hasChildScene() && Defense.getInstance() != null);
	}

	/** Brings all four castle parts down, as enemy hits do, and waits for the game over panel. */
	public void destroyCastle() throws Exception {
		// Run on the update thread because castleAttacked changes entities the engine ticks.
		onUpdateThread(() -> {
			for (final String part : new String[] { "CastleLeftTower", "CastleMainTower", "CastleWall", "CastleRightTower" }) {
				for (int i = 0; i < 10; i++) {
					Defense.getInstance().castleAttacked(part, "Bomb");
				}
			}
		});
		waitFor("the game over panel", 2, () -> showsText("Game Over"));
	}

	/** The player's missiles made so far: they stay on the game layer, shown or not, to be used again. */
	public int playerMissiles() {
		// Locking the engine keeps ticks out, so the layer's children do not change during the
		// count.
		synchronized (engine()) {
			// Child 0 is the background layer and child 1 the game layer.
			final IEntity layer = gameScene().getChildByIndex(1);
			int count = 0;
			for (int i = 0; i < layer.getChildCount(); i++) {
				if (layer.getChildByIndex(i) instanceof com.fenranor.defense.Missile) {
					count++;
				}
			}
			return count;
		}
	}

	/** Runs pRunnable on the update thread and waits until it has run. */
	public void onUpdateThread(final Runnable pRunnable) {
		final CountDownLatch done = new CountDownLatch(1);
		engine().runOnUpdateThread(() -> {
			// countDown runs only after pRunnable returns, so a task that throws shows up as the 5
			// s timeout.
			pRunnable.run();
			done.countDown();
		});
		try {
			if (!done.await(5, TimeUnit.SECONDS)) {
				throw new AssertionError("The update thread did not run the task");
			}
		} catch (final InterruptedException e) {
			throw new IllegalStateException(e);
		}
		checkFailure();
	}

	/** Every visible entity of the shown scene, its child scenes and the visible HUD that passes pFilter. */
	public List<IEntity> findAll(final Predicate<IEntity> pFilter) {
		final List<IEntity> found = new ArrayList<IEntity>();
		synchronized (engine()) {
			collect(engine().getScene(), pFilter, found);
			final HUD hud = engine().getCamera().getHUD();
			if (hud != null && hud.isVisible()) {
				collect(hud, pFilter, found);
			}
		}
		return found;
	}

	private static void collect(final IEntity pEntity, final Predicate<IEntity> pFilter, final List<IEntity> pFound) {
		// A hidden entity hides its whole subtree, so its children are not searched.
		if (pEntity == null || !pEntity.isVisible()) {
			return;
		}
		if (pFilter.test(pEntity)) {
			pFound.add(pEntity);
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			collect(pEntity.getChildByIndex(i), pFilter, pFound);
		}
		// A child scene, such as the countdown or pause menu, is not among the children and is
		// walked separately.
		if (pEntity instanceof Scene) {
			collect(((Scene) pEntity).getChildScene(), pFilter, pFound);
		}
	}

	/** All visible sprites showing gfx/pAsset. */
	public List<IEntity> findAll(final String pAsset) {
		// Matches when the region's string form is the asset path under gfx/.
		return findAll(e -> e instanceof Sprite && ("gfx/" + pAsset).equals(String.valueOf(((Sprite) e).getTextureRegion())));
	}

	/** The first visible sprite showing gfx/pAsset, or null. */
	public IEntity find(final String pAsset) {
		final List<IEntity> found = findAll(pAsset);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Whether a visible text reads exactly pText. */
	public boolean showsText(final String pText) {
		return !findAll(e -> e instanceof Text && ((Text) e).getText().toString().equals(pText)).isEmpty();
	}

	/** The first visible text starting with pPrefix, or null. */
	public String text(final String pPrefix) {
		final List<IEntity> found = findAll(e -> e instanceof Text && ((Text) e).getText().toString().startsWith(pPrefix));
		return found.isEmpty() ? null : ((Text) found.get(0)).getText().toString();
	}

	/** Lets pSeconds of real time pass while the main looper runs, so dialogs and toasts appear. */
	public void waitSeconds(final double pSeconds) {
		// For example 0.5 s gives an end 500,000,000 ns from now.
		final long end = System.nanoTime() + (long) (pSeconds * 1e9);
		// A do-while idles at least once even for zero seconds; the idle after the loop runs work
		// posted near the end.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			checkFailure();
			sleep(10);
		} while (System.nanoTime() < end);
		shadowOf(Looper.getMainLooper()).idle();
		checkFailure();
	}

	/** Waits up to pSeconds for pCondition, read while no engine tick runs; fails when it never holds. */
	public void waitFor(final String pWhat, final double pSeconds, final Callable<Boolean> pCondition) throws Exception {
		final long end = System.nanoTime() + (long) (pSeconds * 1e9);
		while (true) {
			// Idling first lets main-thread work posted since the last round, such as dialogs,
			// show before the check.
			shadowOf(Looper.getMainLooper()).idle();
			checkFailure();
			synchronized (engine()) {
				if (pCondition.call()) {
					return;
				}
			}
			// The deadline is checked after the condition, so one that holds at the last moment
			// still passes.
			if (System.nanoTime() > end) {
				throw new AssertionError("Timed out waiting for " + pWhat + "\n" + screen());
			}
			sleep(20);
		}
	}

	/** Checks pCondition on every engine tick from now on: the flag is set once it has held, however briefly. */
	public AtomicBoolean watch(final Callable<Boolean> pCondition) {
		final AtomicBoolean held = new AtomicBoolean();
		// Never unregistered, so it runs on every tick for the rest of the engine's life.
		engine().registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				try {
					if (pCondition.call()) {
						held.set(true);
					}
				} catch (final Exception e) {
					// Rethrown on the update thread, where the default handler records it as the
					// failure.
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void reset() {
			}
		});
		return held;
	}

	public static void checkFailure() {
		if (failure != null) {
			throw new AssertionError("The engine thread died", failure);
		}
	}

	private static void sleep(final long pMillis) {
		try {
			Thread.sleep(pMillis);
		} catch (final InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	// Input

	private View contentView() {
		// The engine's view is the first child of the activity's content frame.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Sends a MotionEvent of pAction at camera coordinates (pX, pY) to the content view. */
	public void touch(final int pAction, final float pX, final float pY) {
		final View view = contentView();
		if (pAction == MotionEvent.ACTION_DOWN) {
			// The DOWN's time is kept so the MOVE and UP of the same gesture carry the same down
			// time.
			downTime = SystemClock.uptimeMillis();
		}
		// Camera y grows upward and view y downward; on a 1280x720 view, camera (640, 180) becomes
		// view (640, 540).
		final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), pAction,
				pX / 1280f * view.getWidth(), (1 - pY / 720f) * view.getHeight(), 0);
		view.dispatchTouchEvent(event);
		// Returns the obtained event to the pool once dispatched.
		event.recycle();
		checkFailure();
	}

	/** A DOWN and an UP that the engine handles in one tick, so no check sees a button only pressed. */
	public void tap(final float pX, final float pY) {
		// Holding the engine's lock keeps any tick from running between the DOWN and the UP.
		synchronized (engine()) {
			touch(MotionEvent.ACTION_DOWN, pX, pY);
			touch(MotionEvent.ACTION_UP, pX, pY);
		}
	}

	public void back() {
		// A DOWN then an UP, as a real key press sends.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		checkFailure();
	}

	/** Presses the showing dialog's button labelled pLabel. */
	public void dialog(final String pLabel) {
		// The latest dialog may already be dismissed, hence the isShowing check.
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("No dialog is showing");
		}
		for (final int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			final Button button = dialog.getButton(which);
			// contentEquals because getText returns a CharSequence, not always a String.
			if (button != null && button.getVisibility() == View.VISIBLE && pLabel.contentEquals(button.getText())) {
				button.performClick();
				// Idle so the click's handlers run before returning.
				shadowOf(Looper.getMainLooper()).idle();
				checkFailure();
				return;
			}
		}
		throw new AssertionError("The dialog has no button " + pLabel);
	}

	/** Types pText into the showing dialog's text field. */
	public void type(final String pText) {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final EditText editText = (dialog == null) ? null : findEditText(dialog.getWindow().getDecorView());
		if (editText == null) {
			throw new AssertionError("No dialog with a text field is showing");
		}
		editText.setText(pText);
	}

	private static EditText findEditText(final View pView) {
		if (pView instanceof EditText) {
			return (EditText) pView;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				final EditText found = findEditText(((ViewGroup) pView).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Output

	/** The current scene type, what the engine shows, the showing dialog and the latest toast. */
	public String screen() {
		final StringBuilder out = new StringBuilder();
		synchronized (engine()) {
			out.append("scene type: ").append(SceneManager.getInstance().getCurrentSceneType()).append('\n');
			printScene(out, engine().getScene(), "scene", 0);
			final HUD hud = engine().getCamera().getHUD();
			if (hud != null && hud.isVisible()) {
				printScene(out, hud, "hud", 0);
			}
		}
		final Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			final AlertDialog alert = (AlertDialog) dialog;
			out.append("dialog: \"").append(shadowOf(alert).getTitle()).append("\" \"").append(shadowOf(alert).getMessage()).append('"');
			for (final int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				final Button button = alert.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					out.append(" [").append(button.getText()).append(']');
				}
			}
			out.append('\n');
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private static void printScene(final StringBuilder pOut, final Scene pScene, final String pRole, final int pDepth) {
		if (pScene == null) {
			return;
		}
		// Indents two spaces per depth level.
		pOut.append("  ".repeat(pDepth)).append(pRole).append(": ").append(className(pScene)).append('\n');
		for (int i = 0; i < pScene.getChildCount(); i++) {
			printEntity(pOut, pScene.getChildByIndex(i), pDepth + 1);
		}
		printScene(pOut, pScene.getChildScene(), "child scene", pDepth + 1);
	}

	private static void printEntity(final StringBuilder pOut, final IEntity pEntity, final int pDepth) {
		if (!pEntity.isVisible()) {
			return;
		}
		final float[] center = pEntity.getSceneCenterCoordinates();
		pOut.append("  ".repeat(pDepth)).append(className(pEntity));
		if (pEntity instanceof Sprite) {
			pOut.append(' ').append(((Sprite) pEntity).getTextureRegion());
		} else if (pEntity instanceof Text) {
			pOut.append(" \"").append(((Text) pEntity).getText()).append('"');
		}
		// Entities with no size, such as plain layers, are printed without position or size.
		if (pEntity.getWidth() > 0 || pEntity.getHeight() > 0) {
			pOut.append(String.format(" at (%.0f, %.0f) size %.0fx%.0f", center[0], center[1], pEntity.getWidthScaled(),
					pEntity.getHeightScaled()));
		}
		// Only sprites with several tiles print a tile index.
		if (pEntity instanceof TiledSprite && ((TiledSprite) pEntity).getTileCount() > 1) {
			pOut.append(" tile ").append(((TiledSprite) pEntity).getCurrentTileIndex());
		}
		if (pEntity.getRotation() != 0) {
			pOut.append(String.format(" rotation %.0f", pEntity.getRotation()));
		}
		// The cast assumes every entity printed is an Entity.
		final Entity entity = (Entity) pEntity;
		// The colour is printed only when it differs from white (1, 1, 1).
		if (entity.getRed() != 1 || entity.getGreen() != 1 || entity.getBlue() != 1) {
			pOut.append(String.format(" colour (%.1f, %.1f, %.1f)", entity.getRed(), entity.getGreen(), entity.getBlue()));
		}
		pOut.append('\n');
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			printEntity(pOut, pEntity.getChildByIndex(i), pDepth + 1);
		}
	}

	private static String className(final Object pObject) {
		Class<?> type = pObject.getClass();
		// An anonymous class has an empty simple name, so its named superclass is used.
		while (type.isAnonymousClass()) {
			type = type.getSuperclass();
		}
		return type.getSimpleName();
	}

	/** Plays one script line: wait S, tap/down/move/up X Y, back, pause, resume, dialog TEXT, type TEXT, screen. */
	public void play(final String pLine, final PrintStream pOut) {
		// At most two parts so "dialog" and "type" keep spaces in their text: "dialog Not now"
		// gives "dialog" and "Not now".
		final String[] words = pLine.trim().split("\\s+", 2);
		final String argument = words.length > 1 ? words[1] : "";
		switch (words[0]) {
			case "wait":
				waitSeconds(Double.parseDouble(argument));
				break;
			case "tap":
			case "down":
			case "move":
			case "up": {
				// A missing coordinate throws ArrayIndexOutOfBoundsException; a non-number throws
				// NumberFormatException.
				final String[] xy = argument.split("\\s+");
				final float x = Float.parseFloat(xy[0]);
				final float y = Float.parseFloat(xy[1]);
				if (words[0].equals("tap")) {
					tap(x, y);
				} else {
					touch(words[0].equals("down") ? MotionEvent.ACTION_DOWN
							: words[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y);
				}
				break;
			}
			case "back":
				back();
				break;
			case "pause":
				controller.pause();
				break;
			case "resume":
				controller.resume();
				break;
			case "dialog":
				dialog(argument);
				break;
			case "type":
				type(argument);
				break;
			case "screen":
				pOut.print(screen());
				// Returns so a screen line adds no scene-type line.
				return;
			default:
				throw new IllegalArgumentException("Unknown action: " + pLine);
		}
		pOut.println("  -> " + SceneManager.getInstance().getCurrentSceneType());
	}
}
