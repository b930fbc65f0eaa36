/*
 * Feeds a RecyclerView grid of items, optionally preceded by one header row built from a given
 * header view and an App. Whether the header exists depends only on appoftheweek being non-null.
 * When it does, position 0 is the header and every item position shifts by one, both in
 * getItemCount and in onBindViewHolder. layoutType picks which social count is shown under each
 * image. A click reports the item's index in the list, not its adapter position, to the listener.
 * ItemOffsetDecoration pads every cell equally.
 */
package com.garvinix.template.views.list;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.R;
import com.garvinix.template.domain.app.App;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Being non-null is what switches the header row on.
     */
    private App appoftheweek;
    private List<Item> items;
    private int layoutType;
    private final OnItemClickListener listener;
    /**
     * This one view is given to every view-type-0 holder; that works because isHeader allows only
     * position 0.
     */
    private View header;

    public static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixels applied to all four sides, so two neighbouring cells end up twice this far apart.
         */
        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(Context context, int itemOffsetId) {
            // Resolves a dimension resource to whole pixels before delegating to the pixel
            // constructor.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Overwrites whatever the superclass set with the same offset on every side.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    public ImageAdapter(View header, App appoftheweek, List<Item> items, int layoutType, OnItemClickListener listener) {
        this.header = header;
        this.appoftheweek = appoftheweek;
        this.items = items;
        this.layoutType = layoutType;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: a header plus 10 items gives 11; without a header it gives 10.
        int total = 0;
        if(hasHeader()){
            total += 1;
        }

        total += items.size();

        return total;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;
        public TextView iconTextView;
        public TextView textView;
        public LinearLayout textLayout;

        public ViewHolder(View v) {
            super(v);
            imageView = itemView.findViewById(R.id.gridImageview);
            textLayout = itemView.findViewById(R.id.gridTextLayout);
            iconTextView = itemView.findViewById(R.id.gridIconTextview);
            textView = itemView.findViewById(R.id.gridTextview);

            // The font asset is loaded for every holder created, header holders included.
            Typeface font = Typeface.createFromAsset(v.getContext().getAssets(), "feedsfont.ttf");

            // findViewById returns null when the inflated view has no such child, so the typeface
            // is applied only where the icon text exists.
            if(iconTextView != null) {
                iconTextView.setTypeface(font);
            }
        }

        public void header(App app){
            // Clearing first keeps a recycled holder from showing its previous image while Picasso
            // loads the new one.
            imageView.setImageBitmap(null);
            Picasso.get().load(app.icon).into(imageView);
        }

        public void bind(int bindLayoutType, final Item item){
            imageView.setImageBitmap(null);
            Picasso.get().load(item.info.url).into(imageView);

            // 1: views, 2: likes, 3: shares
            switch (bindLayoutType){
                case 1:
                    textLayout.setVisibility(View.VISIBLE);
                    iconTextView.setText("\ue805");
                    textView.setText(AppUtils.formatStat(item.social.views));
                    break;
                case 2:
                    textLayout.setVisibility(View.VISIBLE);
                    iconTextView.setText("\ue800");
                    textView.setText(AppUtils.formatStat(item.social.likes));
                    break;
                case 3:
                    textLayout.setVisibility(View.VISIBLE);
                    iconTextView.setText("\ue80a");
                    textView.setText(AppUtils.formatStat(item.social.shares));
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // These values must match the viewType test in onCreateViewHolder: 0 reuses the header
        // view, anything else inflates a grid cell.
        return isHeader(position) ? 0 : 1;
    }

    public boolean isHeader(int pos) {
        // Position 0 counts as the header only when one exists; otherwise it is the first item.
        return pos == 0 && hasHeader();
    }

    public boolean hasHeader(){
        return appoftheweek != null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            return new ViewHolder(header);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_element, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(isHeader(position)){
            holder.header(appoftheweek);
        }else{
            // With a header, adapter position 3 maps to items.get(2); without one it maps to
            // items.get(3).
            int i = position;
            if(appoftheweek != null) {
                i -= 1;
            }
            holder.bind(layoutType, items.get(i));
            // The index is copied into a final local for the anonymous listener; the listener is
            // set again on every bind, so a recycled view reports its current item.
            final int index = i;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(index);
                }
            });
        }
    }

    /**
     * Replaces the list reference and refreshes every row; the header is unaffected because it
     * depends only on appoftheweek.
     */
    public void onDataChanged(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
