/*
 * Holds a contact's avatar and name views plus the user and group ids they show, and acts as their
 * click handler. A click opens the contact detail screen for UID with GID and scanType, or shows a
 * notice when UID is 0.
 */
package UCUX.APP.components;

import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.utils.AppUtil;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HeadHolder implements View.OnClickListener {
    public ImageView headImage;
    public TextView headName;
    public long UID;
    public long GID = 0;
    public ContactDetailUtil.DetailScanType scanType = ContactDetailUtil.DetailScanType.USER;
    /**
     * Wires this holder as the click listener. Call it after headImage and headName are assigned,
     * since null views are skipped.
     */
    protected void prepareHeadClickListener(){
        if(headImage!=null) {
            headImage.setOnClickListener(this);
        }
        if(headName!=null) {
            headName.setOnClickListener(this);
        }
    }
    /**
     * Replaces the holder's own handling, so onClick here is no longer called for these views.
     */
    public void setHeadClickListener(View.OnClickListener clickListener){
        if(headImage!=null) {
            headImage.setOnClickListener(clickListener);
        }
        if(headName!=null) {
            headName.setOnClickListener(clickListener);
        }
    }

    public void setUID(long UID) {
        this.UID = UID;
    }
    public void setGID(long GID) {
        this.GID = GID;
    }
    public void setDetailScanType(ContactDetailUtil.DetailScanType scanType) {
        this.scanType = scanType;
    }

    @Override
    public void onClick(View v) {
        try {
            if (UID == 0) {
                AppUtil.showTostMsg(v.getContext(), "该用户暂未开通优信(短信用户).");
            } else {
               ContactDetailUtil.runContactDetailActivity(v.getContext(), GID, UID, scanType);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(v.getContext(), e);
        }
    }



}
