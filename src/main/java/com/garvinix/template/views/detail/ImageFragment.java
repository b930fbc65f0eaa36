/*
 * Shows one image from a URL, loaded by Picasso into a full-fragment layout. newInstance puts the
 * URL in the arguments bundle, which the system keeps when it recreates the fragment.
 */
package com.garvinix.template.views.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garvinix.template.R;
import com.squareup.picasso.Picasso;

public class ImageFragment extends Fragment {

    private static final String EXTRA_URL = "extra_url";

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        // The URL comes from the arguments set in newInstance. Picasso loads asynchronously and
        // sets the image once it arrives.
        Picasso.get().load(getArguments().getString(EXTRA_URL)).into(imageView);
        return view;
    }
}
