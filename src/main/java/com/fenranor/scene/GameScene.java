/*
 * Runs one round of the game: it builds a Box2D world, a HUD and four empty child entities, then
 * sets up the Nature, Defense and Military singletons. Defense and Military stay paused until an
 * optional two-page tutorial and a countdown finish. While play runs, a repeating one-second timer
 * drives the clock display and passes elapsed seconds to Military. Box2D contact callbacks route
 * ally–enemy and ground hits to removals, explosions, score updates and castle reports to Defense.
 * The flags isGameRunning and isPaused decide what pausing, resuming, the back key and the end of
 * a countdown do. Game over freezes play, shows a tally, and may ask for a high-score name on the
 * Android UI thread.
 */
package com.fenranor.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.fenranor.common.DBManager;
import com.fenranor.common.Explosion;
import com.fenranor.common.Nature;
import com.fenranor.common.RemovableEntity;
import com.fenranor.common.ResourceManager;
import com.fenranor.common.SoundManager;
import com.fenranor.common.UserData;
import com.fenranor.defense.Defense;
import com.fenranor.military.Military;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

/**
 * The scene is its own ITimerCallback: gameTimer calls onTimePassed here, which advances the game
 * clock.
 */
public class GameScene extends BaseScene implements ITimerCallback{

    /**
     * Created in createPhysics and registered as an update handler, so it only steps while this
     * scene's updates run.
     */
    private PhysicsWorld physicsWorld;
    public final int GAME_LAYER0 = 0, GAME_LAYER1 = 1, GAME_LAYER2 = 2, GAME_LAYER3 = 3;
    private HealthBar healthBar;
    private CameraScene readyScene;
    private HUD gameHUD;
    private Text scoreText, timerText, percentText;
    /**
     * gameTimeElapsed counts whole seconds of play. The score field holds only kill points;
     * gameOver adds the time bonus to it. The kill counters exist only for the game-over tally.
     */
    private long gameTimeElapsed, score, soldierCount, bombCount, missileCount, fighterCount, bomberCount, copterCount;
    /**
     * isGameRunning is true from startGame until gameOver or disposeScene. isPaused is set by
     * pauseGame and tells the end of the countdown to resume play instead of starting a new game.
     */
    private boolean isPaused, isGameRunning;
    /**
     * Non-null only while a countdown is ticking; onBackKeyPressed uses that to know whether a
     * countdown has to be cancelled.
     */
    private TimerHandler getReadyTimer;
    private final boolean TESTING = false;
    private CustomTimerHandler gameTimer;

    /**
     * The order of these calls matters. The physics world must exist before the contact listener
     * is set on it, and gameHUD must exist before it is passed to Defense.initialise.
     */
    public  void createScene() {
        createBackground();
        createPhysics();
        createContactListener();
        createHUD();
        // Four empty entities take child indices 0 to 3, the same values as the GAME_LAYER
        // constants. They are attached before Nature and the other singletons add anything to this
        // scene.
        attachChild(new Entity());
        attachChild(new Entity());
        attachChild(new Entity());
        attachChild(new Entity());
        Nature.createNature(this);

        Defense.initialise(this, gameHUD);
        Military.initialise(this);

        // Both are paused as soon as they exist, so nothing moves or fires until startGame resumes
        // them at the end of the countdown.
        Defense.getInstance().pause();
        Military.getInstance().pause();

        // The tutorial's Ok button opens the ready countdown itself, so either branch ends in
        // showReadyScene.
        if(DBManager.getInstance().showTutorial()){
            showTutorialScene();
        }else{
            showReadyScene();
        }

        SoundManager.getInstance().reduceBackgroundMusic();

    }

    /**
     * Reached only from the end of the countdown when isPaused is false. Because the counters are
     * reset here rather than in createScene, each new game starts from zero.
     */
    private void startGame() {
        //start updating the game
        isGameRunning = true;
        isPaused = false;
        gameTimeElapsed = 0;
        enableHUD();
        //resume defense and military
        Defense.getInstance().resume();
        Military.getInstance().resume();

        //initialise score etc
        soldierCount=0;
        bombCount = 0;
        missileCount = 0;
        fighterCount = 0;
        copterCount =0;
        bomberCount = 0;
        score = 0;
        //enable timers
        startTimer();

    }

    /**
     * Each call builds and registers a fresh handler. It has interval 1 and repeat set, with this
     * scene as the callback, and pauseGame and doResumeGame pause and resume it.
     */
    private void startTimer() {
        gameTimer = new CustomTimerHandler(1, true, this);
        registerUpdateHandler(gameTimer);
    }

