/*
 * Lists the linked bank accounts as rows, followed by up to two fixed action rows: a
 * link-new-account row and, unless hideAddOptions is set, a pay-with-another-app row. The kind of
 * each row is worked out from its position alone. getItemCount adds one or two to the account
 * count, and bindViewHolder maps the last one or two positions to the action rows. Every click is
 * forwarded to OnAccountActionListener with the row position. The adapter only reads the account
 * list and its defAccFlag values and never changes them itself.
 */
package com.belretec.modules.accounts.selection;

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

class AccountsRecyclerAdapter extends RecyclerView.Adapter {

  /**
   * Taken from the parent in inflateViewHolder. Binding reads it for resources, so it relies on a
   * holder having been created before any bind, which RecyclerView always does.
   */
  Context context;
  int selectedPosition;
  List<AccountDetails> accounts;
  /**
   * When true, only the link-new-account row follows the accounts; when false, the
   * pay-with-another-app row comes last as well.
   */
  boolean hideAddOptions;
  OnAccountActionListener listener;

  public AccountsRecyclerAdapter(List<AccountDetails> accounts, OnAccountActionListener listener, boolean hideAddOptions) {
    this.accounts = accounts;
    this.listener = listener;
    this.selectedPosition = 0;
    this.hideAddOptions = hideAddOptions;
  }


