/*
 * Holds the request data and the parsed account list for the account-list screen, turning raw
 * results into view callbacks. start must come first, since it stores the data that onResult and
 * getData use. onResult then fills accounts, which onProceed checks against selectedIndex.
 */
package com.belretec.modules.addaccount.accountlist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.common.BasePresenter;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.lang.reflect.Type;
import java.util.List;

public class AccountListPresenter extends BasePresenter implements AccountListContract.AccountPresenter {
    AccountListContract.AccountListView view;
    private AppLocalData data;
    private List<AccountDetails> accounts;
    /**
     * Defaults to the first account, so proceeding without a tap uses index 0.
     */
    private int selectedIndex=0;
    public AccountListPresenter(AccountListContract.AccountListView view) {
        this.view = view;
    }

    @Override
    public  void setSelectedIndex(int index){
        this.selectedIndex=index;
    }
    @Override
    public AppLocalData getData() {
        return data;
    }
    @Override
    public void start(AppLocalData data) {
        this.data = data;
        this.data.enckey = data.merchantKey;
        this.data.reqFlag = "R";
        this.data.merchantId = data.mid;
        this.data.merchantTxnId= UpiUtils.newMsgId();
        this.data.gcmId="wuiheiowehwio";
        view.openRegistrationAccountList(data);
    }

    @Override
    public void onProceed() {
        if (accounts == null || accounts.isEmpty()) {
            view.showNoAccountsError();
        } else if (selectedIndex<accounts.size() && !TextUtils.isEmpty(accounts.get(selectedIndex).accNo)) {
                view.proceedToSubmit();
        }else{
            view.showSelectAccountError();
        }
    }

    @Override
    public void onResult(AppLocalData data) {
        // Copies the registration reference id into the stored data, which travels with the later
        // SubmitAccount request.
        this.data.reqRefId=data.regRefId;
        Type listType = new TypeToken<List<AccountDetails>>() {
        }.getType();
        // Gson returns null for a null or empty accList string, which then takes the no-accounts
        // branch below.
        this.accounts = new Gson().fromJson(data.accList, listType);
        if (accounts == null || accounts.isEmpty()) {
            this.data.status= "F";
            this.data.statusDesc="No accounts found";
            view.onResponse(this.data);
        } else {
            view.showAccounts(accounts);
        }
    }
}
