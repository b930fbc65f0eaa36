/*
 * Binds a list of App entries to a grid of icons loaded by Picasso and reports clicks by position
 * to an OnAppClickListener. Its ItemOffsetDecoration only re-exposes the list package's decoration
 * under this adapter's name.
 */
package com.garvinix.template.views.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.R;
import com.garvinix.template.domain.app.App;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface OnAppClickListener {
        void onAppClick(int position);
    }

    private List<App> apps;
    private final OnAppClickListener listener;

    public static class ItemOffsetDecoration extends com.garvinix.template.views.list.ImageAdapter.ItemOffsetDecoration {

        public ItemOffsetDecoration(Context context, int itemOffsetId) {
            super(context, itemOffsetId);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.gridImageview);
        }

        public void bind(App app) {
            // Clearing the image first keeps a recycled holder from showing the previous app's
            // icon while the new one loads.
            imageView.setImageBitmap(null);
            Picasso.get().load(app.icon).into(imageView);
        }
    }

    public ImageAdapter(List<App> apps, OnAppClickListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // apps must be non-null. Its size is read each time the RecyclerView asks, so the adapter
        // reflects the list it was given.
        return apps.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_element, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(apps.get(position));
        // A new listener is set on every bind and captures the position it was bound with. The
        // callback receives that index into apps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAppClick(position);
            }
        });
    }
}
