/*
 * A paddle held as a RectF that shifts horizontally by its stored speed on each move() and is
 * clamped to the range 0 to max, keeping its width.
 */
package com.garvinix.template.views.games.brickbreaker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Pad {

    private RectF pad;
    private float speed, max;
    private Paint paint;

    public Pad(float left, float top, float width, float height, float max) {
        pad = new RectF(left, top, left + width, top + height);
        this.max = max;
        paint = new Paint();
        paint.setColor(Color.GREEN);
        speed = 0;
    }

    public void draw(Canvas c) {
        c.drawRect(pad, paint);
    }

    /**
     * Returns the live rectangle rather than a copy, so a caller that changes it moves the paddle.
     */
    public RectF getBounds() {
        return pad;
    }

    public void move() {
        pad.offset(speed, 0);
        // Clamp example: width 200, max 1000, right edge at 1050 after the offset, which becomes
        // left 800 and right 1000.
        if (pad.left < 0){
            float length = pad.width();
            pad.left = 0;
            pad.right = length;
        }else if (pad.right > max){
            pad.left = max - pad.width();
            pad.right = max;
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // The input is scaled by max/130: with max 1040, setSpeed(13) stores 104 pixels per move;
        // getSpeed returns this scaled value.
        this.speed = (speed * max) / 130;
    }
}
