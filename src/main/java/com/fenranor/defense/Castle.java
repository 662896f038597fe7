/*
 * Builds and tracks a castle in four parts: the main tower is this sprite, and a wall and left and
 * right towers are attached to it as child sprites, each backed by a static Box2D box body tagged
 * with an "Ally" UserData that names the part. Hits arrive through castleAttacked, which lowers
 * the named part's score by 10, redraws every part's damage tile and reports the average score to
 * the scene. Once all four scores are zero or less, it also queues gameOver. A part whose score is
 * exactly zero has its body deactivated on the update thread. getRandomX, getRandomY and the top
 * and end point getters derive target positions from the same scores, and the optional bomb shield
 * is a sprite plus static body that enableBombShield and removeBombShield add and take away
 * together.
 */
package com.fenranor.defense;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.UserData;
import com.fenranor.scene.GameScene;

import java.util.Random;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.Constants;

public class Castle extends TiledSprite {

	/**
	 * Condition scores start at 100 and, through castleAttacked, only move down in steps of 10 to
	 * a floor of -10; redrawCastle, getRandomX, getRandomY and the game-over check all read them.
	 */
	private float leftTowerConditionScore = 100;
	private float  mainTowerConditionScore = 100;
	private float  wallConditionScore = 100;
	private float  rightTowerConditionScore = 100;
	/**
	 * Supplies the physics world, engine, layers and the health and game-over callbacks used
	 * throughout.
	 */
	private GameScene scene;
	private TiledSprite wall;
	private TiledSprite leftTower;
	private TiledSprite rightTower;
	private Body phyMainTower;
	private PhysicsConnector phyMainTowerConnector;
	private Body phyLeftTower;
	private PhysicsConnector phyLeftTowerConnector;
	private Body phyRightTower;
	private PhysicsConnector phyRightTowerConnector;
	private Body phyWall;
	private PhysicsConnector phyWallConnector;
	private Random rand;
	/**
	 * The shield sprite, body and connector are created and cleared together; isBombShieldEnabled
	 * treats the shield as present only when all three are non-null.
	 */
	private Sprite bombShield;
	private Body phyBombShield;
	private PhysicsConnector phyBombShieldConnector;
	
