// Stand-in for the com.handmark.pulltorefresh.library library (not served): the text shown while
// a pull-to-refresh view refreshes.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
