/*
 * Loads all pages of a paged endpoint by blocking on one Volley request per page through a
 * RequestFuture. getPagesSync fetches the requested page first and reads the page count from it.
 * It then fetches each later page in order and appends every page's items to totalResults.
 * future.get holds the calling thread until a response or an error is delivered.
 */
package UCUX.APP.network;

import UCUX.APP.UXApp;

import UXBL.DROID.MODEL.OTHER.PageViewModel;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PageSyncRequest<T>
{
	int pageSize;
	int pageIndex;
	PageRequestListener pageListener;
	Response.ErrorListener errorListener;
	TypeReference<PageViewModel<T>> typeReference;

	List<T> totalResults;

	public PageSyncRequest(PageRequestListener pageListener, TypeReference<PageViewModel<T>> typeReference)
	{
		this.pageListener = pageListener;
		this.typeReference = typeReference;

		totalResults = new ArrayList<>();
	}

	public static <T> PageViewModel<T> getPageSync(String url, final TypeReference<?> typeReference) throws InterruptedException, ExecutionException
	{
		APITRequest2<PageViewModel<T>> request;
		RequestFuture<PageViewModel<T>> future;

		future = RequestFuture.newFuture();
		// The future is both the listener and the error listener, so a failed request comes out of
		// get as an ExecutionException.
		request = new APITRequest2<PageViewModel<T>>(url, null, typeReference, future, future);
		VolleyUtil.addToQueue(UXApp.instance(), request);
		return future.get();
	}

	public List<T> getPagesSync(int pageSize, int pageIndex) throws InterruptedException, ExecutionException
	{
		String url;
		PageViewModel<T> response;

		if (pageIndex == 0)
		{
			pageIndex = 1;
		}

		url = pageListener.getPageUrl(pageSize, pageIndex);

		response = getPageSync(url, typeReference);


		if (response != null && response.getViewModelList() != null)
		{
			totalResults.addAll(response.getViewModelList());

			// If the first fetched page is already the last, for example pages=1 and pageIndex=1,
			// only its items are returned.
			if (response.getPages() <= pageIndex)
			{
				return totalResults;
			}

			final PageViewModel<T> firstResponse = response;
			// The page count comes from the first response only. With pageIndex=2 and pages=4,
			// pages 3 and 4 are then fetched.
			for (int i = pageIndex + 1; i <= firstResponse.getPages(); i++)
			{
				url = pageListener.getPageUrl(pageSize, i);
				response = getPageSync(url, typeReference);

				// A later page with no response or an empty list is skipped, and the loop goes on
				// to the next page.
				if (response != null && response.getViewModelList() != null && response.getViewModelList().size() > 0)
				{
					totalResults.addAll(response.getViewModelList());
				}
			}

			return totalResults;
		}
		else
		{
			// Null, unlike an empty list, means the first page gave no response or no list.
			return null;
		}
	}

	public interface PageRequestListener
	{
		public String getPageUrl(int pageSize, int pageIndex);
	}
}
