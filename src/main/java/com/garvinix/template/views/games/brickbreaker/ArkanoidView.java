/*
 * A view that delegates its drawing to the current game, so the game thread only needs to ask for
 * redraws. Until a game is set, only the view's own background is drawn.
 */
package com.garvinix.template.views.games.brickbreaker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the game that setGame hands it.
 */
public class ArkanoidView extends View {

    /**
     * Package-private; copyGame swaps it for the new thread's game, and onDraw reads it on the
     * main thread.
     */
    ArkanoidGame game;

    public ArkanoidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGame(ArkanoidGame game) {
        this.game = game;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (game != null) {
            game.draw(canvas);
        }
    }
}
