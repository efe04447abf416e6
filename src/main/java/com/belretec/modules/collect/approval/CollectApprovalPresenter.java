/*
 * Keeps the screen's AppLocalData and its list of collect requests, fills in the fields each next
 * step needs, and tells the view what to open. setLocalData has to be called first: it keeps the
 * caller's object itself, not a copy, fills in the derived fields and then calls verifyDevice.
 * setCollectRequests stores the list that acceptRequest and declineRequest look up by position.
 * Both of those methods change the shared localData before they open the next screen.
 */
package com.belretec.modules.collect.approval;

import com.belretec.common.BasePresenter;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.CollectRequests;

import java.util.List;

public class CollectApprovalPresenter extends BasePresenter implements CollectApprovalContract.Presenter {

    private String tag = getClass().getSimpleName();
    CollectApprovalContract.ApprovalView view;
    AppLocalData localData;
    List<CollectRequests> collectRequests;

    public CollectApprovalPresenter(CollectApprovalContract.ApprovalView view) {
        this.view = view;
    }

    @Override
    public AppLocalData getLocalData() {
        return localData;
    }

    @Override
    public void setCollectRequests(List<CollectRequests> data) {
        collectRequests = data;
        view.showCollectRequests(data);
    }

    @Override
    public void acceptRequest(int position) {
        // Accept marks the data with type "A" and copies the chosen request's note, amount,
        // reference number and payee address. The payee address goes into payerVA.
        localData.transactionType = "A";
        localData.txnNote = collectRequests.get(position).txnNote;
        localData.amount = collectRequests.get(position).txnAmount;
        localData.payerVA = collectRequests.get(position).payeeVa;
        localData.npciTrnRefNo = collectRequests.get(position).npciTrnRefNo;
        localData.reqType = "A";
        view.openAccountSelection(getLocalData());
    }

    @Override
    public void declineRequest(int position) {
        // Decline sets reqType "R" with a new transaction id and an empty accId, and puts the
        // request's payee address into virtualAddress.
        localData.transactionType = "COLLECT";
        localData.enckey = localData.merchantKey;
        localData.merchantTxnId = UpiUtils.newTxnId();
        localData.merchantId = localData.mid;
        // get(position) throws if setCollectRequests has not run yet, or if the position is
        // outside the stored list.
        localData.virtualAddress = collectRequests.get(position).payeeVa;
        localData.npciTrnRefNo = collectRequests.get(position).npciTrnRefNo;
        localData.reqType = "R";
        localData.accId = "";
        view.openCollectApprove(getLocalData());
    }

    @Override
    public void setLocalData(AppLocalData localData) {
        this.localData = localData;
        this.localData.enckey = localData.merchantKey;
        this.localData.merchantTxnId = UpiUtils.newTxnId();
        this.localData.merchantId = localData.mid;
        this.localData.payerVA = localData.virtualAddress;
        this.localData.gcmId = "wuiheiowehwio";
        view.verifyDevice(this.localData);
    }
}
