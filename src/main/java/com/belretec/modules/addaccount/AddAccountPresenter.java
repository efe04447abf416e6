/*
 * Holds the shared AppLocalData and turns activity events into view updates. onDataLoaded stores
 * the data and shows its address and mobile number. selectBank and submitBank write into that
 * stored object, so onDataLoaded must run first. Selecting a bank goes through the view's
 * proceedWithBank and back into submitBank, which sets the request flag to R and starts
 * submission.
 */
package com.belretec.modules.addaccount;

import com.belretec.common.BasePresenter;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

public class AddAccountPresenter extends BasePresenter
    implements AddAccountContract.Presenter {

  AppLocalData localData;

  private String tag = this.getClass().getSimpleName();
  AddAccountContract.AddAccountView view;

  public AddAccountPresenter(AddAccountContract.AddAccountView view) {
    this.view = view;
  }

  @Override
  public AppLocalData getLocalData() {
    return localData;
  }

  @Override
  public void onDataLoaded(AppLocalData localData) {
    this.localData = localData;
    view.showVpa(localData.virtualAddress);
    view.showMobile(localData.mobileNo);
  }

  @Override
  public void onBanksLoaded(List<BankDetails> banks) {
    view.showAllBanks(banks);
  }


  @Override
  public void showTooltip() {
    view.showVpaTooltip();
  }

  @Override
  public void submitBank(String bankCode) {
    this.localData.reqFlag = "R";
    this.localData.bankCode = bankCode;
    this.localData.prFname = view.getVpa();

    view.startSubmitAccount(localData);
  }

  @Override
  public void selectBank(String bankCode) {
    localData.bankCode = bankCode;
    view.proceedWithBank(bankCode);
  }
}