  /**
   * Each row binding sets the visibility, icon and padding of the views it shows or hides, as a
   * recycled holder keeps them from its last use; only the account number's text size carries over.
   */
  private void bindAddAccountRow(final ViewHolder holder, final int position) {
    // position here is accounts.size() or accounts.size() - 1 rows past the accounts, never an
    // account row, so listeners must not use it as an index into accounts.
    holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onAddAccountClicked(position);
      }
    });
    holder.removeAccountImageView.setVisibility(View.GONE);
    holder.primaryIndicatorImageView.setVisibility(View.GONE);
    holder.primaryIndicatorTextView.setVisibility(View.GONE);
    holder.bankNameAccountTypeTextView.setVisibility(View.GONE);
    holder.setPinTextView.setVisibility(View.GONE);
    holder.balanceTextView.setVisibility(View.GONE);
    int commonPadding = (int) context.getResources().getDimension(R.dimen.normal_padding);
    holder.itemSubRootLayout.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
    holder.bankLogoImageView.setImageResource(R.drawable.yes_sdk_ic_add);
    holder.accountNumberTextView.setText(R.string.yes_sdk_link_new_account);
    holder.accountNumberTextView.setTextSize(15);
  }

  private void bindOtherAppRow(final ViewHolder holder, final int position) {
    holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // position is the final row, accounts.size() + 1.
        listener.onPayOtherAppClicked(position);
      }
    });
    holder.removeAccountImageView.setVisibility(View.GONE);
    holder.primaryIndicatorImageView.setVisibility(View.GONE);
    holder.primaryIndicatorTextView.setVisibility(View.GONE);
    holder.bankNameAccountTypeTextView.setVisibility(View.GONE);
    holder.setPinTextView.setVisibility(View.GONE);
    holder.balanceTextView.setVisibility(View.GONE);
    int commonPadding = (int) context.getResources().getDimension(R.dimen.normal_padding);
    holder.itemSubRootLayout.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
    holder.bankLogoImageView.setImageResource(R.drawable.yes_sdk_ic_upi);
    holder.accountNumberTextView.setText(R.string.yes_sdk_payusingotherapp);
    holder.accountNumberTextView.setTextSize(15);
  }

  /**
   * Account rows take positions 0 to accounts.size() - 1, so position is also the account index
   * passed to every listener.
   */
  private void bindAccountRow(final ViewHolder holder, final int position) {

    holder.balanceTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onBalanceClicked(position);
      }
    });

    // Tapping the indicator and tapping the whole row both report onAccountSelected, so they give
    // the same result.
    holder.primaryIndicatorImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onAccountSelected(position);
      }
    });


    holder.setPinTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onSetPinClicked(position);
      }
    });

    holder.changePinTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onChangePinClicked(position);
      }
    });

    holder.removeAccountImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onRemoveClicked(position);
      }
    });

    holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onAccountSelected(position);
      }
    });


    AccountDetails account = accounts.get(position);
    // The remove icon is hidden for every account row, just as it is for the action rows.
    holder.removeAccountImageView.setVisibility(View.GONE);
    holder.primaryIndicatorImageView.setVisibility(View.VISIBLE);
    holder.primaryIndicatorTextView.setVisibility(View.VISIBLE);
    holder.bankNameAccountTypeTextView.setVisibility(View.VISIBLE);
    holder.bankNameAccountTypeTextView.setText(account.bankName);
    BaseActivity.loadBankLogo(context, holder.bankLogoImageView, account.bankCode);
    holder.accountNumberTextView.setText(account.accountNumber);
    // Both dimensions are read as float pixels and truncated to int for setPadding.
    int commonPadding = (int) context.getResources().getDimension(R.dimen.normal_padding);
    int selectedPadding = (int) context.getResources().getDimension(R.dimen.highlighted_padding);

    // Only the account flagged "T" gets the check icon, the set-pin and balance actions and the
    // larger top and bottom padding. Every other account row hides those actions and uses the
    // normal padding on all sides.
    if (account.defAccFlag.equals("T")) {
      holder.primaryIndicatorImageView.setImageResource(R.drawable.yes_sdk_ic_check_circle);
      holder.setPinTextView.setVisibility(View.VISIBLE);
      holder.balanceTextView.setVisibility(View.VISIBLE);
      holder.itemSubRootLayout.setPadding(commonPadding, selectedPadding, commonPadding, selectedPadding);
    } else {
      holder.primaryIndicatorImageView.setImageResource(R.drawable.yes_sdk_ic_circle);
      holder.setPinTextView.setVisibility(View.GONE);
      holder.balanceTextView.setVisibility(View.GONE);
      holder.itemSubRootLayout.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.yes_sdk_item_account_selection, parent, false);
    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    bindViewHolder((ViewHolder) viewHolder, position);
  }

  public void bindViewHolder(ViewHolder holder, int position) {

    // The two !hideAddOptions checks must come before the plain last-row check. With 3 accounts
    // and the options shown, getItemCount is 5, so position 4 is the other-app row and position 3
    // is the add-account row. With the options hidden the count is 4 and position 3 is the
    // add-account row. With no accounts the list holds only the action rows.
    if (position == getItemCount() - 1 && !hideAddOptions) {
      bindOtherAppRow(holder, position);
    } else if (position == getItemCount() - 2 && !hideAddOptions) {
      bindAddAccountRow(holder, position);
    } else if (position == getItemCount() - 1) {
      bindAddAccountRow(holder, position);
    } else {
      bindAccountRow(holder, position);
    }
  }

  @Override
  public int getItemCount() {
    // Adds one row for the add-account entry, and one more for the other-app entry unless
    // hideAddOptions is set.
    return hideAddOptions ? accounts.size() + 1 : accounts.size() + 2;
  }

  /**
   * Fields are filled by ButterKnife.bind in the constructor and must stay non-private so the
   * binding class can assign them.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemRootLayout)
    LinearLayout itemRootLayout;
    @BindView(R.id.itemSubRootLayout)
    LinearLayout itemSubRootLayout;
    @BindView(R.id.accountNumberTextView)
    TextView accountNumberTextView;
    @BindView(R.id.bankNameAccountTypeTextView)
    TextView bankNameAccountTypeTextView;
    @BindView(R.id.primaryIndicatorImageView)
    ImageView primaryIndicatorImageView;
    @BindView(R.id.primaryIndicatorTextView)
    TextView primaryIndicatorTextView;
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

    @BindView(R.id.borderView)
    View borderView;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Every callback receives the adapter position. It is an account index only for
   * onBalanceClicked, onChangePinClicked, onSetPinClicked, onRemoveClicked and onAccountSelected,
   * which fire only from account rows.
   */
  public interface OnAccountActionListener {

    void onBalanceClicked(int position);

    void onChangePinClicked(int position);

    void onSetPinClicked(int position);

    void onRemoveClicked(int position);

    void onAccountSelected(int position);

    void onAddAccountClicked(int position);

    void onPayOtherAppClicked(int position);
  }
}
