/*
 * Binds operator rows for a RecyclerView and turns taps and long presses on those rows into
 * adapter positions. The adapter keeps the caller's list of maps, inflates row_operator_code for
 * each view holder and fills in the name and logo from the map at that position.
 * RecyclerTouchListener is attached to the RecyclerView on its own; it passes each touch through a
 * GestureDetector and calls the ClickListener with the child under the finger and that child's
 * position.
 */
package com.dorrilor.in;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/** Rows of an operator picker (name and logo); RecyclerTouchListener turns taps on a row into its position. */
public class LandlineCodeListAdapter extends RecyclerView.Adapter<LandlineCodeListAdapter.MyViewHolder> {
    Context context;
    /**
     * This is the caller's own list object, so later changes to it appear once the adapter is
     * notified.
     */
    ArrayList<HashMap<String, String>> data;

    public LandlineCodeListAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    /**
     * Holds the row's two views, found once when the holder is made, so binding does no lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.operator_name);
            image = view.findViewById(R.id.operator_image);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_operator_code, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HashMap<String, String> resultp = data.get(position);
        // The keys come from Landline_OPTSelectionActivity's OPERATOR_NAME and OPERATOR_IMAGE, so
        // the maps must be built with the same key names.
        holder.name.setText(resultp.get(Landline_OPTSelectionActivity.OPERATOR_NAME));
        String imageUrl = resultp.get(Landline_OPTSelectionActivity.OPERATOR_IMAGE);
        // A missing or empty URL shows the bundled logo directly, which also replaces any image
        // left in a reused row; otherwise Picasso loads the URL and shows the logo while it loads
        // and if it fails.
        if (TextUtils.isEmpty(imageUrl)) {
            holder.image.setImageResource(R.drawable.logo);
        } else {
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Touch listener that calls clickListener with the row under the finger and that row's adapter
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report a completed single tap on the
                    // finger-up event, and that report is what triggers onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported only when a row is under the press point and a
                    // listener is set.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Each intercepted event goes to the detector, but onClick fires only when the
            // detector reports a tap, which happens on the finger-up of a single tap over a row.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Always returns false, so the touch is not taken over and scrolling and the row's own
            // handling go on.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
