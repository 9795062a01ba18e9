/*
 * Serves as both callbacks of ContactBookBiz.uploadUserBookAsync and forwards each one to the
 * listener given, if any. upload with byPolicy checks the stored setting and the upload policy
 * first; without it the upload starts at once.
 */
package UCUX.APP.components;

import UCUX.APP.biz.ContactBookBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.UserSettingBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.PolicyManger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Uploads the phone's address book (/User/SetUserAddressBook, through ContactBookBiz) and tells
 * the optional listeners how it went.
 */
public class UserBookUploader implements PBBiz.OnBizSuccessNotify, Response.ErrorListener {

    private final PBBiz.OnBizSuccessNotify successNotify;
    private final Response.ErrorListener errorListener;

    /** Either listener may be null. */
    public UserBookUploader(PBBiz.OnBizSuccessNotify successNotify, Response.ErrorListener errorListener) {
        this.successNotify = successNotify;
        this.errorListener = errorListener;
    }

    /**
     * @param byPolicy true for the daily upload: it runs only while address-book matching is on
     *                 and the last upload is at least a day old; false uploads at once.
     */
    public void upload(boolean byPolicy) {
        if (byPolicy) {
            // The MATCH_ADDR_BOOK setting is read with "true" passed as the default value.
            boolean isMatchOn = UserSettingBiz.getFromDB(UserSettingBiz.MATCH_ADDR_BOOK, String.valueOf(true)).getBooleanValue();
            if (!isMatchOn || !PolicyManger.isUpdateUserBook(AppDataManager.instance().getUID()))
                return;
        }
        // Passes itself twice, so the outcome arrives in OnSuccessNotify or onErrorResponse below.
        ContactBookBiz.uploadUserBookAsync(this, this);
    }

    @Override
    public void OnSuccessNotify() {
        // With a null listener the result is dropped.
        if (successNotify != null)
            successNotify.OnSuccessNotify();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (errorListener != null)
            errorListener.onErrorResponse(error);
    }
}