	public Castle(final float pX, final float pY, final VertexBufferObjectManager pVertexBufferObjectManager, GameScene scene) {
		super(pX, pY, ResourceManager.getInstance().mCastleMainTowerTextureRegion, pVertexBufferObjectManager);
		
		this.scene = scene;
		
		// The wall is centred on the main tower's horizontal middle and lowered by a quarter of
		// its own texture height, in the main tower's local coordinates since it becomes a child.
		wall = new TiledSprite(this.getWidth()/2, 
				-(ResourceManager.getInstance().mCastleWallTextureRegion.getHeight()/4), 
				ResourceManager.getInstance().mCastleWallTextureRegion, 
				pVertexBufferObjectManager);
		this.attachChild(wall);
		
		// The wall's local origin, converted to main-tower coordinates, anchors the left tower:
		// half a tower width to its left, shifted 6 back toward the wall, and half a tower height
		// up.
		float[] wallLeftEnd = wall.convertLocalCoordinatesToParentCoordinates(0,0);
		leftTower = new TiledSprite(wallLeftEnd[Constants.VERTEX_INDEX_X] - 
									ResourceManager.getInstance().mCastleLeftTowerTextureRegion.getWidth()/2 +6, 
									wallLeftEnd[Constants.VERTEX_INDEX_Y] +
									ResourceManager.getInstance().mCastleLeftTowerTextureRegion.getHeight()/2, 
									ResourceManager.getInstance().mCastleLeftTowerTextureRegion, 
									pVertexBufferObjectManager);
		this.attachChild(leftTower);
		
		// The right tower mirrors this from the wall's far end (local x equal to the wall width),
		// shifted 8 back toward the wall.
		float[] wallRightEnd = wall.convertLocalCoordinatesToParentCoordinates(wall.getWidth(), 0);
		rightTower =  new TiledSprite(wallRightEnd[Constants.VERTEX_INDEX_X] + 
									ResourceManager.getInstance().mCastleRightTowerTextureRegion.getWidth()/2 -8, 
									wallRightEnd[Constants.VERTEX_INDEX_Y] + 
									ResourceManager.getInstance().mCastleRightTowerTextureRegion.getHeight()/2, 
									ResourceManager.getInstance().mCastleRightTowerTextureRegion,
									pVertexBufferObjectManager);
		this.attachChild(rightTower);
		
		// Tile 0 is the undamaged frame for every part, matching the starting scores of 100.
		this.setCurrentTileIndex(0);
		wall.setCurrentTileIndex(0);		
		leftTower.setCurrentTileIndex(0);
		rightTower.setCurrentTileIndex(0);
		
		// Each part gets a static box body sized from its sprite; the UserData names such as
		// "CastleMainTower" are the same strings castleAttacked compares against, so the two must
		// stay in step.
		phyMainTower = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), this, 
				BodyDef.BodyType.StaticBody, 
				ResourceManager.FIXTURE_FRIEND);
		
		phyMainTower.setUserData(new UserData("Ally", "CastleMainTower", this));
		
		// Both update flags are false, so the connector never moves or rotates the sprite from its
		// body; the static bodies act only as collision shapes.
		phyMainTowerConnector = new PhysicsConnector(this, phyMainTower, false, false);
    	scene.getPhysicsWorld().registerPhysicsConnector(phyMainTowerConnector);
    	
    	
    	phyLeftTower = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), leftTower, 
				BodyDef.BodyType.StaticBody, 
				ResourceManager.FIXTURE_FRIEND);    	
    	
    	phyLeftTower.setUserData(new UserData("Ally", "CastleLeftTower", leftTower));
    	
    	phyLeftTowerConnector = new PhysicsConnector(leftTower, phyLeftTower, false, false);
    	scene.getPhysicsWorld().registerPhysicsConnector(phyLeftTowerConnector);
    	    	
    	phyRightTower = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), rightTower, 
				BodyDef.BodyType.StaticBody, 
				ResourceManager.FIXTURE_FRIEND);
    	
    	phyRightTower.setUserData(new UserData("Ally", "CastleRightTower", rightTower));
    	
    	phyRightTowerConnector = new PhysicsConnector(rightTower, phyRightTower, false, false);
    	scene.getPhysicsWorld().registerPhysicsConnector(phyRightTowerConnector);
    	
    	phyWall = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), wall, 
				BodyDef.BodyType.StaticBody, 
				ResourceManager.FIXTURE_FRIEND);
    	
    	phyWall.setUserData(new UserData("Ally", "CastleWall", wall));
    	
    	phyWallConnector = new PhysicsConnector(wall, phyWall, false, false);
    	scene.getPhysicsWorld().registerPhysicsConnector(phyWallConnector);
		
		rand  = new Random();
		
	}

	//returns the x of a randomly chosen castle part that is still standing
	public float getRandomX(){
		// Each of the three choices is equally likely; the chosen part is preferred, and when it
		// is down the branch falls through to the others in a fixed order. The main tower and wall
		// count as one target that stands while either score is above zero. Example: towerNo 0
		// with the left tower at 0 and the main tower at 40 returns the main tower's x.
		int towerNo = rand.nextInt(3);
		if(towerNo == 0){
			if(leftTowerConditionScore > 0){
				return leftTower.convertLocalCoordinatesToSceneCoordinates(leftTower.getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}else if(mainTowerConditionScore > 0|| wallConditionScore > 0){
				return this.convertLocalCoordinatesToSceneCoordinates(getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}else if(rightTowerConditionScore > 0){
				return rightTower.convertLocalCoordinatesToSceneCoordinates(leftTower.getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}
		}else if(towerNo == 1){
			if(mainTowerConditionScore > 0|| wallConditionScore > 0){
				return this.convertLocalCoordinatesToSceneCoordinates(getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}else if(rightTowerConditionScore > 0){
				return rightTower.convertLocalCoordinatesToSceneCoordinates(leftTower.getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}else if(leftTowerConditionScore > 0){
				return leftTower.convertLocalCoordinatesToSceneCoordinates(leftTower.getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}
		}else if(towerNo == 2){
			if(rightTowerConditionScore > 0){
				return rightTower.convertLocalCoordinatesToSceneCoordinates(leftTower.getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}else if(mainTowerConditionScore > 0|| wallConditionScore > 0){
				return this.convertLocalCoordinatesToSceneCoordinates(getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}else if(leftTowerConditionScore > 0){
				return leftTower.convertLocalCoordinatesToSceneCoordinates(leftTower.getWidth()/2,
						leftTower.getHeight())[Constants.VERTEX_INDEX_X];
			}
		}
		
		// Reached only when no part has a score above zero, so the main tower's x serves as the
		// default.
		return (this.convertLocalCoordinatesToSceneCoordinates(getWidth()/2,
				leftTower.getHeight())[Constants.VERTEX_INDEX_X]); 
	}
	
	//returns a random y between 0 and the top of the main tower, or of the wall once the main tower is down
	public float getRandomY(){
		float castleTop;
		// The ceiling is the main tower's top-centre in scene coordinates while it stands,
		// otherwise the wall's top-centre.
		if(mainTowerConditionScore > 0)
			castleTop = this.convertLocalCoordinatesToSceneCoordinates(this.getWidth()/2,
					this.getHeight())[Constants.VERTEX_INDEX_Y];
		else
			castleTop = wall.convertLocalCoordinatesToSceneCoordinates(wall.getWidth()/2,
					wall.getHeight())[Constants.VERTEX_INDEX_Y];
		// nextFloat lies in [0, 1), so the result runs from 0 up to just below castleTop; for a
		// top at 300, a draw of 0.5 gives 150.
		return rand.nextFloat() * castleTop;
	}
	
	public float[] getEndPoint(){
		// Converts into scene coordinates the point on the left tower's bottom edge that lies one
		// right-tower width from its local origin.
		return leftTower.convertLocalCoordinatesToSceneCoordinates(rightTower.getWidth(), 0);
	}
	
	/**
	 * Maps each score to a damage frame in 10-point bands: above 90 is tile 0, above 80 is tile 1,
	 * and so on down to the last tile for the lowest band.
	 */
	private void redrawCastle(){
		// The side towers and the wall use ten frames, 0 to 9; a score of 35 falls in the above-30
		// band and shows tile 6, while 10, 0 and -10 all show tile 9.
		if(leftTowerConditionScore > 90){
			leftTower.setCurrentTileIndex(0);
		}else if(leftTowerConditionScore > 80){
			leftTower.setCurrentTileIndex(1);
		}else if(leftTowerConditionScore > 70){
			leftTower.setCurrentTileIndex(2);
		}else if(leftTowerConditionScore > 60){
			leftTower.setCurrentTileIndex(3);
		}else if(leftTowerConditionScore > 50){
			leftTower.setCurrentTileIndex(4);
		}else if(leftTowerConditionScore > 40){
			leftTower.setCurrentTileIndex(5);
		}else if(leftTowerConditionScore > 30){
			leftTower.setCurrentTileIndex(6);
		}else if(leftTowerConditionScore > 20){
			leftTower.setCurrentTileIndex(7);
		}else if(leftTowerConditionScore > 10){
			leftTower.setCurrentTileIndex(8);
		}else{
			leftTower.setCurrentTileIndex(9);
		}
		
		if(mainTowerConditionScore > 90){
			this.setCurrentTileIndex(0);
		}else if(mainTowerConditionScore > 80){
			this.setCurrentTileIndex(1);
		}else if(mainTowerConditionScore > 70){
			this.setCurrentTileIndex(2);
		}else if(mainTowerConditionScore > 60){
			this.setCurrentTileIndex(3);
		}else if(mainTowerConditionScore > 50){
			this.setCurrentTileIndex(4);
		}else if(mainTowerConditionScore > 40){
			this.setCurrentTileIndex(5);
		}else if(mainTowerConditionScore > 30){
			this.setCurrentTileIndex(6);
		}else if(mainTowerConditionScore > 20){
			this.setCurrentTileIndex(7);
		}else {
			this.setCurrentTileIndex(8);
		}
		
		if(wallConditionScore > 90){
			wall.setCurrentTileIndex(0);
		}else if(wallConditionScore > 80){
			wall.setCurrentTileIndex(1);
		}else if(wallConditionScore > 70){
			wall.setCurrentTileIndex(2);
		}else if(wallConditionScore > 60){
			wall.setCurrentTileIndex(3);
		}else if(wallConditionScore > 50){
			wall.setCurrentTileIndex(4);
		}else if(wallConditionScore > 40){
			wall.setCurrentTileIndex(5);
		}else if(wallConditionScore > 30){
			wall.setCurrentTileIndex(6);
		}else if(wallConditionScore > 20){
			wall.setCurrentTileIndex(7);
		}else if(wallConditionScore > 10){
			wall.setCurrentTileIndex(8);
		}else {
			wall.setCurrentTileIndex(9);
		}
		
		if(rightTowerConditionScore > 90){
			rightTower.setCurrentTileIndex(0);
		}else if(rightTowerConditionScore > 80){
			rightTower.setCurrentTileIndex(1);
		}else if(rightTowerConditionScore > 70){
			rightTower.setCurrentTileIndex(2);
		}else if(rightTowerConditionScore > 60){
			rightTower.setCurrentTileIndex(3);
		}else if(rightTowerConditionScore > 50){
			rightTower.setCurrentTileIndex(4);
		}else if(rightTowerConditionScore > 40){
			rightTower.setCurrentTileIndex(5);
		}else if(rightTowerConditionScore > 30){
			rightTower.setCurrentTileIndex(6);
		}else if(rightTowerConditionScore > 20){
			rightTower.setCurrentTileIndex(7);
		}else if(rightTowerConditionScore > 10){
			rightTower.setCurrentTileIndex(8);
		}else{
			rightTower.setCurrentTileIndex(9);
		}
		
		// Exact equality works because scores change only in whole steps of 10 from 100, so the
		// tenth hit on a part lands on 0. While a part sits at 0, every redraw, from a hit on any
		// part, queues this again; the next hit on that part clamps it to -10 and stops the match.
		if(leftTowerConditionScore == 0){
			// The body change is posted to the update thread, and the loop spins until the physics
			// world is unlocked, since Box2D does not allow bodies to be changed during a step.
			// Deactivating takes the tower out of collisions, and setIgnoreUpdate stops the
			// sprite's own updates.
			scene.getEngine().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					while(scene.getPhysicsWorld().isLocked());
					if(phyLeftTower != null){
						phyLeftTower.setActive(false);
						phyLeftTower.setAwake(false);
					}
					leftTower.setIgnoreUpdate(true);
				}
			});
		}
		if(rightTowerConditionScore == 0){
			scene.getEngine().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					while(scene.getPhysicsWorld().isLocked());
					if(phyRightTower != null){
						phyRightTower.setActive(false);
						phyRightTower.setAwake(false);
					}
					rightTower.setIgnoreUpdate(true);
				}
			});
		}
		if(mainTowerConditionScore == 0){
			scene.getEngine().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					while(scene.getPhysicsWorld().isLocked());
					if(phyMainTower != null){
						phyMainTower.setActive(false);
						phyMainTower.setAwake(false);
					}
					// Castle.this is needed because a bare this inside the anonymous Runnable
					// would refer to the Runnable.
					Castle.this.setIgnoreUpdate(true);
				}
			});
		}
		if(wallConditionScore == 0){
			scene.getEngine().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					while(scene.getPhysicsWorld().isLocked());
					if(phyWall != null){
						phyWall.setActive(false);
						phyWall.setAwake(false);
					}
					wall.setIgnoreUpdate(true);
				}
			});
		}
	}
	
	/**
	 * Top-centre of the main tower in scene coordinates, 5 units below its edge.
	 */
	public float[] getCastleTop(){
		return this.convertLocalCoordinatesToSceneCoordinates(this.getWidth()/2,
				this.getHeight()-5);
	}
	
	/**
	 * Top-centre of the wall in scene coordinates, the same point getRandomY uses as its ceiling
	 * once the main tower is down.
	 */
	public float[] getWallTop(){
		return wall.convertLocalCoordinatesToSceneCoordinates(wall.getWidth()/2,
				wall.getHeight());
	}
	
	/**
	 * castlePart is compared against the four UserData names; any other string changes no score
	 * but still redraws and reports health.
	 */
	public void castleAttacked(String castlePart, String attacker){
		if(castlePart.equals("CastleLeftTower")){
			leftTowerConditionScore -= 10;
		}else if(castlePart.equals("CastleMainTower")){
			mainTowerConditionScore -= 10;
		}else if(castlePart.equals("CastleWall")){
			wallConditionScore -= 10;
		}else if(castlePart.equals("CastleRightTower")){
			rightTowerConditionScore -= 10;
		}
		
		// Clamping at -10 keeps the scores, and so the reported average, from sinking further with
		// repeated hits on a fallen part.
		if(leftTowerConditionScore <= -10){
			leftTowerConditionScore  = -10;
		}
		if(mainTowerConditionScore <= -10){
			mainTowerConditionScore  = -10;
		}
		if(rightTowerConditionScore <= -10){
			rightTowerConditionScore  = -10;
		}
		if(wallConditionScore <= -10){
			wallConditionScore  = -10;
		}
		redrawCastle();
		// The game ends only when every one of the four scores is at or below zero.
		if(leftTowerConditionScore <= 0 && mainTowerConditionScore <= 0
				&& wallConditionScore <= 0 && rightTowerConditionScore <= 0){
			// Hits arrive during the physics step, and gameOver removes bodies, so it runs on
			// the update thread after the step.
			scene.getEngine().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					scene.gameOver();
				}
			});
		}
		// The reported health is the plain mean of the four scores, so it can go below zero; left
		// 0, main 50, wall 100 and right -10 give 140 / 4 = 35.
		scene.updateCastleHealth((leftTowerConditionScore + mainTowerConditionScore
				+ wallConditionScore + rightTowerConditionScore)/4);
	}
	
	/**
	 * Each part is torn down in the same order: unregister the connector so it no longer reads the
	 * body, deactivate and destroy the body, then ask the scene to detach the sprite. The null
	 * checks let the method skip any piece that is absent. The bomb shield is not touched here;
	 * removeBombShield handles it.
	 */
	public void remove(){
		if(phyLeftTowerConnector != null){
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyLeftTowerConnector);
		}
		if(phyLeftTower != null){
			phyLeftTower.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyLeftTower);
		}
		scene.detachChild(leftTower);
		
		if(phyRightTowerConnector != null){
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyRightTowerConnector);
		}
		if(phyRightTower != null){
			phyRightTower.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyRightTower);
		}
		scene.detachChild(rightTower);
		
		if(phyMainTowerConnector != null){
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyMainTowerConnector);
		}
		if(phyMainTower != null){
			phyMainTower.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyMainTower);
		}
		scene.detachChild(this);
		
		if(phyWallConnector != null){
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyWallConnector);
		}
		if(phyWall != null){
			phyWall.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyWall);
		}
		scene.detachChild(wall);		
		
	}

	public boolean isBombShieldEnabled(){
		return (bombShield != null && phyBombShield != null && phyBombShieldConnector != null);
	}
	
	public void enableBombShield(){
		// Runs only when no shield exists, so repeated calls do not stack shields.
		if(bombShield == null && phyBombShield == null && phyBombShieldConnector == null){
			// Placed at the main tower's horizontal centre, 100 units beyond its top, in scene
			// coordinates because the sprite goes on a scene layer rather than on the castle.
			float[] location = this.convertLocalCoordinatesToSceneCoordinates(this.getWidth()/2, this.getHeight() + 100);
			bombShield = new Sprite(location[Constants.VERTEX_INDEX_X],
					 location[Constants.VERTEX_INDEX_Y],
					 ResourceManager.getInstance().mBombShieldTextureRegion,
					 scene.getVertexBufferObjectManager());
			//shield is attached to the scene's layer 1; its static body is not moved by physics forces
			scene.getChildByIndex(scene.GAME_LAYER1).attachChild(bombShield);
			
			// Uses the FIXTURE_FRIEND_MISSILE_INTERCEPTOR fixture rather than the castle parts'
			// one, and its UserData tag "BombShield" matches none of the names castleAttacked
			// checks.
			phyBombShield = PhysicsFactory.createBoxBody(scene.getPhysicsWorld(), bombShield,
					BodyDef.BodyType.StaticBody, ResourceManager.FIXTURE_FRIEND_MISSILE_INTERCEPTOR);			
			phyBombShield.setUserData(new UserData("Ally","BombShield", bombShield));
			phyBombShieldConnector = new PhysicsConnector(bombShield, phyBombShield, false, false);
			scene.getPhysicsWorld().registerPhysicsConnector(phyBombShieldConnector);
		}		
	}
	
	public void removeBombShield(){
		if(bombShield != null && phyBombShield != null && phyBombShieldConnector != null){
			// Unregisters the connector before destroying the body, then detaches the sprite from
			// the same layer it was added to; nulling all three afterwards lets enableBombShield
			// build a new shield.
			scene.getPhysicsWorld().unregisterPhysicsConnector(phyBombShieldConnector);
			phyBombShield.setActive(false);
			scene.getPhysicsWorld().destroyBody(phyBombShield);
			scene.getChildByIndex(scene.GAME_LAYER1).detachChild(bombShield);
			bombShield = null;
			phyBombShield = null;
			phyBombShieldConnector = null;
		}
	}
}
