package com.fenranor.military;

import com.fenranor.GameActivity;
import com.fenranor.common.ResourceManager;
import com.fenranor.defense.Defense;
import com.fenranor.scene.GameScene;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

/****************************************************************
 * Military: handle creation and removals of enemies and assets
 *****************************************************************/

public class Military {
	private static GameScene scene;
	
	/**
	 * Set only by initialise and cleared by shutdown, so getInstance returns null before the first
	 * initialise and after a shutdown.
	 */
	private static Military INSTANCE = null;
	private Thread bomberThread, fighterThread, copterThread;
	/**
	 * Spawn intervals in milliseconds, read at every loop pass, so changes from updateTimer apply
	 * from the next sleep.
	 */
	private int bomberDelay = 1000;		
	private int fighterDelay = 3000;			
	private int copterDelay = 7000; 
	private int soldierDelay = 7000;
	/**
	 * When true, two bombers in three carry a parachute; alwaysEnableParachute makes every bomber
	 * carry one.
	 */
	private boolean enableParachute = false;
	private boolean alwaysEnableParachute = false;
	private Random militaryRandom = new Random();
	private boolean isGameRunning = true;
	private boolean isPaused = false;
	
	// Military constructor
	private Military() {
		enableParachute = false;
	}
	
	// Singleton
	public static void initialise(GameScene g) {
		scene = g;
		// Each call replaces the previous instance without stopping its spawn threads, so shutdown
		// should run first.
		INSTANCE = new Military();
	}
	
	public static Military getInstance() {
		return INSTANCE;
	}
	
	
	private float getBomberRandomHeight() {
		// Bombers fly in the top quarter of a 720 high screen: 540 up to 720.
		return 0.75f *GameActivity.CAMERA_HEIGHT + (militaryRandom.nextFloat() * GameActivity.CAMERA_HEIGHT/4f);
	}
	
	private float getFighterRandomHeight() {
		// Fighters fly in the band from 360 up to 540.
		return 0.5f *GameActivity.CAMERA_HEIGHT + (militaryRandom.nextFloat() * GameActivity.CAMERA_HEIGHT/4f);
	}
	
	private float getCopterRandomHeight() {
		// Copters fly in the band from 240 up to 600.
		return GameActivity.CAMERA_HEIGHT/3f + (militaryRandom.nextFloat() * GameActivity.CAMERA_HEIGHT/2f);
	}
	
	/******************************************************************************
	 * periodic method to place a new bomber in the scene in 
	 * a random altitude
	 *******************************************************************************/
	private void createBomber() {
		// The sleep runs off the engine thread, and the spawn itself is posted to the update
		// thread, which owns the scene and physics world.
		bomberThread = new Thread() {
			@Override
		    public void run() {
		        while(isGameRunning) {
			        try {
			            Thread.sleep(bomberDelay);
			        } catch (InterruptedException e) {
			        }
			        // The pause check sits here before posting and again inside the posted
			        // runnable, as in the other spawners, so a pause or shutdown in between spawns
			        // nothing.
			        if(!isPaused) {
			        	scene.getEngine().runOnUpdateThread(new Runnable() {
			        		public void run() {
			        			if(isPaused)
			        				return;
			        			if(alwaysEnableParachute)
			        				Bomber.createBomber(GameActivity.CAMERA_WIDTH, getBomberRandomHeight(), true, scene); 
			        			else if(enableParachute) {
			        				// nextInt(10) gives 0 to 9, and 0, 3, 6 and 9 pass, so four
			        				// values in ten; the flag is passed as the bomber's third
			        				// argument.
			        				boolean throwParachute = (militaryRandom.nextInt(10)%3) == 0;	// generate with 1/3
			        				Bomber.createBomber(GameActivity.CAMERA_WIDTH, getBomberRandomHeight(), throwParachute, scene);
			        			}
			        			else
			        				Bomber.createBomber(GameActivity.CAMERA_WIDTH, getBomberRandomHeight(), false, scene);
			        		}
			        	});
			        }
		        }
		    }
		};
		bomberThread.start();
	}
	