    /**
     * Called by both gameOver and disposeScene. After a game over the handler is already gone, so
     * the second call has nothing left to remove.
     */
    private void stopTimer() {
        unregisterUpdateHandler(gameTimer);
    }

    /**
     * The countdown shows "3" at first. Each one-second tick then shows the count and lowers it:
     * 2, 1, then 0. On the fourth tick count is -1, so the countdown closes and play starts about
     * four seconds after "3" appeared.
     */
    private void showReadyScene() {
        readyScene = new CameraScene(camera);
        Text readyText = new Text(640, 360, ResourceManager.getInstance().kaushan,"Get Ready",vbom);
        final Text counterText = new Text(640, 360 - readyText.getHeight()/2 - 25, ResourceManager.getInstance().kaushan,"3", vbom);
        readyScene.attachChild(readyText);
        readyScene.attachChild(counterText);
        readyScene.setBackgroundEnabled(false);
        // AndEngine's setChildScene flags here make drawing non-modal and updates and touch modal.
        // Modal updates stop this scene's own handlers, the physics world and gameTimer, while the
        // countdown shows. That is why the countdown timer is registered on the engine instead of
        // on the scene.
        setChildScene(readyScene,false,true,true);
        getReadyTimer  = new TimerHandler(1,true,new ITimerCallback() {
            int count = 2;
            public void onTimePassed(TimerHandler pTimerHandler) {
                        if(count>=0){
                            counterText.setText(""+count);
                            count--;
                        }else{
                            // Turning off auto-reset, unregistering and nulling the field together
                            // stop any further ticks and tell onBackKeyPressed that nothing is
                            // pending.
                            getReadyTimer.setAutoReset(false);
                            getEngine().unregisterUpdateHandler(getReadyTimer);
                            getReadyTimer = null;
                            clearChildScene();
                            // A countdown shown by resumeGame leaves isPaused true, so it resumes
                            // the existing game instead of resetting scores and restarting the
                            // timer.
                            if(isPaused)
                                doResumeGame();
                            else
                                startGame();
                        }

            }
        });
        getEngine().registerUpdateHandler(getReadyTimer);

    }

