/*
 * Draws a ten-block health bar on the game HUD: the constructor lays a semi-transparent border
 * sprite and ten tiled block sprites side by side, then setHealth shows one block per full 10
 * health. All blocks share one tile whose index reflects the health band, so the whole bar changes
 * colour at once.
 */
package com.fenranor.scene;

import com.fenranor.common.ResourceManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;

class HealthBar {
    /**
     * Fixed at ten blocks, so each block stands for 10 health points.
     */
    private TiledSprite[] healthBarBlock = new TiledSprite[10];
    private Sprite healthBarBorder;
    private float health;
    private float startX;

    public HealthBar(float pX, float pY, GameScene scene, HUD gameHUD) {
        healthBarBorder = new Sprite(pX, pY,
                ResourceManager.getInstance().mHealthBarBorderTextureRegion,
                scene.getVertexBufferObjectManager());
        healthBarBorder.setAlpha(0.85f);
        gameHUD.attachChild(healthBarBorder);
        // the border is centered on pX, so the first block starts 16 pixels in from its left edge
        startX = pX - healthBarBorder.getWidth() / 2 + 16;
        for (int i = 0; i < 10; i++) {
            healthBarBlock[i] = new TiledSprite(startX, pY,
                    ResourceManager.getInstance().mHealthBarBlockTextureRegion,
                    scene.getVertexBufferObjectManager());
            healthBarBlock[i].setCurrentTileIndex(0);
            healthBarBlock[i].setAlpha(0.85f);
            gameHUD.attachChild(healthBarBlock[i]);
            // neighbouring blocks overlap by 2 pixels
            startX += healthBarBlock[i].getWidth() - 2;

        }
        health = 100;
        setHealth(100);
    }

    /**
     * Tile 0 above 70, tile 1 above 40, else tile 2. For example, 65 gives tile 1, shows blocks 0
     * to 5 and hides 6 to 9. Values from 0 to 109 keep the loop bounds inside the ten-element
     * array.
     */
    public void setHealth(float castleHealth) {
        health = castleHealth;

        int currentTileIndex;
        if (health > 70) {
            currentTileIndex = 0;
        } else if (health > 40) {
            currentTileIndex = 1;
        } else {
            currentTileIndex = 2;
        }

        // The cast binds before the division, so 65.9 becomes 65 and then 6 visible blocks.
        for (int i = 0; i < (int) health / 10; i++) {
            healthBarBlock[i].setVisible(true);
            healthBarBlock[i].setCurrentTileIndex(currentTileIndex);
        }
        for (int i = (int) health / 10; i < 10; i++) {
            healthBarBlock[i].setVisible(false);
        }
    }

    public float getWidth() {
        return healthBarBorder.getWidth();
    }
}
