/*
 * Pairs the add-account screen with its presenter. The activity calls Presenter methods on load,
 * on bank results and on clicks, and the presenter answers through AddAccountView, which also
 * carries the EventCallback members.
 */
package com.belretec.modules.addaccount;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

public interface AddAccountContract {


  interface AddAccountView extends EventCallback {

    void showVpaTooltip();

    String getVpa();

    void showAllBanks(List<BankDetails> banks);

    void startSubmitAccount(AppLocalData localData);

    void proceedWithBank(String bankCode);

    void showVpa(String virtualAddress);

    void showMobile(String mobileNo);
  }

  interface Presenter {

    AppLocalData getLocalData();

    void onDataLoaded(AppLocalData data);

    void onBanksLoaded(List<BankDetails> banks);

    void showTooltip();

    void submitBank(String bankCode);

    void selectBank(String bankCode);
  }
}
