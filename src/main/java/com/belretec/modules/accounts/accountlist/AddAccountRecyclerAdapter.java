/*
 * Shows bank accounts as rows with a single-choice check icon and reports taps to a listener. The
 * checked row is kept in selectedPosition, which starts at 0, so the first account shows as
 * checked before any tap. A tap moves the check, rebinds only the two affected rows and forwards
 * the position. The Context captured when a row view is created is reused during binding to load
 * the bank logo and read the PIN-length label.
 */
package com.belretec.modules.accounts.accountlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretec.R;
import com.belretec.common.BaseActivity;
import com.belretec.common.data.models.AccountDetails;

import java.util.List;

public class AddAccountRecyclerAdapter extends RecyclerView.Adapter {
    List<AccountDetails> accounts;
    Context context;
    OnAccountClickListener listener;
    /**
     * Set only by getSelectedAccountId, and holds the last value that method returned.
     */
    int selectedAccountId;
    int defaultPosition;
    /**
     * Starts at -1, but the click handler always overwrites it with the old selectedPosition
     * before using it, so no row is ever notified with -1.
     */
    private int previousPosition = -1;
    private int selectedPosition = 0;


    public interface OnAccountClickListener {
        void onAccountClick(int position);
    }


    public AddAccountRecyclerAdapter(List<AccountDetails> accounts, OnAccountClickListener listener) {
        this.accounts = accounts;
        this.listener = listener;
        defaultPosition = 0;
    }

    public int getSelectedAccountId() {
        // Reads accId of the checked row. With an empty list this get throws, because
        // selectedPosition is 0.
        selectedAccountId = accounts.get(selectedPosition).accId;
        return selectedAccountId;
    }

    public AddAccountRecyclerAdapter.ViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
        // Saved here so bindAccountViewHolder can use it. RecyclerView creates a holder before
        // binding it, so context is set by the time a row is bound.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_submit_regi_acclist, parent, false);
        return new AddAccountRecyclerAdapter.ViewHolder(view);
    }

    public void bindAccountViewHolder(final AddAccountRecyclerAdapter.ViewHolder holder, final int position) {
        if (position == selectedPosition) {
            holder.accountRadio.setImageResource(R.drawable.yes_sdk_ic_check_circle);
        } else {
            holder.accountRadio.setImageResource(R.drawable.yes_sdk_ic_circle);
        }

        holder.itemLayoutAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 checked, tapping row 2 sets previousPosition to 0 and
                // selectedPosition to 2. Rows 2 and 0 are then rebound, so only row 2 shows the
                // check icon.
                previousPosition = selectedPosition;
                selectedPosition = position;
                //notify Recycler view that the selected item has changed
                notifyItemChanged(selectedPosition);

                // Tapping the row that is already checked rebinds it once and skips the second
                // notify.
                if(previousPosition!=selectedPosition){
                    notifyItemChanged(previousPosition);
                }

                listener.onAccountClick(position);
            }
        });

        AccountDetails account = accounts.get(position);
        BaseActivity.loadBankLogo(context, holder.bankLogoImageView, account.bankCode);
        holder.bankNameTextView.setText(account.bankName);
        holder.accountNumberTextView.setText(account.accNo);
        holder.ifscNumberTextView.setText(account.ifscCode);
        holder.accountTypeTextView.setText(account.accountType);
        // The label text is the resource string, a space, then crdLength.
        holder.upiPinLengthTextView.setText(context.getResources().getString(R.string.yes_sdk_upi_pin_length) + " " + account.crdLength);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.accountRadio)
        ImageView accountRadio;
        @BindView(R.id.bankNameTextView)
        TextView bankNameTextView;
        @BindView(R.id.accountNumberTextView)
        TextView accountNumberTextView;
        @BindView(R.id.ifscNumberTextView)
        TextView ifscNumberTextView;
        @BindView(R.id.accountTypeTextView)
        TextView accountTypeTextView;
        @BindView(R.id.upiPinLengthTextView)
        TextView upiPinLengthTextView;
        @BindView(R.id.bankLogoImageView)
        ImageView bankLogoImageView;
        @BindView(R.id.itemLayoutAccounts)
        LinearLayout itemLayoutAccounts;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders built by
        // createAccountViewHolder.
        bindAccountViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAccountViewHolder(parent, viewType);
    }

}
