/*
 * Pairs a chat session result with its list of member entities; the setter stores the given list
 * reference as is, with no copying or null check.
 */
package UXBL.DROID.MODEL.CHAT;

import java.util.List;

public class PMSessionAndMembersModel {
    private PMSessionResult PMSession;

    private List<PMSMembers> Members;

    public PMSessionResult getPMSession() {
        return PMSession;
    }

    public void setPMSession(PMSessionResult pMSession) {
        PMSession = pMSession;
    }

    public List<PMSMembers> getMembers() {
        return Members;
    }

    public void setMembers(List<PMSMembers> members) {
        Members = members;
    }
}
