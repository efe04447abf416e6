/*
 * Shows a fixed set of six popular banks in a RecyclerView and passes the tapped bank's code to a
 * listener. Names and codes sit in two parallel lists filled in the constructor, so an index into
 * one selects the matching entry in the other. The item count comes from the code list, and each
 * row's logo is chosen from its code.
 */
package com.belretec.modules.accounts.addvpa.banklist;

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
import com.belretec.common.BankSelectionListener;
import com.belretec.common.UiUtil;

import java.util.ArrayList;

public class PopularBankListAdapter extends RecyclerView.Adapter {

    /**
     * Must stay the same length and order as bankCodes, because binding reads both lists at the
     * same position.
     */
    ArrayList<String> bankNames = new ArrayList<>();
    ArrayList<String> bankCodes = new ArrayList<>();

    public BankSelectionListener listener;

    public PopularBankListAdapter(BankSelectionListener listener){
        bankNames.add("YES Bank");
        bankCodes.add("YESB");
        bankNames.add("SBI");
        bankCodes.add("SBIN");
        bankNames.add("AXIS Bank");
        bankCodes.add("UTIB");
        bankNames.add("HDFC Bank");
        bankCodes.add("HDFC");
        bankNames.add("ICICI Bank");
        bankCodes.add("ICIC");
        bankNames.add("Kotak");
        bankCodes.add("KKBK");

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return bankCodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        // Keeps this holder out of the recycle pool, so it is not handed to another position.
        vh.setIsRecyclable(false);
        vh.bankName.setText(bankNames.get(position));
        // Sets a drawable resource id that UiUtil.getCardLogo returns for the bank code, unlike
        // the all-banks list, which loads its logos through BaseActivity.
        vh.bankIcon.setImageResource(UiUtil.getCardLogo(bankCodes.get(position)));
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setFilterTouchesWhenObscured(true);
                listener.onBankSelected(bankCodes.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_popular_banks, parent, false);

        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bankIcon)
        ImageView bankIcon;
        @BindView(R.id.itemLayout)
        LinearLayout itemLayout;
        @BindView(R.id.bankName)
        TextView bankName;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
