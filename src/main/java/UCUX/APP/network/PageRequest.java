/*
 * Fetches every page of a paged endpoint without blocking, by chaining Volley requests.
 * getViewPageRequest builds the request for one page, and its response handler builds and starts
 * the request for the next page while more pages remain. get wraps the caller's listener so that
 * each page's items gather in totalResults, and the caller hears back once, with the whole list,
 * when the last page arrives. The first request is returned unstarted, while later pages are
 * started through VolleyUtil. Exceptions thrown while handling a page reach the error listener as
 * a VolleyError.
 */
package UCUX.APP.network;

import UCUX.APP.UXApp;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.OTHER.PageViewModel;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class PageRequest<T>
{
	int pageSize;
	int pageIndex;
	PBBiz.OnBizViewPageSize<T> successLstener;
	Response.ErrorListener errorListener;
	TypeReference<PageViewModel<T>> typeReference;

	List<T> totalResults;

	public PageRequest(PBBiz.OnBizViewPageSize<T> succLstener, Response.ErrorListener errLstener, TypeReference<PageViewModel<T>> typeReference)
	{
		this.successLstener = succLstener;
		this.errorListener = errLstener;
		this.typeReference = typeReference;

		totalResults = new ArrayList<>();
	}

	public Request<?> get(int pageSize, int pageIndex)
	{
		Request<?> request;

		// A page index of 0 is sent as page 1.
		request = getViewPageRequest(pageSize, pageIndex == 0 ? 1 : pageIndex, new PBBiz.OnBizViewPageSize<T>()
		{
			@Override
			public String getUrl(int pageSize, int pageIndex)
			{
				return successLstener.getUrl(pageSize, pageIndex);
			}

			@Override
			public void onBizSuccessBack(List<T> datas, boolean isOver)
			{
				try
				{
					if (datas != null && datas.size() > 0)
					{
						totalResults.addAll(datas);
					}

					// Pages before the last only add to totalResults, so the caller's listener
					// runs once, with the collected list.
					if (isOver)
					{
						successLstener.onBizSuccessBack(totalResults, true);
					}
				}
				catch (Exception ex)
				{
					errorListener.onErrorResponse(new VolleyError(ExceptionUtil.getMessage(ex)));
				}
			}
		}, errorListener, typeReference);

		return request;
	}

	public static <T> Request<?> getViewPageRequest(int pageSize, int pageIndex, final PBBiz.OnBizViewPageSize<T> successLstener, final Response.ErrorListener errLstener, final TypeReference<?> typeReference)
	{
		Request<?> request;
		String url;

		url = successLstener.getUrl(pageSize, pageIndex);

		request = new APITRequest2<PageViewModel<T>>(url, null, typeReference, new Response.Listener<PageViewModel<T>>()
		{
			@Override
			public void onResponse(PageViewModel<T> response)
			{
				try
				{
					boolean isOver;

					if (response == null)
					{
						// A null response ends the chain at once with an empty list marked as
						// over.
						successLstener.onBizSuccessBack(new ArrayList<T>(), true);
					}
					else
					{
						// The chain ends when there are no pages or this page is the last one.
						// With pages=3, page 3 gives over, while page 1 gives not over and a
						// request for page 2.
						isOver = response.getPages() == 0 || response.getPageIndex() >= response.getPages();

						successLstener.onBizSuccessBack(response.getViewModelList(), isOver);

						if (!isOver)
						{
							Request<?> nextRequest;

							// The next page reuses the same listener, error listener and type, so
							// its response passes through this same handler until isOver.
							nextRequest = PageRequest.getViewPageRequest(pageSize, response.getPageIndex() + 1, successLstener, errLstener, typeReference);
							VolleyUtil.start(UXApp.instance(), nextRequest);
						}
					}
				}
				catch (Exception ex)
				{
					errLstener.onErrorResponse(new VolleyError(ExceptionUtil.getMessage(ex)));
				}
			}
		}, errLstener);

		return request;
	}
}
