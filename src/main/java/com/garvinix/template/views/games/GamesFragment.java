/*
 * Shows the games menu. It logs a navigation event each time its view is created and starts the
 * brick-breaker activity when that tile is clicked. It implements SupportFragment but never
 * consumes Back.
 */
package com.garvinix.template.views.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvinix.template.R;
import com.garvinix.template.util.RateUtils;
import com.garvinix.template.views.BaseFragment;
import com.garvinix.template.views.SupportFragment;
import com.garvinix.template.views.games.brickbreaker.BrickBreakerActivity;

import java.util.HashMap;
import java.util.Map;

public class GamesFragment extends BaseFragment implements SupportFragment {

    public static GamesFragment newInstance() {
        return new GamesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The event is logged on every view creation, so coming back to this fragment after its
        // view was destroyed logs it again.
        Map<String, String> params = new HashMap<>();
        params.put("GamesView", "na");
        trackEvent("UserNavigation", params);
        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    protected void configureModel() {
    }

    @Override
    protected void configureView(View rootView) {
        // Each click logs a Games event with the game id and then opens the game in its own
        // activity.
        rootView.findViewById(R.id.game_brickbreaker).setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("Game ID", "brick_breaker");
            trackEvent("Games", params);
            startActivity(new Intent(getContext(), BrickBreakerActivity.class));
        });
        RateUtils.show(this);
    }

    @Override
    protected String getTitle() {
        // getString needs an attached context, so a detached fragment gets an empty title instead
        // of an exception.
        if (getContext() == null) return "";
        return getString(R.string.fragment_games);
    }

    @Override
    public boolean onBackPressed() {
        // false lets BaseDrawerActivity go on to its default Back handling.
        return false;
    }
}
