/*
 * Damages castle parts directly and checks each part's damage tile and the health bar: its percent
 * text, how many health_bar_block sprites are visible and the tile they share. The enemy side is
 * paused first so that only the test's own hits land. One enemy missile makes the first hit, then
 * batches of castleAttacked calls run on the update thread.
 */
package com.fenranor.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenranor.GameDriver;
import com.fenranor.military.Military;
import com.fenranor.scene.GameScene;

import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastleDamageTest {
	private static int tile(final GameDriver pGame, final String pAsset) {
		return ((TiledSprite) pGame.find(pAsset)).getCurrentTileIndex();
	}

	/** Visible health blocks and the tile they show. */
	private static void assertHealthBar(final GameDriver pGame, final String pPercent, final int pBlocks, final int pTile) {
		assertTrue(pGame.screen(), pGame.showsText(pPercent));
		final List<IEntity> blocks = pGame.findAll("health_bar_block.png");
		assertEquals(pPercent, pBlocks, blocks.size());
		for (final IEntity block : blocks) {
			assertEquals(pPercent, pTile, ((TiledSprite) block).getCurrentTileIndex());
		}
	}

	private static void attack(final GameDriver pGame, final String pPart, final int pHits) {
		pGame.onUpdateThread(() -> {
			for (int i = 0; i < pHits; i++) {
				Defense.getInstance().castleAttacked(pPart, "Missile");
			}
		});
	}

	@Test
	public void anEnemyHittingACastlePartDamagesItAndTheHealthBarShowsTheMean() throws Exception {
		GameDriver.prefs().edit().putBoolean("SHOW_TUTORIAL", false).commit();
		final GameDriver game = new GameDriver();
		game.startGame();
		game.onUpdateThread(() -> Military.getInstance().pause());
		final GameScene scene = game.gameScene();

		game.onUpdateThread(() -> com.fenranor.military.Missile.createMissile(700, 100, 100, scene));
		final IEntity missile = game.find("enemy_missile.png");
		game.waitFor("the hit", 3, () -> tile(game, "castle_right_tower.png") == 1);
		game.waitFor("the missile's removal", 1, () -> !missile.isVisible());
		// One hit costs 2.5 of 100: 97.5 shows as 97%, with 9 blocks, one for each full ten.
		assertHealthBar(game, "97%", 9, 0);
		assertEquals(0, tile(game, "castle_main_tower.png"));

		attack(game, "CastleRightTower", 10);
		// Eleven hits so far on this part: its tile stops at 9, while the bar counts all eleven,
		// 100 - 11 × 2.5 = 72.5, shown as 72%.
		assertEquals(9, tile(game, "castle_right_tower.png"));
		assertHealthBar(game, "72%", 7, 0);

		attack(game, "CastleMainTower", 6);
		assertEquals(6, tile(game, "castle_main_tower.png"));
		// Six hits take 15 more: 57.5 shows as 57%, with five blocks, now on tile 1.
		assertHealthBar(game, "57%", 5, 1);

		attack(game, "CastleWall", 10);
		assertEquals(9, tile(game, "castle_wall.png"));
		// Ten wall hits take 25 more: 32.5 shows as 32%, with three blocks on tile 2.
		assertHealthBar(game, "32%", 3, 2);
		assertEquals("the left tower still stands", 0, tile(game, "castle_left_tower.png"));
		game.waitSeconds(0.5);
		assertTrue("one standing part keeps the game going", game.find("gameover.png") == null);
	}
}
