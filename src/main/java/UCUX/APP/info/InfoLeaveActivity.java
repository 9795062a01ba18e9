/*
 * Lists leave-message comments for one scene, Info or Fblog, chosen by the EXTRA_TYPE intent
 * extra. Locally stored comments are shown first, then a refresh from the start is requested.
 * Pulling down reloads the newest page. Pulling up fetches older comments, using the smallest
 * shown id as a cursor. A page of 20 or more results re-enables pulling up. On finish, at most the
 * first 20 comments are saved back through CommentBiz.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.CommentBiz;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Topic;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class InfoLeaveActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener,AdapterView.OnItemClickListener
{
	InfoLeaveAdapter adapter;
	PullToRefreshListView mRefreshView;
	TextView mEmptyView;
	/**
	 * Group id from EXTRA_PRIMARY, used only to build Info-scene URLs; it defaults to 0.
	 */
	long gid;
	Scence appScence;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pulltorefresh_listview_more);
			initViews();
			initListView();
		}
		catch (Exception e)
		{
			AppUtil.screenLoadError(this, e);
		}
	}
	
	@Override
	public void finish()
	{
		// Saving happens after super.finish. If onCreate failed before the adapter was set, the
		// resulting exception is caught and only logged.
		super.finish();
		try
		{
			List<Comment> comments = adapter.getOneTopPage();
			CommentBiz.saveCommentsAndClear(comments, appScence);
		}
		catch (Exception e)
		{
			Log.e("评论列表保存评论失败", ExceptionUtil.getMessage(e));
		}
	}
	
	private void initViews()
	{
		// A missing extra falls back to the Info scene; the value must be one that Scence.valueOf
		// accepts.
		int scenceVal =getIntent().getIntExtra("EXTRA_TYPE", Scence.Info.getValue());
		appScence =Scence.valueOf(scenceVal);
		gid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);

		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("留言信息");
		findViewById(R.id.right_imgbtn).setVisibility(View.GONE);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
		mRefreshView.setOnItemClickListener(this);
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.getRefreshableView().setEmptyView(mEmptyView);
		mEmptyView.setText("还没有人跟你留言。");
	}
	
	private void initListView()
	{
		List<Comment> comments=null;
		// Any scene other than Info reads the Fblog comment store.
		if(appScence==Scence.Info)
			comments=CommentBiz.getInfoComments(0);
		else comments=CommentBiz.getFBlogComments(0);
		adapter = new InfoLeaveAdapter(this,comments);
		mRefreshView.setAdapter(adapter);
		// The list shows stored comments right away while the network refresh runs.
		mRefreshView.setRefreshing(true);
	}
	
	@Override
	public void onClick(View v)
	{
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// ListView positions count header rows, so they are subtracted before indexing the
			// adapter.
			int index = position - mRefreshView.getHeaderViewsCount();
			Comment comment = (Comment) adapter.getItem(index);
			// The branch follows each comment's own scene, not the activity's. Comments of any
			// other scene are ignored.
			if(comment.getScence()==Scence.Info.getValue())
			{
				long infoId=comment.getBID();
				long gid=comment.getBRID();
				IntentUtil.runInfoDetailActy(this, infoId, gid);
			}
			else if(comment.getScence()==Scence.Fblog.getValue())
			{
				long topicId=comment.getBID();
				long roomId=comment.getBRID();
				onFBlogCommentClick(topicId, roomId);
			}
		}
		catch (Exception e)
		{
			AppUtil.showExceptionMsg(this, e);
		}
	}
	
	/**
	 * The topic is fetched before navigating. A topic with PID > 0 opens the circle comment list;
	 * any other topic opens the sub-circle list.
	 */
	private void onFBlogCommentClick(long topicId, long roomId)
	{
		final SweetAlertDialog dialog=AppUtil.showLoading(this, "正在获取信息，请稍后...");
		FBlogBiz.getTopicASync(topicId, new Response.Listener<Topic>()
		{
			@Override
			public void onResponse(Topic response)
			{
				try
				{
					// A null topic means it no longer exists. The dialog is switched to an error
					// instead of being dismissed.
					if (response == null)
						AppUtil.toError(dialog, "原帖不存在或已被删除");
					else
					{
						if (response.getPID() > 0)
							IntentUtil.runCircleCommentListActivity(InfoLeaveActivity.this, response.getRoomID(), response.getTopicID());
						else
							IntentUtil.runSubCircleListActy(InfoLeaveActivity.this, response.getRoomID(), response.getTopicID());
						dialog.dismiss();
					}
				}
				catch (Exception e1)
				{
					AppUtil.toError(dialog, e1);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				AppUtil.toError(dialog, error);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		try
		{
			// An id of 0 asks for the newest page. Fblog URLs do not use gid.
			String url="";
			if(appScence==Scence.Info)
				url=CommentBiz.getInfoCommentListUrl(gid, 0);
			else
				url=CommentBiz.getFBlogCommentListUrl(0);
			mEmptyView.setText("正在获取评论列表信息...");
			APIListTRequest<Comment> request = new APIListTRequest<Comment>(url, null, Comment.class, new Response.Listener<List<Comment>>()
			{
				@Override
				public void onResponse(List<Comment> response)
				{
					try
					{
						mEmptyView.setText("还没有评论信息。");
						mRefreshView.onRefreshComplete();
						// Fewer than 20 results means no older page. For example, 12 comments
						// limit the list to pull-from-start only, while exactly 20 keep pull-up
						// enabled.
						if (response != null && response.size() >= 20)
							mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
						else
							mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// A pull-down replaces the whole list rather than merging into it.
						adapter.changeDatas(response);
					}
					catch (Exception e)
					{
						mEmptyView.setText("获取评论信息失败：" + ExceptionUtil.getMessage(e));
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					mRefreshView.onRefreshComplete();
					mEmptyView.setText("获取评论信息失败：" + ExceptionUtil.getMessage(error));
				}
			});
			VolleyUtil.addToQueue(UXApp.instance(), request);
		}
		catch (Exception e)
		{
			AppUtil.showExceptionMsg(this, e);
			mRefreshView.onRefreshComplete();
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		try
		{
			mEmptyView.setText("正在获取评论列表信息...");
			// Older comments are requested below the smallest loaded CommentID. With an empty list
			// this is 0, the same as a fresh load.
			long minId = adapter.getMinId();
			String url="";
			if(appScence==Scence.Info)
				url=CommentBiz.getInfoCommentListUrl(gid, minId);
			else
				url=CommentBiz.getFBlogCommentListUrl(minId);
			APIListTRequest<Comment> request = new APIListTRequest<Comment>(url, null, Comment.class, new Response.Listener<List<Comment>>()
			{
				@Override
				public void onResponse(List<Comment> response)
				{
					try
					{
						mRefreshView.onRefreshComplete();
						if (response != null && response.size() >= 20)
							mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
						else
							mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// Results are appended and re-sorted. Entries already present are not
						// removed, so overlapping pages can show duplicates.
						adapter.addDatas(response);
					}
					catch (Exception e)
					{
						mEmptyView.setText("获取评论信息失败：" + ExceptionUtil.getMessage(e));
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					mRefreshView.onRefreshComplete();
					mEmptyView.setText("获取评论信息失败：" + ExceptionUtil.getMessage(error));
				}
			});
			VolleyUtil.addToQueue(UXApp.instance(), request);
		}
		catch (Exception e)
		{
			AppUtil.showExceptionMsg(this, e);
			mRefreshView.onRefreshComplete();
		}
	}
}// end of class
