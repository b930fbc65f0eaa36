/*
 * The brick-breaker game thread. Each step moves the pad by the speed the accelerometer gave it,
 * moves the ball, bounces it off the walls, the pad and the bricks, removes a brick it hits and,
 * when the ball falls below the pad, stops and tells the activity on the main thread. A stopped
 * thread can't start again, so copyGame hands the same board to a fresh thread.
 */
package com.garvinix.template.views.games.brickbreaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class ArkanoidGame extends Thread implements SensorEventListener {

    /**
     * The board starts with ROWS × COLUMNS = 24 bricks.
     */
    private static final int ROWS = 4, COLUMNS = 6;

    private final BrickBreakerActivity activity;
    private final ArkanoidView view;
    private final SensorManager sensorManager;
    private final Paint brickPaint = new Paint(), ballPaint = new Paint();
    /**
     * volatile because stopGame writes this flag from outside the game thread while run keeps
     * reading it.
     */
    private volatile boolean running = true;

    /**
     * Board geometry and ball state in view pixels. pad stays null until newBoard runs, and run
     * and draw use that null to mean there is no board yet.
     */
    float width, height, radius, ballX, ballY, dx, dy;
    Pad pad;
    List<RectF> bricks = new ArrayList<>();

    public ArkanoidGame(BrickBreakerActivity activity, ArkanoidView view) {
        this.activity = activity;
        this.view = view;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        brickPaint.setColor(Color.rgb(255, 152, 0));
        ballPaint.setColor(Color.WHITE);
    }

    /**
     * The fields are copied under the old bricks lock, but pad and the bricks list are shared by
     * reference, not cloned. The view is switched to the copy, and the copy is returned unstarted.
     */
    public ArkanoidGame copyGame() {
        ArkanoidGame copy = new ArkanoidGame(activity, view);
        synchronized (bricks) {
            copy.width = width;
            copy.height = height;
            copy.radius = radius;
            copy.ballX = ballX;
            copy.ballY = ballY;
            copy.dx = dx;
            copy.dy = dy;
            copy.pad = pad;
            copy.bricks = bricks;
        }
        view.setGame(copy);
        return copy;
    }

    /**
     * For a 600x1000 view: radius 10; pad 120 wide at x 240 and y 900, 25 tall; ball at (300, 890)
     * resting on the pad, moving 4 right and about 6.67 up per step; bricks 100x33.3 from y 100,
     * each inset 2 px on every side to leave gaps.
     */
    private void newBoard(float width, float height) {
        this.width = width;
        this.height = height;
        radius = width / 60;
        float padWidth = width / 5;
        pad = new Pad((width - padWidth) / 2, height * 0.9f, padWidth, height / 40, width);
        ballX = width / 2;
        ballY = height * 0.9f - radius;
        dx = width / 150;
        dy = -height / 150;
        float brickWidth = width / COLUMNS, brickHeight = height / 30;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                float left = column * brickWidth, top = height / 10 + row * brickHeight;
                bricks.add(new RectF(left + 2, top + 2, left + brickWidth - 2, top + brickHeight - 2));
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            // The view has no size until it is laid out. The board is built on the first pass
            // after getWidth is positive, and until then the loop only redraws and sleeps.
            if (pad == null && view.getWidth() > 0) {
                newBoard(view.getWidth(), view.getHeight());
            }
            // After a lost ball this pass is the last. gameOver is posted to the main thread
            // rather than run on the game thread.
            if (pad != null && !step()) {
                running = false;
                activity.runOnUiThread(activity::gameOver);
            }
            // postInvalidate asks for a redraw from this non-UI thread, and the view's onDraw then
            // calls draw.
            view.postInvalidate();
            try {
                // A 16 ms sleep gives at most about 60 steps a second. Speeds are per step, so
                // ball speed depends on this rate.
                Thread.sleep(16);
            } catch (InterruptedException e) {
                // An interrupt ends the loop the same way stopGame does.
                running = false;
            }
        }
    }

    /**
     * Moves the pad and the ball once; false when the ball is lost.
     */
    boolean step() {
        // draw holds the same lock while it walks the list, so the main thread never sees a
        // half-moved board or a list being changed.
        synchronized (bricks) {
            pad.move();
            ballX += dx;
            ballY += dy;
            // Math.abs instead of negation keeps the ball heading away from a wall even if it
            // still overlaps it next step, so it can't flip back and forth. There is no bottom
            // wall.
            if (ballX - radius < 0) dx = Math.abs(dx);
            if (ballX + radius > width) dx = -Math.abs(dx);
            if (ballY - radius < 0) dy = Math.abs(dy);
            RectF ball = new RectF(ballX - radius, ballY - radius, ballX + radius, ballY + radius);
            // Only a falling ball bounces off the pad, so a ball still overlapping it after the
            // bounce is not sent back down.
            if (dy > 0 && RectF.intersects(ball, pad.getBounds())) {
                dy = -Math.abs(dy);
            }
            // At most one brick is removed per step. The break also ends iteration right after the
            // removal, before the iterator would throw ConcurrentModificationException.
            for (RectF brick : bricks) {
                if (RectF.intersects(ball, brick)) {
                    bricks.remove(brick);
                    // Here the sign is simply flipped, so a brick hit from below or above reverses
                    // the vertical motion. A side hit also flips dy, not dx.
                    dy = -dy;
                    break;
                }
            }
            // The ball is lost once its top edge passes the bottom of the view. With height 1000
            // and radius 10 that is when ballY exceeds 1010.
            return ballY - radius <= height;
        }
    }

    public void draw(Canvas canvas) {
        // Before newBoard runs there is nothing to draw. This check happens outside the lock.
        if (pad == null) return;
        synchronized (bricks) {
            for (RectF brick : bricks) {
                canvas.drawRect(brick, brickPaint);
            }
            pad.draw(canvas);
            canvas.drawCircle(ballX, ballY, radius, ballPaint);
        }
    }

    public void stopGame() {
        running = false;
    }

    /**
     * Without an accelerometer no listener is registered and onSensorChanged is never called.
     */
    public void registerListener() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterListener() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Tilting the right edge down gives a negative x: the pad moves right.
        if (pad != null) {
            pad.setSpeed(-event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
