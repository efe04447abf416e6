/*
 * Keeps the AppLocalData for the MPIN change flow and moves it forward. Storing the data starts
 * the device check on the view, and requestChangeMpin stamps a transaction id before the change
 * screen opens.
 */
package com.belretec.modules.changempin;

import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AppLocalData;

public class ChangeMpinPresenter {

    private ChangeMpinContract.ChangeMpinView view;
    private AppLocalData appData;

    public ChangeMpinPresenter(ChangeMpinContract.ChangeMpinView view) {
        this.view = view;
    }

    public AppLocalData getAppData() {
        return appData;
    }

    public void setAppData(AppLocalData appData) {
        this.appData = appData;
        view.verifyDevice();
    }

    public void requestChangeMpin() {
        // Each call overwrites merchantTxnId with a new value.
        appData.merchantTxnId = UpiUtils.newTxnId();
        view.openChangeMpin(appData);
    }
}
