/*
 * Pairs a chat session result with an AppSD record in one holder with plain getters and setters;
 * nothing links or validates the two.
 */
package UXBL.DROID.MODEL.CHAT;

import UXBL.DROID.MODEL.INFO.AppSD;

public class PMSessionAndAppSD {

    private PMSessionResult PMSession;

    private AppSD AppSD;

    public PMSessionResult getPMSession() {
        return PMSession;
    }

    public void setPMSession(PMSessionResult pMSession) {
        PMSession = pMSession;
    }

    public AppSD getAppSD() {
        return AppSD;
    }

    public void setAppSD(AppSD appSD) {
        AppSD = appSD;
    }
}
