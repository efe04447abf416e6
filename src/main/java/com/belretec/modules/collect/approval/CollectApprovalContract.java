package com.belretec.modules.collect.approval;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.CollectRequests;

import java.util.List;

/**
 * The view and the presenter each call into the other. setLocalData on the presenter triggers
 * verifyDevice on the view.
 */
public interface CollectApprovalContract {

    interface  Presenter {
        void setLocalData(AppLocalData bundle);
        AppLocalData getLocalData();
        void setCollectRequests(List<CollectRequests> data);
        void acceptRequest(int position);
        void declineRequest(int position);
    }

    interface ApprovalView extends EventCallback {
        void openAccountSelection(AppLocalData localData);
        void openCollectApprove(AppLocalData localData);
        void showCollectRequests(List<CollectRequests> data);
        /**
         * Called from inside setLocalData, so the view must be ready when the presenter receives
         * its data.
         */
        void verifyDevice(AppLocalData localData);
    }

}