    /**
     * Shows two pages in turn, with only one button registered as a touch area at a time. Next
     * swaps page one for page two, and Ok closes the tutorial, frees its resources and starts the
     * countdown.
     */
    private void showTutorialScene(){
        ResourceManager.getInstance().loadTutorialResources();
        final CameraScene tutScene = new CameraScene(camera);
        final Sprite tut1 = new Sprite(640,360, ResourceManager.getInstance().tutScene1,vbom);
        final Sprite tut2 = new Sprite(640,360, ResourceManager.getInstance().tutScene2,vbom);
        // Each button sits 40 units above the bottom edge of its page sprite. For a page 600 high
        // centred at 360, that gives 360 - 300 + 40 = 100.
        final ButtonSprite nextBtn = new ButtonSprite(640, 360 - ResourceManager.getInstance().tutScene1.getHeight()/2 +40, ResourceManager.getInstance().tutNext,vbom);
        final ButtonSprite okBtn = new ButtonSprite(640, 360 - ResourceManager.getInstance().tutScene2.getHeight()/2 +40, ResourceManager.getInstance().tutOk,vbom);

        tutScene.registerTouchArea(nextBtn);

        nextBtn.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                tut1.detachSelf();
                tut1.dispose();
                tutScene.unregisterTouchArea(nextBtn);
                nextBtn.detachSelf();
                nextBtn.dispose();
                tutScene.attachChild(tut2);
                tutScene.attachChild(okBtn);
                tutScene.registerTouchArea(okBtn);
            }
        });

        okBtn.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                tut2.detachSelf();
                tut2.dispose();
                tutScene.unregisterTouchArea(okBtn);
                okBtn.detachSelf();
                okBtn.dispose();
                clearChildScene();
                // Tutorial textures are unloaded only after both pages and buttons have been
                // detached and disposed.
                ResourceManager.getInstance().unloadTutorialResources();
                showReadyScene();
            }
        });

        tutScene.attachChild(tut1);
        tutScene.attachChild(nextBtn);
        tutScene.setBackgroundEnabled(false);
        setChildScene(tutScene,false,true,true);
    }

    /**
     * Any pending countdown is cancelled first, so it cannot start or resume play after leaving.
     * During the tutorial, the first countdown or after a game over, isGameRunning is false and
     * the menu loads. During play, or during a resume countdown, SceneManager's pause is called
     * instead.
     */
    public void onBackKeyPressed() {
        disableHUD();
        if(getReadyTimer!=null){
            getReadyTimer.setAutoReset(false);
            getEngine().unregisterUpdateHandler(getReadyTimer);
            getReadyTimer = null;
        }
        if(isGameRunning){
            SceneManager.getInstance().pause();
        }else{
            SceneManager.getInstance().loadMenuScene();
        }
    }

    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_GAME;
    }

    /**
     * The HUD is detached from the camera and the camera is re-centred at (640, 360). Each
     * singleton is shut down only if its instance exists.
     */
    public void disposeScene() {
        isGameRunning = false;
        stopTimer();
        gameHUD.setCamera(null);
        camera.setHUD(null);
        camera.setCenter(640,360);
        if(Defense.getInstance() != null) Defense.getInstance().shutdown();
        if(Military.getInstance() != null) Military.getInstance().shutdown();
        if(Nature.getInstance() != null) Nature.getInstance().dispose(this);

    }

    /**
     * The guard makes repeated calls, and calls made before start or after game over, do nothing.
     */
    public void pauseGame(){
        if(!isPaused && isGameRunning){
            isPaused = true;
            gameTimer.pause();
            Military.getInstance().pause();
            Defense.getInstance().pause();
        }
    }

    /**
     * isPaused stays true here on purpose. The countdown's final tick reads it and calls
     * doResumeGame, which does the actual unpausing.
     */
    public void resumeGame(){
        if(isPaused && isGameRunning){
            enableHUD();
            showReadyScene();
        }
    }

    /**
     * Restores everything pauseGame stopped and also re-enables the HUD and lowers the background
     * music. The same guard makes a second call do nothing.
     */
    public void doResumeGame(){
        if(isPaused && isGameRunning){
            isPaused = false;
            gameTimer.resume();
            enableHUD();
            SoundManager.getInstance().reduceBackgroundMusic();
            Military.getInstance().resume();
            Defense.getInstance().resume();
        }
    }

    private void createBackground() {
        setBackground(new Background(Color.WHITE));
    }

    /**
     * The camera's HUD is cleared even when gameHUD is null, so disableHUD is safe to call before
     * createHUD.
     */
    public void disableHUD(){
        if(gameHUD!=null)
            gameHUD.setVisible(false);
        camera.setHUD(null);
    }

    public void enableHUD(){
        if(gameHUD!=null)
            gameHUD.setVisible(true);
        camera.setHUD(gameHUD);
    }

    /**
     * Touch-area binding keeps sending move events to the HUD control that got the ACTION_DOWN,
     * even after the finger leaves its bounds.
     */
    private void createHUD() {
        gameHUD = new HUD();
        gameHUD.setTouchAreaBindingOnActionDownEnabled(true);
        gameHUD.setTouchAreaBindingOnActionMoveEnabled(true);

        // AndEngine fixes a Text's character capacity from its first string. The 17-character
        // placeholder leaves room for "Score: " plus ten digits before setText is cut short.
        scoreText   = new Text(20, 660, ResourceManager.getInstance().kaushan,"Score: 0123456789", vbom);
        // A bottom-left anchor makes the text grow rightward from (20, 660) as the score gets
        // longer.
        scoreText.setAnchorCenter(0.0F, 0.0F);
        scoreText.setText("Score: 0");
        scoreText.setAlpha(0.85f);
        scoreText.setScale(0.75f);
        gameHUD.attachChild(scoreText);

        // The nine-character placeholder reserves room for three-digit hours, although "00:00:00"
        // is shown first.
        timerText   = new Text(1080, 660, ResourceManager.getInstance().kaushan,"000:00:00", vbom);
        timerText.setAnchorCenter(0.0F, 0.0F);
        timerText.setText("00:00:00");
        timerText.setAlpha(0.85f);
        timerText.setScale(0.75f);
        gameHUD.attachChild(timerText);

        Text txt = new Text(520, 685, ResourceManager.getInstance().kaushan,"Tower Health:", vbom);
        txt.setScale(0.5f);
        txt.setAlpha(0.85f);
        gameHUD.attachChild(txt);

        healthBar = new HealthBar(700, 685, this,gameHUD);
        healthBar.setHealth(100f);

        // "100%" fixes the capacity at four characters, the longest value updateCastleHealth
        // produces for health from 0 to 100.
        percentText = new Text(640 +healthBar.getWidth() , 685, ResourceManager.getInstance().kaushan,"100%", vbom);
        percentText.setScale(0.5f);
        percentText.setAlpha(0.85f);
        gameHUD.attachChild(percentText);

        camera.setHUD(gameHUD);


    }

    /**
     * The fraction is truncated for the label only, so 57.9 shows "57%" while the bar gets 57.9.
     */
    public void updateCastleHealth(float castleHealth){
        percentText.setText((int)(castleHealth) + "%");
        healthBar.setHealth( castleHealth );
    }

    /**
     * The local score shadows the field. A name not listed here adds 0 points, shows "+0" and
     * bumps no counter. Parachute kills are counted with soldiers.
     */
    private void updateScore(String entity,final float pX, final float pY) {
        float score = 0;
        if(entity.equals("Bomber")){
            bomberCount++;
            score = 50F;
        }else if(entity.equals("Fighter")){
            fighterCount++;
            score = 100F;
        }else if(entity.equals("Copter")){
            copterCount++;
            score = 100F;
        }else if(entity.equals("Missile")){
            missileCount++;
            score = 200F;
        }else if(entity.equals("Bomb")){
            bombCount++;
            score = 200F;
        }else if(entity.equals("Soldier")){
            soldierCount++;
            score = 100F;
        }else if(entity.equals("Parachute")){
            soldierCount++;
            score = 100F;
        }
        this.score += score;
        String scoreTxt = "+"+ score;
        // The float becomes text such as "+200.0", so cutting at the '.' leaves "+200".
        scoreTxt = scoreTxt.substring(0,scoreTxt.indexOf('.'));
        scoreText.setText("Score: " + this.score );
        final Text txt = new Text(pX, pY,ResourceManager.getInstance().kaushan,scoreTxt, vbom);
        txt.setScale(0.5f);
        // A one-shot timer on the scene removes the popup one second later and unregisters itself.
        // Because it is on the scene, it also stops while a modal child scene is showing.
        registerUpdateHandler(new TimerHandler(1, false, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                unregisterUpdateHandler(pTimerHandler);
                detachChild(txt);
                txt.dispose();
            }
        }));
        attachChild(txt);

    }

    /**
     * The seconds are split into hours, minutes and seconds; for example, 3725 becomes 1, 2 and 5,
     * shown as "01:02:05".
     */
    private void updateTime(long gameTimeElapsed) {
        int hour = (int) gameTimeElapsed /(60*60);
        int min = (int) (gameTimeElapsed % (60*60)) / 60;
        int sec = (int) gameTimeElapsed %  60;
        timerText.setText( String.format("%02d:%02d:%02d",hour,min,sec));

    }

    private void createPhysics() {
        // The world takes 60 fixed steps per second with gravity of 17 pointing down the y axis,
        // and the last argument turns body sleeping off.
        physicsWorld = new FixedStepPhysicsWorld(60,new Vector2(0, -17), false);
        registerUpdateHandler(physicsWorld);
    }

    /**
     * Replaces the game-over child scene. The names and values from DBManager are read as parallel
     * arrays indexed together, and the rows are listed 30 units apart going down from y = 400.
     */
    private void showHighScore(){
        final CameraScene highScoreScene = new CameraScene(camera);
        highScoreScene.setBackgroundEnabled(false);
        Sprite background = new Sprite(640, 360, ResourceManager.getInstance().mGameOverTextureRegion,vbom);
        highScoreScene.attachChild(background);
        final String[] name = DBManager.getInstance().getHighScoreNames();
        long[] score = DBManager.getInstance().getHighScoreValue();

        Text txt = new Text(640, 460, ResourceManager.getInstance().kaushan, "High Scores", vbom);
        highScoreScene.attachChild(txt);

        float pX =640, pY = 400f;
        for(int i=0;i<name.length;i++){
            Text txt1 = new Text(pX,pY,ResourceManager.getInstance().mvboli,name[i] + "\t-\t" + score[i], vbom);
            txt1.setScale(0.6f);
            highScoreScene.attachChild(txt1);
            pY-=30;
        }

        // The button acts on ACTION_UP and then passes the event to super, so its pressed state
        // still updates.
        final ButtonSprite playAgain = new ButtonSprite(640,225,ResourceManager.getInstance().mPlayAgainTextureRegion,vbom){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionUp())
                    SceneManager.getInstance().restartGameScene();
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        playAgain.setScale(0.7f);
        highScoreScene.attachChild(playAgain);
        highScoreScene.registerTouchArea(playAgain);
        setChildScene(highScoreScene);
    }

    public void gameOver() {
        // Every hit on a fallen castle in the same physics step asks for game over again.
        if(!isGameRunning)
            return;
        isGameRunning = false;
        stopTimer();
        disableHUD();
        // Military is shut down, but Defense is only disabled here; disposeScene later shuts both
        // down. Defense stops first, because its threads ask Military for targets.
        Defense.getInstance().disable();
        Military.getInstance().shutdown();
        CameraScene gameOverScene = new CameraScene(camera);
        gameOverScene.setBackgroundEnabled(false);
        // Each second played is worth 10 points; a kill score of 1500 after 90 seconds gives 1500
        // + 900 = 2400.
        final long totalScore = score + gameTimeElapsed*10;
        Sprite background = new Sprite(640, 360, ResourceManager.getInstance().mGameOverTextureRegion,vbom);
        gameOverScene.attachChild(background);
        Text txt = new Text(640,510,ResourceManager.getInstance().mvboli,"Game Over", vbom);
        gameOverScene.attachChild(txt);
        Text txt1 = new Text(530,460,ResourceManager.getInstance().mvboli,"Bombers: " + bomberCount, vbom);
        txt1.setScale(0.4f);
        gameOverScene.attachChild(txt1);
        Text txt2 = new Text(530,430,ResourceManager.getInstance().mvboli,"Fighters: " + fighterCount, vbom);
        txt2.setScale(0.4f);
        gameOverScene.attachChild(txt2);
        Text txt3 = new Text(530,400,ResourceManager.getInstance().mvboli,"Copters: " + copterCount, vbom);
        txt3.setScale(0.4f);
        gameOverScene.attachChild(txt3);
        // Missiles and bombs are shot down separately but shown as a single count.
        Text txt4 = new Text(740,460,ResourceManager.getInstance().mvboli,"Missiles: " + (missileCount+bombCount), vbom);
        txt4.setScale(0.4f);
        gameOverScene.attachChild(txt4);
        Text txt5 = new Text(740,430,ResourceManager.getInstance().mvboli,"Soldiers: " + soldierCount, vbom);
        txt5.setScale(0.4f);
        gameOverScene.attachChild(txt5);
        Text txt6 = new Text(720,400,ResourceManager.getInstance().mvboli,"GameTime: " + timerText.getText(), vbom);
        txt6.setScale(0.4f);
        gameOverScene.attachChild(txt6);
        Text txt7 = new Text(640,360,ResourceManager.getInstance().mvboli,"Total Score: " + totalScore , vbom);
        txt7.setScale(0.6f);
        gameOverScene.attachChild(txt7);

        final ButtonSprite showScore = new ButtonSprite(640,295,ResourceManager.getInstance().mHighScoreTextureRegion,vbom){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionUp())
                    showHighScore();
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        showScore.setScale(0.7f);
        gameOverScene.attachChild(showScore);
        gameOverScene.registerTouchArea(showScore);

        final ButtonSprite playAgain = new ButtonSprite(640,225,ResourceManager.getInstance().mPlayAgainTextureRegion,vbom){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionUp())
                    SceneManager.getInstance().restartGameScene();
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        playAgain.setScale(0.7f);
        gameOverScene.attachChild(playAgain);
        gameOverScene.registerTouchArea(playAgain);

        setChildScene(gameOverScene);
        // The name prompt appears only when the total is strictly higher than the lowest stored
        // high score.
        if(totalScore > DBManager.getInstance().getMinimumHighScore())
            showHighScoreNameEntryPopup(totalScore);

    }

    /**
     * Engine callbacks such as contacts and timers do not run on the Android UI thread, so the
     * dialog is built and shown through runOnUiThread. Cancelling the dialog saves nothing.
     */
    private void showHighScoreNameEntryPopup(final long totalScore) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle("High Score");
                alert.setMessage("Enter your name:");
                alert.setCancelable(true);
                LinearLayout layout = new LinearLayout(activity);
                final EditText input = new EditText(activity);
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setPadding(20,0,20,0);
                layout.addView(input);
                alert.setView(layout);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveHighScore(input.getText().toString(), totalScore);
                    }
                });

                alert.show();
            }
        });
    }

    /**
     * A blank or whitespace-only name is saved as "Player". Any other name is stored exactly as
     * typed, surrounding spaces included.
     */
    private void saveHighScore(String name, long score){
        if(name.trim().equals(""))
            DBManager.getInstance().saveHighScore("Player",score);
        else
            DBManager.getInstance().saveHighScore(name,score);
    }

    /**
     * Only entities that implement RemovableEntity are removed; any other entity, on either side,
     * is left in place.
     */
    private void removeEntity(UserData entity){
        if(entity.getEntity() instanceof RemovableEntity)
            ((RemovableEntity)entity.getEntity()).remove();
    }

    /**
     * Both sides are removed. Every ally except a bullet adds an explosion at the enemy's
     * position. Only missile and bullet kills score, with the popup placed one enemy height above
     * its centre. A hit on a castle is also reported to Defense with both names.
     */
    private void takeContactAction(UserData ally,UserData enemy){
        removeEntity(ally);
        removeEntity(enemy);
        if(!ally.getName().equals("Bullet"))
            showExplosion(enemy.getEntity().getX(),enemy.getEntity().getY());
        if(ally.getName().equals("Missile") || ally.getName().equals("Bullet")){
            updateScore(enemy.getName(),enemy.getEntity().getX(),enemy.getEntity().getY()+enemy.getEntity().getHeight());
        }

        if(ally.getName().startsWith("Castle")){
            Defense.getInstance().castleAttacked(ally.getName(),enemy.getName());
        }
    }


    /**
     * Box2D gives fixtures in no set order, so each rule is checked both ways. Contacts where
     * either body has no UserData are ignored. Ally–ally and enemy–enemy pairs trigger nothing.
     */
    private void createContactListener()
    {
        ContactListener contactListener = new ContactListener()
        {
            public void beginContact(Contact contact)
            {
                final Fixture fixtureA = contact.getFixtureA();
                final Fixture fixtureB = contact.getFixtureB();
                UserData dataA=(UserData) fixtureA.getBody().getUserData();
                UserData dataB=(UserData) fixtureB.getBody().getUserData();
                if(dataA!=null&&dataB!=null)	{
                    if(dataA.getLeague().equals("Ally") && dataB.getLeague().equals("Enemy")){
                        takeContactAction(dataA,dataB);
                    }
                    if(dataB.getLeague().equals("Ally") && dataA.getLeague().equals("Enemy")){
                        takeContactAction(dataB,dataA);
                    }
                    // Ground hits do not depend on the other body's league. A parachute becomes a
                    // soldier, a soldier stays, and any other removable body is removed with an
                    // explosion at its bottom edge (y minus half its height).
                    if(dataA.getLeague().equals("Ground")){
                        if(dataB.getName().equals("Parachute"))	{
                            Military.getInstance().convertParachuteToSoldier(dataB.getEntity());
                        }else if(!dataB.getName().equals("Soldier")){
                            if(dataB.getEntity() instanceof RemovableEntity){
                                removeEntity(dataB);
                                showExplosion(dataB.getEntity().getX(),dataB.getEntity().getY()-dataB.getEntity().getHeight()/2);
                            }
                        }
                    }
                    if(dataB.getLeague().equals("Ground")){
                        if(dataA.getName().equals("Parachute"))	{
                            Military.getInstance().convertParachuteToSoldier(dataA.getEntity());
                        }else if(!dataA.getName().equals("Soldier")){
                            if(dataA.getEntity() instanceof RemovableEntity){
                                removeEntity(dataA);
                                showExplosion(dataA.getEntity().getX(),dataA.getEntity().getY()-dataA.getEntity().getHeight()/2);
                            }
                        }
                    }

                }
            }

            // Only the start of a contact matters; the remaining callbacks are left empty.
            public void endContact(Contact contact) {
            }

            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            public void postSolve(Contact contact, ContactImpulse impulse) {
            }
        };
        physicsWorld.setContactListener(contactListener);

    }

    /**
     * The Explosion receives this scene, and no reference to it is kept here.
     */
    private void showExplosion(float pX, float pY) {
        new Explosion(pX,pY,this,vbom);
    }

    public PhysicsWorld getPhysicsWorld() {
        return physicsWorld;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return vbom;
    }

    public Camera getCamera(){
        return camera;
    }

    public void showToast(final String msg){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Runs once per tick of gameTimer, so pausing gameTimer freezes both the clock text and the
     * seconds passed to Military.
     */
    public void onTimePassed(TimerHandler pTimerHandler){
        gameTimeElapsed++;
        updateTime(gameTimeElapsed);
        Military.getInstance().updateTimer(gameTimeElapsed);
    }
    /**
     * Relies on the Nature singleton that createScene sets up.
     */
    public float getGroundHeight(){
        return Nature.getInstance().getGroundHeight();
    }
}
