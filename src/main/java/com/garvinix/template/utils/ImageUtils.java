/*
 * Saves and loads bitmaps as PNG files in the app's private storage under a given name, and
 * fetches pictures from a URL with Picasso, reporting through OnBitmapListener. urlImage keeps
 * each pending Target in the static set until Picasso delivers a bitmap or a failure.
 */
package com.garvinix.template.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

public class ImageUtils {

    // Picasso keeps a target only weakly: each one stays here until its picture is delivered.
    private static final Set<Target> targets = new HashSet<>();

    /**
     * Writes a PNG named artworkId with MODE_PRIVATE, replacing any file of that name. Errors are
     * only printed, so the caller gets no signal.
     */
    public static void outputImage(Context context, Bitmap bitmap, String artworkId) {
        try {
            FileOutputStream outputStream = context.openFileOutput(artworkId, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or unreadable, or holds no decodable image. It reads
     * what outputImage wrote under the same artworkId.
     */
    public static Bitmap inputImage(Context context, String artworkId) {
        Bitmap bitmap = null;
        try {
            FileInputStream inputStream = context.openFileInput(artworkId);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void urlImage(String url, OnBitmapListener listener) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removed before the listener runs, so the set drops its reference even if the
                // listener throws.
                targets.remove(this);
                listener.onBitmapReady(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                targets.remove(this);
                listener.onBitmapFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.add(target);
        Picasso.get()
                .load(url)
                .into(target);
    }

    public interface OnBitmapListener {
        void onBitmapReady(Bitmap bitmap);
        void onBitmapFailed();
    }
}
