/*
 * An adapter feeds a ListView with topic rows built from ICircleListView items, and keeps them
 * sorted by the caller's Comparator at construction and in changeDatas. getView inflates one
 * layout and picks home or detail binding from the type fixed at construction: bindView/bindValue
 * for home, bindView2/bindValue2 for detail. The praise checkbox changes the item at once, posts a
 * Volley request, and on success asks the holder's refresh listener (this adapter) to rebind if
 * the row still shows that topic. On failure it reverts the change. Name spans on recycled praise
 * and comment text go onto a shared stack and are popped for reuse when new text is built.
 */
package UCUX.APP.circle;

import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.components.HeadHolder;
import UCUX.APP.components.NameClickSpan;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.info.InfoHolder.InfoPBContentHolder;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.widgets.InnerListView;

import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.INTERFACE.ICircleListView;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Praise;
import UXBL.DROID.MODEL.INFO.Topic;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.component.utils.CommonUtil;

/**
 * Implements OnRefreshHolderListener so holders can ask for a rebind after an async praise reply,
 * and OnClickListener so comment-count taps on every row pass through one onClick.
 */
public class CircleListAdapter extends BaseAdapter implements OnRefreshHolderListener,OnClickListener{
	
	public static final int TYPE_CIRCLE_LIST_HOME = 1;
	public static final int TYPE_CIRCLE_LIST_DETAIL = 2;
	
	SoftReference<List<Object>> holderCaches;
	Context context;
	List<ICircleListView> datas;
	LayoutInflater inflater;
	OnClickListener leaveClickListener;
	OnClickListener topicWithRoomHeadClickListener = null;
	/**
	 * Read only when a row view is first created in getView, so changing it later affects only
	 * rows inflated afterwards.
	 */
	public boolean isShowTopicWithRoom = false;
	/**
	 * Any value other than TYPE_CIRCLE_LIST_HOME is handled as the detail form in getView and
	 * onRefreshHolder.
	 */
	private int adapterType=TYPE_CIRCLE_LIST_HOME;
	// Name spans removed from recycled rows, kept for reuse
	Stack<NameClickSpan> spanUnused = new Stack<NameClickSpan>();
	/**
	 * Copied into each holder only when the holder is created, so calling setGID after rows exist
	 * does not reach existing holders.
	 */
	long GID;
	Comparator mComparator;
	/**
	 * The incoming list is copied into a new ArrayList, so later changes to the caller's list are
	 * not seen here; sorting is skipped for zero or one item.
	 */
	public CircleListAdapter(Context c,List<? extends ICircleListView> datas,int type,Comparator comparator){
		super();
		
		context = c;
		if(datas!=null && datas.size()>0){
			this.datas = new ArrayList<ICircleListView>(datas);
		}else{
			this.datas = new ArrayList<ICircleListView>();
		}
		inflater = LayoutInflater.from(c);
		adapterType=type;
		mComparator=comparator;
		if(this.datas.size()>1){
			Collections.sort(this.datas, mComparator);
		}
	}
	
	public CircleListAdapter(Context c,int type,Comparator comparator){
		this(c,new ArrayList<ICircleListView>(),type,comparator);
	}
	
	public void setGID(long GID){
		this.GID=GID;
	}
	
