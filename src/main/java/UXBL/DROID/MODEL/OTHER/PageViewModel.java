/*
 * Generic container for one page of a server answer; T is the item type, so one class serves every
 * paged list. Nothing here checks PageIndex against Pages, and ViewModelList stays null until it
 * is set.
 */
package UXBL.DROID.MODEL.OTHER;

import java.util.List;

/**
 * One page of a paged answer: its 1-based index, the number of pages and the items.
 */
public class PageViewModel<T> {

    private int PageIndex;
    private int Pages;
    private List<T> ViewModelList;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public int getPages() {
        return Pages;
    }

    public void setPages(int Pages) {
        this.Pages = Pages;
    }

    public List<T> getViewModelList() {
        return ViewModelList;
    }

    public void setViewModelList(List<T> ViewModelList) {
        this.ViewModelList = ViewModelList;
    }
}
