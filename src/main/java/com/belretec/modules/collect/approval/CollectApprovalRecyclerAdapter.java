/*
 * Shows a list of collect requests in a RecyclerView, one row per request. The row shows the payee
 * and payer addresses, the payee name, the amount, expiry time, note and customer reference.
 * Tapping Accept or Decline on a row reports that row's position to the ItemActionListener, which
 * is the activity, and the activity passes it on to the presenter. The adapter only reads the list
 * it is given and never changes it.
 */
package com.belretec.modules.collect.approval;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretec.R;
import com.belretec.common.data.models.CollectRequests;

import java.util.List;

public class CollectApprovalRecyclerAdapter extends RecyclerView.Adapter {

    List<CollectRequests> requests;
    Context context;
    /**
     * Gets the row taps. The positions it receives index the same list this adapter shows.
     */
    ItemActionListener listener;

    public interface ItemActionListener {
        void onAccept(int position);

        void onDecline(int position);
    }

    public CollectApprovalRecyclerAdapter(List<CollectRequests> requests, ItemActionListener listener) {
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Throws if it was built with a null list.
        return requests.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.fromTextView)
        TextView fromTextView;

        @BindView(R.id.toTextView)
        TextView toTextView;

        @BindView(R.id.amountTextView)
        TextView amountTextView;

        @BindView(R.id.collectExpiryTime)
        TextView collectExpiryTime;

        @BindView(R.id.refIdTextView)
        TextView refIdTextView;

        @BindView(R.id.noteTextView)
        TextView noteTextView;

        @BindView(R.id.acceptTextView)
        TextView acceptTextView;

        @BindView(R.id.declineTextView)
        TextView declineTextView;

        @BindView(R.id.collectRequestDetailsLayout)
        RelativeLayout collectRequestDetailsLayout;

        @BindView(R.id.payeeNameTextView)
        TextView payeeNameTextView;

        public ViewHolder(View itemView) {

            super(itemView);
            // Fills the @BindView fields from itemView through the generated
            // ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast always works, because onCreateViewHolder returns only this ViewHolder type.
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.fromTextView.setText(requests.get(position).payeeVa);
        viewHolder.payeeNameTextView.setText(requests.get(position).payeeName);
        viewHolder.toTextView.setText(requests.get(position).payerVa);
        // context is set in onCreateViewHolder, and RecyclerView creates a holder before it binds
        // one, so context is ready here. The amount shows as the rupee string resource, a space
        // and txnAmount.
        viewHolder.amountTextView.setText(context.getString(R.string.yes_sdk_rupee) + " " + requests.get(position).txnAmount);
        viewHolder.collectExpiryTime.setText(requests.get(position).collectExpTime);
        viewHolder.noteTextView.setText(requests.get(position).txnNote);
        viewHolder.refIdTextView.setText(requests.get(position).custRefNo);
        viewHolder.acceptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position this row was bound with.
                listener.onAccept(position);
            }
        });
        viewHolder.declineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onDecline(position);
            }
        });


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for use in onBindViewHolder; it is replaced by each new parent's context.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_collect_request, parent, false);
        return new CollectApprovalRecyclerAdapter.ViewHolder(view);
    }

}
