/*
 * Binds a list of template asset names to grid cells, each showing an image loaded by Picasso from
 * the templates asset folder and an optional caption. Captions come from a second list matched by
 * position, and positions past its end get none. Clicks are routed by position to
 * OnImageClickListener: the first two cells act as camera and gallery buttons and the rest as
 * template picks. ItemOffsetDecoration pads every cell evenly.
 */
package com.garvinix.template.views.editor;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private List<String> texts;
    private List<String> images;

    private final OnImageClickListener listener;

    public interface OnImageClickListener {
        void onImageClick(int position);
        void onCameraClick();
        void onGalleryClick();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.gridImageview);
            textView = v.findViewById(R.id.gridTextview);
        }


        public void bind(String text, String image) {
            // Clears the image left over in a recycled holder so the old template does not show
            // while Picasso loads the new one.
            imageView.setImageBitmap(null);
            Picasso.get()
                    .load("file:///android_asset/templates/" + image)
                    .into(imageView);

            // A null caption hides the text view entirely rather than leaving an empty gap.
            if (text != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }


    public ImageAdapter(List<String> texts, List<String> images, OnImageClickListener listener) {
        this.texts = texts;
        this.images = images;
        this.listener = listener;
    }


    /**
     * Only the image list sets the count; captions never add cells.
     */
    @Override public int getItemCount() {
        return images.size();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_editor, parent, false);
        return new ViewHolder(rowItem);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Positions past the end of texts get a null caption; with two captions, position 2 and
        // above show no text.
        holder.bind(position < texts.size() ? texts.get(position) : null, images.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Uses the position captured at bind time. Because 0 and 1 are fixed buttons, the
                // templates bound at those positions are shown but never passed to onImageClick.
                switch (position) {
                    case 0:
                        listener.onCameraClick();
                        break;
                    case 1:
                        listener.onGalleryClick();
                        break;
                    default:
                        listener.onImageClick(position);
                        break;
                }
            }
        });
    }

    public static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            // Converts the dimension resource to whole pixels for the current screen density.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The same offset on all four sides, so with 8px two neighbouring cells end up 16px
            // apart and the grid edge keeps 8px.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
}
