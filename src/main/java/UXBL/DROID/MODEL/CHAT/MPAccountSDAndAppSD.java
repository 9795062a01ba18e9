package UXBL.DROID.MODEL.CHAT;

import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.RELATION.MPAccount;

public class MPAccountSDAndAppSD {
    /**
     * The field shares its type name, so inside this class MPAccount may mean the field or the
     * type.
     */
    private MPAccount MPAccount;
    /**
     * App session paired with the account.
     */
    private AppSD SD;


    /**
     * @return the mPAccount
     */
    public MPAccount getMPAccount() {
        return MPAccount;
    }

    /**
     * @param mPAccount the mPAccount to set
     */
    public void setMPAccount(MPAccount mPAccount) {
        MPAccount = mPAccount;
    }

    /**
     * @return the sD
     */
    public AppSD getSD() {
        return SD;
    }

    /**
     * @param sD the sD to set
     */
    public void setSD(AppSD sD) {
        SD = sD;
    }



}
