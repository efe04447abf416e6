/*
 * Shows linked bank accounts as rows of a RecyclerView and forwards each tap on a row control to
 * an AccountActionListener as that row's position. onCreateViewHolder inflates the row layout and
 * records the parent's context. onBindViewHolder fills the row from the AccountDetails at that
 * position and wires its click handlers. Which controls appear depends on whether the context is
 * an AccountManagementActivity: there the remove and change-PIN controls are shown, and elsewhere
 * the remove icon is hidden and tapping the whole row picks the primary account.
 */
package com.belretec.modules.accounts.management;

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

class AccountsManagementRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; getItemCount and binding read it directly, so changes to the
     * list need a notify call on the adapter to reach the screen.
     */
    List<AccountDetails> accountList;
    /**
     * Taken from the parent in createAccountViewHolder, so it is null until the first row is
     * created; binding uses it for the screen check, logo loading and string lookup.
     */
    Context context;
    int selectedPosition;
    AccountActionListener listener;

    public AccountsManagementRecyclerAdapter(List<AccountDetails> accountList, AccountActionListener listener) {
        this.accountList = accountList;
        this.listener = listener;

        selectedPosition = 0;
    }

    /**
     * Inflates the row without attaching it, since RecyclerView attaches rows itself; viewType is
     * ignored, so every row uses the one layout.
     */
    public AccountsManagementRecyclerAdapter.ViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_account, parent, false);
        AccountsManagementRecyclerAdapter.ViewHolder viewHolder = new AccountsManagementRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * The listeners capture the position at bind time, so if the list shifts without the row being
     * rebound, clicks report the old index.
     */
    public void bindAccountViewHolder(final AccountsManagementRecyclerAdapter.ViewHolder holder, final int position) {
        if (position % 2 == 0) {
            holder.itemRootLayout.setBackgroundResource(R.color.yes_sdk_white);
        } else {
            holder.itemRootLayout.setBackgroundResource(R.color.yes_sdk_white);
        }
        holder.balanceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBalanceClick(position);
            }
        });
        holder.primaryIndicatorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrimaryClick(position);
            }
        });

        holder.setPinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSetPinClick(position);
            }
        });
        holder.changePinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChangePinClick(position);
            }
        });
        holder.removeAccountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemoveClick(position);

            }
        });
        AccountDetails details = accountList.get(position);

        // This branch makes the remove and change-PIN controls visible; the other branch hides
        // only the remove icon and leaves change-PIN as it is.
        if (context instanceof AccountManagementActivity) {
            holder.removeAccountImageView.setVisibility(View.VISIBLE);
            holder.changePinTextView.setVisibility(View.VISIBLE);
            holder.bankNameTextView.setText(details.bankName);

        } else {
            // Here the entire row, not just the indicator icon, reports onPrimaryClick, so a tap
            // anywhere on it selects the account.
            holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPrimaryClick(position);

                }
            });
            holder.removeAccountImageView.setVisibility(View.GONE);
            holder.bankNameTextView.setText(details.bankName);
        }
        BaseActivity.loadBankLogo(context, holder.bankLogoImageView, details.bankCode);
        holder.accountNumberTextView.setText(details.accountNumber);
        // Only "T" marks the primary account; a null flag throws here. Every other row gets the
        // plain circle back, so a recycled holder does not keep the check mark.
        if (details.defAccFlag.equals("T"))
            holder.primaryIndicatorImageView.setImageResource(R.drawable.yes_sdk_ic_check_circle);
        else
            holder.primaryIndicatorImageView.setImageResource(R.drawable.yes_sdk_ic_circle);
        holder.ifscNumberTextView.setText(details.ifscCode);
        holder.accountTypeTextView.setText(details.accountType);
        // Label text, then a space, then crdLength, so a crdLength of 6 ends the line with " 6".
        holder.upiPinLengthTextView.setText(context.getResources().getString(R.string.yes_sdk_upi_pin_length) + " " + details.crdLength);

    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return accountList.size();
    }


    /**
     * The cast works because onCreateViewHolder creates only this adapter's ViewHolder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindAccountViewHolder((ViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAccountViewHolder(viewGroup, i);
    }

    /**
     * The widget fields are filled by ButterKnife.bind in the constructor and must stay
     * non-private so the binding class can assign them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemRootLayout)
        LinearLayout itemRootLayout;
        @BindView(R.id.accountNumberTextView)
        TextView accountNumberTextView;
        @BindView(R.id.bankNameTextView)
        TextView bankNameTextView;
        @BindView(R.id.primaryIndicatorImageView)
        ImageView primaryIndicatorImageView;
        @BindView(R.id.removeAccountImageView)
        ImageView removeAccountImageView;
        @BindView(R.id.actionLayout)
        LinearLayout actionLayout;
        @BindView(R.id.balanceTextView)
        TextView balanceTextView;
        @BindView(R.id.changePinTextView)
        TextView changePinTextView;
        @BindView(R.id.setPinTextView)
        TextView setPinTextView;
        @BindView(R.id.bankLogoImageView)
        ImageView bankLogoImageView;
        @BindView(R.id.upiPinLengthTextView)
        TextView upiPinLengthTextView;
        @BindView(R.id.ifscNumberTextView)
        TextView ifscNumberTextView;
        @BindView(R.id.accountTypeTextView)
        TextView accountTypeTextView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Each callback receives the row's position as it was captured at bind time.
     */
    public interface AccountActionListener {
        void onPrimaryClick(int position);

        void onRemoveClick(int position);

        void onSetPinClick(int position);

        void onChangePinClick(int position);

        void onBalanceClick(int position);
    }
}
