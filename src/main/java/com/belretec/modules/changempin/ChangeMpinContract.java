/*
 * Declares the view callbacks ChangeMpinPresenter drives: starting the device check and opening
 * the MPIN change screen.
 */
package com.belretec.modules.changempin;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;

public class ChangeMpinContract
{
    interface ChangeMpinView extends EventCallback
    {
        void verifyDevice();
        void openChangeMpin(AppLocalData appData);
    }
}
