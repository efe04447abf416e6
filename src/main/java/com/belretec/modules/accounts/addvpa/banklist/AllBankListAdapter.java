/*
 * Shows a searchable list of banks in a RecyclerView and reports the tapped bank's code to a
 * listener. The full list is kept as given, while a second reference holds what is currently
 * shown. The filter replaces that reference and refreshes the list, and every count, bind and
 * click reads from it. The context is captured when rows are created and is reused to load logos
 * during binding.
 */
package com.belretec.modules.accounts.addvpa.banklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretec.R;
import com.belretec.common.BankSelectionListener;
import com.belretec.common.BaseActivity;
import com.belretec.common.data.models.BankDetails;

import java.util.ArrayList;
import java.util.List;

public class AllBankListAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;

    /**
     * displayedBanks starts as the same list object as allBanks. Only the filter reassigns it, and
     * neither list is changed in place.
     */
    private List<BankDetails> allBanks, displayedBanks;

    private BankSelectionListener listener;

    public AllBankListAdapter(List<BankDetails> allBanks, BankSelectionListener listener) {
        this.allBanks = allBanks;
        this.displayedBanks = allBanks;
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // An empty query restores the full list itself rather than a copy, while any other
            // query builds a new list.
            List<BankDetails> displayedBanks = constraint.length() == 0 ? allBanks : filterBanks(constraint.toString());
            FilterResults filterResults = new FilterResults();
            filterResults.values = displayedBanks;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results here on the UI thread, so swapping the shown list and
            // notifying keeps the adapter's count and rows in step with what RecyclerView draws.
            displayedBanks = (List<BankDetails>) results.values;
            notifyDataSetChanged();
        }

        protected List<BankDetails> filterBanks(String search) {
            List<BankDetails> filteredList = new ArrayList<>();
            for (BankDetails item : allBanks) {
                // Case-insensitive prefix match on the bank name: for a bank named "Alpha Bank",
                // the query "AL" matches but "bank" does not.
                if (item.bankName.toLowerCase().startsWith(search.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            return filteredList;
        }
    };

    @Override
    public int getItemCount() {
        return displayedBanks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;

        // context is set in onCreateViewHolder, which runs before any holder is bound.
        BaseActivity.loadBankLogo(context, vh.bankIcon, displayedBanks.get(position).bankCode);
        vh.nameTextView.setText(displayedBanks.get(position).bankName);
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setFilterTouchesWhenObscured(true);
                listener.onBankSelected(displayedBanks.get(position).bankCode);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_all_banks, parent, false);

        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.securityIcon)
        ImageView bankIcon;
        @BindView(R.id.itemLayout)
        LinearLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
