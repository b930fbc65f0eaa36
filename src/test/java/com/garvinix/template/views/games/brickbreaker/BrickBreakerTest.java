/*
 * Tests the brick breaker game. Games opens it. New game hides the controls, raises the game ad
 * counter and starts an ArkanoidGame thread whose pad follows the accelerometer. Pause and resume
 * replace that thread but hand over the same bricks and pad. A ball below the board shows game
 * over. Another new game leaves only its own sensor listener. A separate test calls step directly
 * on hand-set sizes, without the game thread running.
 */
package com.garvinix.template.views.games.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.garvinix.template.AppTestSupport;
import com.garvinix.template.Preferences;
import com.garvinix.template.R;
import com.garvinix.template.views.MainDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class BrickBreakerTest extends AppTestSupport {

    @Test
    public void gamesOpensTheBrickBreaker() {
        MainDrawerActivity main = openFromDrawer(R.id.nav_games);
        main.findViewById(R.id.game_brickbreaker).performClick();
        assertEquals(BrickBreakerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newGameRunsTheBoardTiltMovesThePadPauseKeepsItAndALostBallEndsIt() throws Exception {
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor manager, so the game finds a sensor to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<BrickBreakerActivity> controller = Robolectric.buildActivity(BrickBreakerActivity.class).setup();
        BrickBreakerActivity activity = controller.get();
        ArkanoidView view = activity.findViewById(R.id.arkanoidView);

        activity.findViewById(R.id.buttonNewGame).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.controls).getVisibility());
        // One New game press raises the ad counter to 1.
        assertEquals(1, new Preferences(activity).getGameAdCounter());
        ArkanoidGame game = view.game;
        // The test waits until the pad exists and the ball is above 80% of the board's height, so
        // the game has started moving.
        waitFor(() -> game.pad != null && game.ballY < game.height * 0.8f);

        float padLeft = game.pad.getBounds().left;
        // An x value of -9 must move the pad right, which raises its left bound.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-9f, 0, 0}).build());
        waitFor(() -> game.pad.getBounds().left > padLeft);

        controller.pause();
        controller.resume();
        ArkanoidGame resumed = view.game;
        // Resume builds a new game object, but the bricks and pad are the same objects, so the
        // board carries over. The old thread must stop within the 1000 ms join.
        assertNotSame(game, resumed);
        assertSame(game.bricks, resumed.bricks);
        assertSame(game.pad, resumed.pad);
        game.join(1000);
        assertFalse(game.isAlive());
        assertTrue(resumed.isAlive());

        // Putting the ball at twice the height places it below the board. The running game treats
        // it as lost and shows the game over text.
        resumed.ballY = resumed.height * 2;
        waitFor(() -> activity.findViewById(R.id.game_over_textview).getVisibility() == View.VISIBLE);

        // a new game from the menu leaves only its own listener
        activity.newGame(null);
        // newGame is called with a null view argument. The old game must be removed as a sensor
        // listener and the new one added.
        assertNotSame(resumed, view.game);
        assertFalse(shadowOf(sensors).hasListener(resumed));
        assertTrue(shadowOf(sensors).hasListener(view.game));
    }

    @Test
    public void stepBouncesOffWallsPadAndBricksAndBreaksTheBrick() {
        BrickBreakerActivity activity = Robolectric.buildActivity(BrickBreakerActivity.class).setup().get();
        ArkanoidGame game = new ArkanoidGame(activity, activity.findViewById(R.id.arkanoidView));
        // The board is 300 by 500 with a ball radius of 5, and the pad is built at 100, 450.
        game.width = 300;
        game.height = 500;
        game.radius = 5;
        game.pad = new Pad(100, 450, 60, 10, 300);

        // The ball is at x 6 moving left, within a radius of the left wall. step returns true and
        // dx turns positive.
        game.ballX = 6;
        game.ballY = 250;
        game.dx = -3;
        game.dy = -3;
        assertTrue(game.step());
        assertTrue(game.dx > 0);

        // The ball at 130, 443 moves down onto the pad's area. After the step, dy is negative.
        game.ballX = 130;
        game.ballY = 443;
        game.dy = 3;
        assertTrue(game.step());
        assertTrue(game.dy < 0);

        // The brick spans 120 to 160 by 100 to 110. The ball at 140, 118 moves up by 5 into it.
        // The brick is removed and dy turns positive.
        RectF brick = new RectF(120, 100, 160, 110);
        game.bricks.add(brick);
        game.ballX = 140;
        game.ballY = 118;
        game.dx = 0;
        game.dy = -5;
        assertTrue(game.step());
        assertFalse(game.bricks.contains(brick));
        assertTrue(game.dy > 0);

        game.ballY = 520;
        // A ball at y 520, past the 500 height, makes step return false, which signals a lost
        // ball.
        assertFalse(game.step());
    }
}
