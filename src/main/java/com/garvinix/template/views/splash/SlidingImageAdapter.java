/*
 * Supplies ViewPager pages that each show one image from the app's templates asset folder. Picasso
 * loads the image using the file name at that position in the list given to the constructor. A
 * page is inflated and added to the container when the pager asks for it, and removed again on
 * destroy; no pager state is saved or restored.
 */
package com.garvinix.template.views.splash;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.garvinix.template.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SlidingImageAdapter extends PagerAdapter {

    public SlidingImageAdapter(Context context, List<String> imageList) {
        this.imageList = imageList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.adapter_slidindimages, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);

        Picasso.get().load("file:///android_asset/templates/" + imageList.get(position)).into(imageView);

        view.addView(imageLayout, 0);

        // The returned layout is the same object that isViewFromObject later compares against the
        // page view.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    private List<String> imageList;
    private LayoutInflater inflater;
}