	private void createFighter() {		
		fighterThread = new Thread() {
			@Override
		    public void run() {
		        while(isGameRunning) {
			        try {
			            Thread.sleep(fighterDelay);
			        } catch (InterruptedException e) {
			        }
			        scene.getEngine().runOnUpdateThread(new Runnable() {
		        		public void run() {
		        			if(!isPaused)
		        				Fighter.createFighter(GameActivity.CAMERA_WIDTH, getFighterRandomHeight(), scene); 
		        		}
		        	});
		        }
		    }
		};
		fighterThread.start();
	}
	
	private void createCopter() {		
		copterThread = new Thread() {
			@Override
		    public void run() {
		        while(isGameRunning) {
			        try {
			            Thread.sleep(copterDelay);
			        } catch (InterruptedException e) {
			        }
			        scene.getEngine().runOnUpdateThread(new Runnable() {
		        		public void run() {
		        			if(!isPaused)
		        				Copter.createCopter(GameActivity.CAMERA_WIDTH, getCopterRandomHeight(), scene); 
		        		}
		        	});
		        }
		    }
		};
		copterThread.start();
	}
	
	private void createSoldiers() {
		// The soldier spawner is stored in copterThread, replacing any copter thread reference, so
		// pause and shutdown reach only whichever thread was started last.
		copterThread = new Thread() {
			@Override
		    public void run() {
		        while(isGameRunning) {
			        try {
			            Thread.sleep(soldierDelay);
			        } catch (InterruptedException e) {
			        }
			        scene.getEngine().runOnUpdateThread(new Runnable() {
		        		public void run() {
		        			if(!isPaused)
		        				// Raised by half its height so the soldier stands on the ground.
		        				Soldier.createSoldier(GameActivity.CAMERA_WIDTH, scene.getGroundHeight()
		        						+ ResourceManager.getInstance().mSoldierTextureRegion.getHeight() / 2, scene); 
		        		}
		        	});
		        }
		    }
		};
		copterThread.start();
	}
	
	/**************************************************************
	* Return a random point of the castle to be used as target 
	* for a new missile
	* 
	* @return the random X or Y position on the castle
	***************************************************************/
	public float getCastleRandomX() {
		// Missile targets come from Defense, so Defense must be initialised before missiles are
		// aimed.
		return Defense.getInstance().getCastleRandomX();
	}
	public float getCastleRandomY() {
		return Defense.getInstance().getCastleRandomY();
	}
	
	// Pause the game military
	public void pause() {
		// Pause bombers, fighters and copters creations
		isPaused = true;
		
		// Wake up the sleeping threads
		if(bomberThread != null)
			bomberThread.interrupt();
		
		// An interrupt cuts the sleep short; the loop then sees isPaused and posts nothing.
		if(fighterThread != null)
			fighterThread.interrupt();
		
		if(copterThread != null)
			copterThread.interrupt();
		
		// Pause copters and soldiers
		Copter.pauseCopters();
		Soldier.pauseSoldiers();
	}
	
	// Resume the game military
	public void resume() {
		isPaused = false;
		Copter.resumeCopters();
		Soldier.resumeSoldiers();
	}
	
	/**************************************************************
	 * Shutdown method to kill all threads and free all resources
	 **************************************************************/
	public void shutdown() {
		// Makes a second call harmless once the first has cleared the instance.
		if(INSTANCE == null) return;
		
		// Both flags are set before the interrupts so woken threads leave their loops instead of
		// spawning again.
		isGameRunning = false;
		isPaused = true;
		
		try {
			// Stop bomber creation
			if(bomberThread != null) {
				bomberThread.interrupt();
				// Waiting here ensures no spawn is posted after the removeAll calls below clear
				// the pools.
				bomberThread.join();
				bomberThread = null;
			}
			// Stop fighter creation
			if(fighterThread != null) {
				fighterThread.interrupt();
				fighterThread.join();
				fighterThread = null;
			}
			// Stop copter creation
			if(copterThread != null) {
				copterThread.interrupt();
				copterThread.join();
				copterThread = null;
			}
		} catch(InterruptedException ex) {
		}
		// Remove all child entities and stop their own handlers
		Bomber.removeAll(scene);
		Fighter.removeAll(scene);
		Copter.removeAll(scene);
		Bomb.removeAll(scene);
		Missile.removeAll(scene);
		Parachute.removeAll(scene);
		Soldier.removeAll(scene);
		// Further calls through an old reference fall through the guard above only for the
		// returned instance, not this one.
		INSTANCE = null;
	}
	
