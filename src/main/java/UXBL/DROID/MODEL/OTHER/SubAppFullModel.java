/*
 * Groups four lists, three of SubApp and one of ExtPlugin, so they can be passed around as one
 * object. Setters keep the caller's list reference and getters hand back that same reference, so
 * changes made through either side are shared. A list that was never set reads as null.
 */
package UXBL.DROID.MODEL.OTHER;

import java.util.List;

public class SubAppFullModel {

    List<SubApp> UserSubApps;
    List<SubApp> GrpSubApps;
    List<SubApp> FoundSubApps;
    List<ExtPlugin> ExtPlugins;

    public List<SubApp> getUserSubApps() {
        return UserSubApps;
    }

    public void setUserSubApps(List<SubApp> userSubApps) {
        UserSubApps = userSubApps;
    }

    public List<SubApp> getGrpSubApps() {
        return GrpSubApps;
    }

    public void setGrpSubApps(List<SubApp> grpSubApps) {
        GrpSubApps = grpSubApps;
    }

    public List<SubApp> getFoundSubApps() {
        return FoundSubApps;
    }

    public void setFoundSubApps(List<SubApp> foundSubApps) {
        FoundSubApps = foundSubApps;
    }

    public List<ExtPlugin> getExtPlugins() {
        return ExtPlugins;
    }

    public void setExtPlugins(List<ExtPlugin> extPlugins) {
        ExtPlugins = extPlugins;
    }
}