	/**
	 * Replaces the first item whose topic ID and room ID both match, then stops; with no match
	 * nothing changes and no refresh is sent. Every scanned item is cast to Topic.
	 */
	public void updateTopic(Topic t){
		if(t!=null){
			for(int i=0;i<datas.size();i++){
				Topic temp=(Topic)datas.get(i);
				if(temp.getTopicID()==t.getTopicID() && temp.getRoomID()==t.getRoomID()){
					datas.set(i, t);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}
	
	public void setOnLeavClickListener(OnClickListener listener){
		leaveClickListener = listener;
	}
	
	public void clearData(){
		datas.clear();
		notifyDataSetChanged();
	}
	
	
	
	
	/**
	 * 删除一个圈子
	 * @param delTopic
	 */
	public void removeItem(Topic delTopic){
		// The loop does not break, so with duplicate topic/room pairs the last match is the one
		// removed.
		int index=-1;
		for(int i=0;i<datas.size();i++){
			Topic item=(Topic)datas.get(i);
			if(delTopic.getRoomID() == item.getRoomID() && delTopic.getTopicID()==item.getTopicID()){
				index=i;
			}
		}
		if(index>=0){
			datas.remove(index);
			notifyDataSetChanged();
		}
	}
	
	public void changeItem(Topic changeTopic){
		if(changeTopic!=null){
			// The item is found with indexOf, so the match depends on Topic's equals rather than
			// on topic ID.
			int index=datas.indexOf(changeTopic);
			if(index>=0){
				datas.set(index,changeTopic);
				notifyDataSetChanged();
			}
		}
	}
	
	
	public long getFirstOneId(){
		// 0 stands for "no items"; getLastOneId below uses the same convention.
		if(datas==null || datas.size()==0){
			return 0;
		}
		
		return datas.get(0).getPrimaryId();
	}
	
	public long getLastOneId(){
		if(datas==null || datas.size()==0){
			return 0;
		}
		
		return datas.get(datas.size()-1).getPrimaryId();
	}
	
	
	
	public Date getMinDate(){
		// Takes the date of the last item, or null when the list is empty.
		return datas.size()>0?datas.get(datas.size()-1).getDate():null;
	}
	
	public long getMinIdOfMinDate(){
		return datas.size()>0? datas.get(datas.size()-1).getPrimaryId():0;
	}
	
	/**
	 * 改变内容
	 * @param results
	 */
	public void changeDatas(List<? extends ICircleListView> results){
		// The same list object is cleared and refilled, then re-sorted, so a null or empty
		// argument leaves the adapter empty.
		datas.clear();
		if(results!=null && results.size()>0){
			datas.addAll(results);
		}
		if(this.datas.size()>1){
			Collections.sort(this.datas, mComparator);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 增加内容
	 * @param results
	 */
	public void addDatas(List<? extends ICircleListView> results){
		// Appends after existing items with no sorting and no duplicate check, and refreshes only
		// when something was added.
		if(results!=null && results.size()>0){
			datas.addAll(results);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取第一条圈子
	 * @return
	 */
	public Topic getFirstTopic(){
		
		return datas.size()==0?null:(Topic)datas.get(0);
		
	}
	/**
	 * 获取数据List中的一页的数据，当超出一页时
	 * 只取前一页的，不够或等于一页原数返回
	 * @return
	 */
	public List<Topic> getOneTopPage(){
		// One page is 20 items. With 35 items the first 20 are returned; with 12, all 12 are
		// returned.
		List<Topic> results = new ArrayList<Topic>(20);
		if(datas.size()>20){
			for(int i=0;i<20;i++){
				results.add((Topic)datas.get(i));
			}
		}else{
			for(ICircleListView view:datas){
				results.add((Topic)view);
			}
		}
		return results;
	}
	
	public void addToFirst(Topic newTopic){
		// Duplicates are found by topic ID alone, unlike updateTopic, which also compares room ID.
		// The new topic goes to the front without re-sorting.
		for(ICircleListView data:datas){
			if(((Topic)data).getTopicID()==newTopic.getTopicID()){
				return ;
			}
		}
		
		if(datas.size() == 0){
			datas.add(newTopic);
		}else{
			datas.add(0, newTopic);
		}
		
		notifyDataSetChanged();
	}
	
	public void addToLast(Topic newTopic){
		// Same topic-ID duplicate check as addToFirst; the topic is appended without re-sorting.
		for(ICircleListView data:datas){
			if(((Topic)data).getTopicID()==newTopic.getTopicID()){
				return ;
			}
		}
		
		
		
		datas.add(newTopic);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are positions, not the items' primary IDs.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder creation, view lookup and listener wiring happen once per row view; recycled
		// views reuse the holder stored in the tag.
		if(convertView==null){
			holder = new ViewHolder(this);
			holder.setGID(GID);
			convertView = inflater.inflate(R.layout.adapter_circle_list, null);
			if(adapterType==TYPE_CIRCLE_LIST_HOME){
				holder.bindView(convertView);
			}else{
				holder.bindView2(convertView);
			}
			
			// Routed to this adapter's onClick, which passes the tap on to leaveClickListener;
			// that listener can read the row's item from the view tag set in bindValue.
			holder.leavText.setOnClickListener(this);
			holder.contentHolder = new InfoPBContentHolder(inflater, convertView);
			// Room mode hides praise, comment count and divider and drops the default head
			// listeners. The new head listener reads holder1.UID at click time, so it follows
			// whichever item bindValue last put in that holder.
			if(isShowTopicWithRoom){
				holder.favCheck.setVisibility(View.GONE);
				holder.leavText.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.GONE);
				holder.headImage.setOnClickListener(null);
				holder.headName.setOnClickListener(null);
				holder.headName.setTextColor(holder.headName.getResources().getColor(R.color.orange_text));
				final ViewHolder holder1 = holder;
				holder.setHeadClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						IntentUtil.runRoomDetailActy(v.getContext(),holder1.UID);
					}
				});
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are bound on every call, including recycled views, so each row shows the item at
		// this position.
		if(adapterType==TYPE_CIRCLE_LIST_HOME){
			bindValue(holder,datas.get(position));
		}else{
			bindValue2(holder,datas.get(position));
		}
		return  convertView;
	}

	
	@Override
	public void onRefreshHolder(ViewHolder holder, ICircleListView data) {
		
		if(adapterType==TYPE_CIRCLE_LIST_HOME){
			bindValue(holder, data);
		}else{
			bindValue2(holder, data);
		}
		
	}

	
	/**
	 * topicId records which item the holder currently shows, so an async reply can tell whether
	 * the row was recycled to another item.
	 */
	public static class ViewHolder extends HeadHolder{
		public TextView jinghuaTag,dateText,leavText,indexText;
		public CheckBox favCheck;
		public ViewStub bottomStub;
		public InfoPBContentHolder contentHolder;
		public LinearLayout contentLayout;
		public TextView zanedText;
		public InnerListView innerListView;
		public BlogCmmtAdapter adapter;
		public long topicId;
		OnRefreshHolderListener refreshListener;
		public View dividerView;
		public ViewHolder(OnRefreshHolderListener listener){
			refreshListener=listener;
		
		}
		
		
		public void bindView(View convertView){
			contentLayout = (LinearLayout) convertView.findViewById(R.id.root_content_layout);
			dividerView = convertView.findViewById(R.id.divider_view);
			headImage = (RoundImageView)  convertView.findViewById(R.id.user_pic);
			headName = (TextView)  convertView.findViewById(R.id.user_name);
			
			prepareHeadClickListener();
			setDetailScanType(ContactDetailUtil.DetailScanType.FBlog);
			jinghuaTag = (TextView)  convertView.findViewById(R.id.hot_tag_img);
			dateText = (TextView)  convertView.findViewById(R.id.date_text);
			leavText = (TextView)  convertView.findViewById(R.id.leave_text);
			favCheck = (CheckBox)  convertView.findViewById(R.id.zan_text);
			
			// When onClick runs the checkbox has already toggled. The tag holds the item set in
			// bindValue. For a count of 4, checking shows 5 at once, before the request is sent.
			favCheck.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					final Topic data = (Topic) v.getTag();
					final CheckBox cb=(CheckBox)v;
					data.setIsPraise(cb.isChecked());
					final int changeCnt=cb.isChecked()?1:-1;
					data.setPraiseCnt(data.getPraiseCnt()+changeCnt);
					cb.setText(new StringBuilder().append(data.getPraiseCnt()).toString());
					// The URL is built from the topic ID and the new checked state, so a single
					// handler sends both praise and unpraise.
					String url=FBlogBiz.getPraiseUrl(data.getTopicID(), cb.isChecked());
					APITRequest<Praise> request=new APITRequest<Praise>(Request.Method.POST, url, "", Praise.class, new Listener<Praise>() {
						
						@Override
						public void onResponse(Praise response) {
							
							if(cb.isChecked()){
								data.addTopPraises(response);
							}else{
								data.removeTopPraises(response);
							}
							// Rebinds only if the holder still shows this topic. A recycled row
							// now showing another item is left alone.
							if(topicId==data.getPrimaryId() &&  refreshListener!=null){
								refreshListener.onRefreshHolder(ViewHolder.this, data);
							}
						}
					}, new ErrorListener() {
			
						@Override
						public void onErrorResponse(VolleyError error) {
							// Roll back the optimistic praise change
							cb.setChecked(!cb.isChecked());
							// Uses the changeCnt captured at click time, so a count raised from 4
							// to 5 goes back to 4.
							data.setIsPraise(cb.isChecked());
							data.setPraiseCnt(data.getPraiseCnt()-changeCnt);
							cb.setText(new StringBuilder().append(data.getPraiseCnt()).toString());
						}
					});
					
					VolleyUtil.start(v.getContext(), request);
				}
			});
			
			
			
		}
		
		public void bindView2(View convertView){
			// Builds on the home binding, then inflates the bottom stub. A ViewStub can inflate
			// only once, which fits because this runs once per new row view.
			bindView(convertView);
			bottomStub = (ViewStub) convertView.findViewById(R.id.bottom_viewstub);
			bottomStub.inflate();
			zanedText =  (TextView) convertView.findViewById(R.id.zaned_text);
			innerListView = (InnerListView) convertView.findViewById(R.id.listView);
			innerListView.setDividerHeight(0);
			innerListView.setDivider(null);
			indexText = (TextView) convertView.findViewById(R.id.index_text);
			indexText.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * An empty picture URL shows the item's default resource; otherwise the head image loads
	 * through ImageLoader with head options.
	 */
	public static void bindValue(ViewHolder holder,ICircleListView data){
		
		holder.setUID(data.getUID());
		holder.topicId=data.getPrimaryId();
		if(TextUtils.isEmpty(data.getPic())){
			holder.headImage.setImageResource(data.getDefaultPic());
		}else{
			ImageLoader.getInstance().displayImage(data.getPic(), holder.headImage, ImageLoadManager.instance().getHeadOptions());
		}
		holder.headName.setText(data.getName());
		holder.dateText.setText(data.getDateString());
		if(data.isHotArtical()){
			holder.jinghuaTag.setVisibility(View.VISIBLE);
		}else{
			holder.jinghuaTag.setVisibility(View.GONE);
		}
		// Both views carry the current item so click handlers act on what the row shows now, not
		// on what it showed when first created.
		holder.favCheck.setTag(data);
		holder.favCheck.setChecked(data.getIsPraise());
		holder.favCheck.setText(String.valueOf(data.getFavCnt()));
		holder.leavText.setTag(data);
		holder.leavText.setText(String.valueOf(data.getCmtCnt()));
		holder.contentHolder.bindValue(data.getContent());
	}
	
	private void bindValue2(ViewHolder holder,ICircleListView data){
		// Sets topicId before the shared binding so the refresh check matches this item.
		holder.topicId=data.getPrimaryId();
		bindValue(holder, data);
		setFavText(holder.zanedText, data);
		// The comment adapter is created once per holder; later binds swap its data through
		// changeDatas.
		if(holder.adapter==null){
			holder.adapter = new BlogCmmtAdapter(holder.innerListView.getContext(), data.getTop5Comment());
			holder.innerListView.setAdapter(holder.adapter);
		}else{
			holder.adapter.changeDatas(data.getTop5Comment());
		}
		holder.indexText.setText(data.getFloorNo() + "楼");
		holder.dividerView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.leave_text:
				if(leaveClickListener!=null){
					leaveClickListener.onClick(v);
				}
				break;
			
			}
	
		}catch(Exception e){
			
		}
	}
	/**
	 * When the view's text is editable, its name spans are detached and pushed onto spanUnused for
	 * reuse.
	 */
	private void setFavText(TextView zanedText,ICircleListView data){
		Editable editabble= zanedText.getEditableText();
		if(editabble!=null){
			NameClickSpan[] usedSpans=editabble.getSpans(0, zanedText.getText().length(), NameClickSpan.class);
			if(usedSpans!=null && usedSpans.length>0){
				for (NameClickSpan nameClickSpan : usedSpans) {
					zanedText.getEditableText().removeSpan(nameClickSpan);
					spanUnused.push(nameClickSpan);
				}
			}
		}
		
		List<Praise> praises=data.getTop5Praises();
		if(praises == null || praises.size()==0){
			zanedText.setVisibility(View.GONE);
		}else{
			zanedText.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			List<NameClickSpan> clickSpans=new ArrayList<NameClickSpan>(praises.size());
			int lastEndTime = 0;
			// At most five names. A separator follows each name except the one at the last index
			// of the whole list. For three praisers A, BB, C the spans cover 0–2, 2–5 and 5–6,
			// each including its separator.
			int maxCnt=Math.min(5, praises.size());
			for (int i=0;i<maxCnt;i++) {
				String item=null;
				Praise p =  praises.get(i);
				if(i==praises.size()-1){
					item=p.getUName();
				}else{
					item=new StringBuilder().append(p.getUName()).append("、").toString();
				}
				NameClickSpan span;
				if(!spanUnused.empty()){
					span=spanUnused.pop();
					// A reused span gets a new range and UID; a new one is made only when the
					// stack is empty.
					span.changeData(lastEndTime, lastEndTime+item.length(), p.getUID());
				}else{
					span=new NameClickSpan(lastEndTime, lastEndTime+item.length(), p.getUID());
				}
				lastEndTime+=item.length();
				clickSpans.add(span);
				sb.append(item);
			}
			String content=sb.toString();
			SpannableStringBuilder ssb = new SpannableStringBuilder(content);
			for (NameClickSpan nameClickSpan : clickSpans) {
				ssb.setSpan(nameClickSpan, nameClickSpan.getStartIndex(), nameClickSpan.getEndIndex(), 0);
			}
			
			// The suffix is chosen by fav count, not by list size. It is appended after the spans
			// are set, so their offsets stay correct.
			if(data.getFavCnt()>5){
				ssb.append("等");
				ssb.append(String.valueOf(data.getFavCnt()));
				ssb.append("人觉得很赞.");
			}else{
				ssb.append("觉得很赞.");
			}
			// Click spans respond to taps only with a link movement method on the TextView.
			zanedText.setMovementMethod(LinkMovementMethod.getInstance());
			zanedText.setText(ssb, BufferType.SPANNABLE);
			
		}
	}
	
	
	/**
	 * Non-static so it shares spanUnused with the outer adapter. Unlike the outer adapter it keeps
	 * the given list itself, not a copy.
	 */
	private class BlogCmmtAdapter extends BaseAdapter{
		Context context;
		List<Comment> datas;
		
		public BlogCmmtAdapter(Context context,List<Comment> datas) {
			super();
			this.context = context;
			this.datas = datas == null ? new ArrayList<Comment>() : datas;
		}
		
		public void changeDatas(List<Comment> datas){
			this.datas = datas == null ? new ArrayList<Comment>() : datas;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			
			return datas.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			return datas.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tempView = null;
			if(convertView==null){
				// Row views are built in code with 3dp left padding and 8px top and bottom
				// padding.
				tempView=new TextView(context);
				tempView.setTextColor(context.getResources().getColor(R.color.black_text));
				tempView.setBackgroundResource(R.color.holo_light_gray);
				tempView.setPadding(CommonUtil.dip2Px(context, 3.0F), 8, 0, 8);
			}else{
				tempView=(TextView)convertView;
			}
			
			Editable editabble= tempView.getEditableText();
			if(editabble!=null){
				NameClickSpan[] usedSpans=editabble.getSpans(0, tempView.getText().length(), NameClickSpan.class);
				if(usedSpans!=null && usedSpans.length>0){
					for (NameClickSpan nameClickSpan : usedSpans) {
						tempView.getEditableText().removeSpan(nameClickSpan);
						spanUnused.push(nameClickSpan);
					}
				}
			}
			
			// Each row shows the commenter name, a colon, then the comment text, or a fallback
			// string when the content object is null.
			Comment comment = datas.get(position);
			
			InfoCmtContent tc = comment.getInfoCmtContent();
			String content = null;
			if(tc==null){
				content = "获取失败";
			}else{
				content = tc.getDesc();
			}
			
			StringBuilder sb=new StringBuilder();
			int indexStart0=0;
			String uname=comment.getUName();
			sb.append(comment.getUName());
			
			
			
			// The span covers only the name. For the name "Li" it spans 0–2, and the colon at
			// index 2 stays outside it.
			int indexEnd0=uname.length();
			NameClickSpan clickSpan;
			
			if(!spanUnused.isEmpty()){
				clickSpan=spanUnused.pop();
				clickSpan.changeData(indexStart0, indexEnd0, comment.getUID());
			}else{
				clickSpan=new NameClickSpan(indexStart0, indexEnd0, comment.getUID());
			}
			sb.append(":");
			sb.append(content);
			SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
			ssb.setSpan(clickSpan, clickSpan.getStartIndex(), clickSpan.getEndIndex(), 0);
			// Emoji conversion runs on the finished spannable, after the name span has been
			// attached.
			tempView.setText(EmojiUtil.instances().transferEmoji(context, ssb));
			
			return tempView;
		}
		
	}
}