	/******************************************************
	 * Method to increase military strength as time passes
	 * 
	 * @parameter gameTimeElapsed - time elapsed in seconds
	 *******************************************************/
	public void updateTimer(long gameTimeElapsed) {
		// Increase military strength as time passes
		if(gameTimeElapsed == 1) {
			// start Bombers
			createBomber();
		}
		else if(gameTimeElapsed == 10) {
			// start Fighters
			createFighter();
		}			
		else if(gameTimeElapsed == 30) {
			// start Copters
			createCopter();
		}
		else if(gameTimeElapsed == 45) {
			// start Parachutes
			enableParachute = true;
			// Once parachutes appear, bombers are spawned half as often, then back to 1000 at 240
			// s.
			bomberDelay = 2000;
		}
		else if(gameTimeElapsed == 60)
			createSoldiers();
		else if(gameTimeElapsed == 90)
			Fighter.setFighterSpeed(Fighter.SPEED_MEDIUM);
		else if(gameTimeElapsed == 105)
			fighterDelay = 2000;
		else if(gameTimeElapsed == 120) {
			soldierDelay = 5000;
			Missile.setMissileSpeed(Missile.SPEED_MEDIUM);
		}
		else if(gameTimeElapsed == 135)
			copterDelay = 5000;
		else if(gameTimeElapsed == 150)
			Fighter.setFighterSpeed(Fighter.SPEED_HIGH);
		else if(gameTimeElapsed == 165)
			copterDelay = 3000;
		else if(gameTimeElapsed == 180)
			soldierDelay = 3000;
		else if(gameTimeElapsed == 210)
			Missile.setMissileSpeed(Missile.SPEED_HIGH);
		else if(gameTimeElapsed == 240)
			bomberDelay = 1000;
		else if(gameTimeElapsed == 270) {
			fighterDelay = 1000;
		}
		else if(gameTimeElapsed == 300)
			soldierDelay = 2000;
		else if(gameTimeElapsed == 330)
			copterDelay = 2000;
		else if(gameTimeElapsed == 360) {
			// Full on attack ...
			soldierDelay = 1000;
			copterDelay = 1000;
			alwaysEnableParachute = true;
		}
	}
	
	/**************************************************************************************
	 * Convert a parachute into a soldier: the parachute is removed and a 
	 * soldier is generated at its position
	 * @parameter entity - the parachute entity
	 * 
	 **************************************************************************************/
	public void convertParachuteToSoldier(final IEntity entity) {
		scene.getEngine().runOnUpdateThread(new Runnable() {
			public void run() {
				// Runs on the update thread; the soldier is placed half the parachute's width
				// below its position.
				Soldier.createSoldier(entity.getX(), entity.getY() - entity.getWidth() / 2, scene);
			}
		});
		
		// Remove the parachute from Scene
		scene.getEngine().registerUpdateHandler(new TimerHandler(0.05f, false, new ITimerCallback() {                     
		// Removal is delayed 0.05 s so the soldier is created before the parachute goes; entity
		// must be a Parachute or this cast fails.
		public void onTimePassed(final TimerHandler pTimerHandler) {  
		((Parachute)entity).remove(); 
		} 
		}));
	}
	
	/**************************************************************************************
	 * Get the next aircraft available to the covering algorithm
	 * 
	 * @return entity - the next aircraft (Copter, Fighter, Bomber as priority) to cover
	 * missile location
	 **************************************************************************************/
	public Entity getNextAircraftLocation() {
		Entity entity;
		entity = Copter.getAircraftLocation();
		// Priority order is copter, then fighter, then bomber; null only when none is available.
		if(entity == null) {
			entity = Fighter.getAircraftLocation();
			if(entity == null) {
				entity = Bomber.getAircraftLocation();
			}
		}
		return entity;
	}
	
	/**************************************************************************************
	 * Get the next missile available to the interception algorithm
	 * 
	 * @return entity - the next missile coming to the castle to be intercepted
	 **************************************************************************************/
	public Entity getNextMissile() {
		return Missile.getNextMissile();
	}
	
	/**************************************************************************************
	 * Check the next soldier available to the interception algorithm
	 * 
	 * @return the result of Soldier.getNextSoldier()
	 **************************************************************************************/
	public boolean getNextSoldier() {
		return Soldier.getNextSoldier();
	}
}
