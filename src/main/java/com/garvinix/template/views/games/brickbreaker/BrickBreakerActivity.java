/*
 * Runs the brick-breaker screen. It owns the current ArkanoidGame, connects it to the ArkanoidView
 * and shows an interstitial ad before some new games. A menu request goes to newGame, which counts
 * requests in Preferences. Depending on that count and whether an ad is loaded, it either shows
 * the ad, hiding the board behind a progress bar, or calls startGame directly. When the ad closes,
 * its listener starts the game after a short delay. onPause stops the game and onResume replaces
 * it with a copy and starts that copy, so the game runs only while the activity is in the
 * foreground.
 */
package com.garvinix.template.views.games.brickbreaker;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvinix.template.Preferences;
import com.garvinix.template.R;
import com.garvinix.template.views.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class BrickBreakerActivity extends BaseActivity {

    /**
     * Created by configureInterstitial during configureView; newGame calls isLoaded on it without
     * a null check, so the menu path depends on configureView having run first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Stays null until the first startGame, so onResume and onPause do nothing before a game has
     * been started.
     */
    private ArkanoidGame arkanoidGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_brickbreaker);
    }

    @Override
    public void configureModel() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if(arkanoidGame != null) {
            // Resuming swaps in a fresh instance from copyGame instead of restarting the stopped
            // one, and that new instance needs its listener registered before start.
            arkanoidGame = arkanoidGame.copyGame();
            arkanoidGame.registerListener();
            arkanoidGame.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(arkanoidGame != null) {
            // Stopping and unregistering here mirrors the register-then-start order in onResume
            // and startGame.
            arkanoidGame.stopGame();
            arkanoidGame.unregisterListener();
        }
    }

    @Override
    public void configureView() {
        configureAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_new_game) {
            // The action view is passed only to fill the View parameter; newGame never reads it.
            newGame(item.getActionView());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game_new, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void newGame(View view) {

        final Preferences preferences = new Preferences(this);
        // The branch below tests the count before the increment, so with stored values 0, 1, 2, 3
        // the ad is eligible on the first and fourth request.
        int counter = preferences.getGameAdCounter();
        preferences.setGameAdCounter(counter + 1);
        // Both conditions must hold. If no ad is loaded, the game starts at once and the counter
        // still advances, so a missed slot is not made up on the next request.
        if(interstitialAd.isLoaded() && counter % 3 == 0){
            interstitialAd.show();
            ArkanoidView arkanoidView = findViewById(R.id.arkanoidView);
            ProgressBar progressBar = findViewById(R.id.progressbar);
            // The progress bar stands in for the board while the ad is up; startGame restores the
            // board only when it finds the bar visible.
            progressBar.setVisibility(View.VISIBLE);
            arkanoidView.setVisibility(View.GONE);
            if(arkanoidGame != null) {
                // The stopped game stays in arkanoidGame, so an onResume before the ad closes
                // copies and restarts it.
                arkanoidGame.stopGame();
            }
            Map<String, String> params = new HashMap<>();
            params.put("Ad Format", "Interstitial Brick Breaker");
            trackEvent("Ad views", params);
        }else {
            startGame();
        }
    }

    /**
     * This only reveals the label and changes no game state; the next startGame hides it again.
     */
    public void gameOver(){
        TextView textViewGameOver = findViewById(R.id.game_over_textview);
        textViewGameOver.setVisibility(View.VISIBLE);
    }

    private void startGame(){
        ArkanoidView arkanoidView = findViewById(R.id.arkanoidView);
        ConstraintLayout controls = findViewById(R.id.controls);
        ProgressBar progressBar = findViewById(R.id.progressbar);
        TextView textViewGameOver = findViewById(R.id.game_over_textview);
        textViewGameOver.setVisibility(View.GONE);
        // The bar is visible only after the ad path in newGame, so this undoes that swap;
        // otherwise the board's visibility is left alone.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
            arkanoidView.setVisibility(View.VISIBLE);
        }

        // The running game is stopped and its listener unregistered before its reference is
        // replaced, so only the new one keeps going.
        if(arkanoidGame != null) {
            arkanoidGame.stopGame();
            arkanoidGame.unregisterListener();
        }
        arkanoidGame = new ArkanoidGame(this, arkanoidView);
        // The view gets the new game before invalidate, so the redraw it requests draws the new
        // board; the listener is registered before start, as in onResume.
        arkanoidView.setGame(arkanoidGame);
        arkanoidView.invalidate();
        arkanoidGame.registerListener();
        arkanoidGame.start();
        // The controls are hidden once a game is running.
        controls.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("Game ID", "brick_breaker");
        trackEvent("New_game", params);
    }

    private void configureAds(){
        configureInterstitial();
    }

    private void configureInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.loadAd(getAdBuilder());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // After the ad closes, startGame waits 500 ms through a Handler on the current
                // thread; the next ad is requested at once so it can be ready for a later newGame.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGame();
                    }
                }, 500);
                interstitialAd.loadAd(getAdBuilder());
            }
        });

    }
}
