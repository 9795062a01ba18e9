/*
 * Adapts a topic that carries its room's picture and name to the ICircleListView list item,
 * showing the room where Topic shows the author. getUID returns RoomID and getDate returns the
 * creation date, while counts, flags and previews are fixed at zero, false or null. Content is
 * parsed lazily from Cont into a cached InfoContent, the same way Topic does it.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.INTERFACE.ICircleListView;
import UXBL.DROID.INTERFACE.IInfoPBContent;
import UXBL.DROID.R;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

import self.lucio.tools.DateFormater;

/**
 * 带有房间信息的话题
 */
public class TopicWithRoom implements ICircleListView {
	public long TopicID;
	public long RoomID;
	public String RoomPic;
	public String RoomName;
	public String Cont;
	public Date CDate;
	public long PID;
	public ContentType ContType;

	@Override
	public boolean isAsc() {
		return false;
	}

	@Override
	public Date getDate() {
		return CDate;
	}

	@Override
	public long getPrimaryId() {
		return TopicID;
	}

	@Override
	public long getUID() {
		// Returns the room id in the interface's user id slot.
		return RoomID;
	}

	@Override
	public String getPic() {
		return RoomPic;
	}

	@Override
	public int getDefaultPic() {
		return R.drawable.placeholder_room;
	}

	@Override
	public String getName() {
		return RoomName;
	}

	@Override
	public String getDateString() {
		// A null CDate shows as an empty string here, not the "-" that Topic uses.
		return CDate == null ? "" : DateFormater.toFriendlyString(CDate);
	}

	@Override
	public int getFavCnt() {
		return 0;
	}

	@Override
	public int getCmtCnt() {
		return 0;
	}

	@Override
	public boolean isHotArtical() {
		return false;
	}

	@Override
	public boolean getIsPraise() {
		return false;
	}

	@Override
	public int getFloorNo() {
		return 0;
	}

	@Override
	public List<Praise> getTop5Praises() {
		return null;
	}
	
	@Override
	public List<Comment> getTop5Comment() {
		return null;
	}

	// pb
	private InfoContent infoContent;

	@Override
	public IInfoPBContent getContent() {
		// Cont that is not JSON, or that parses to null, becomes the description of a new
		// InfoContent; the result is cached after the first parse.
		if (!TextUtils.isEmpty(Cont) && infoContent == null) {
			try {
				infoContent = JSON.parseObject(Cont, InfoContent.class);
				if (infoContent == null) {
					infoContent = new InfoContent();
					infoContent.setDesc(Cont);
				}
			} catch (Exception e) {
				infoContent = new InfoContent();
				infoContent.setDesc(Cont);
			}
		}
		return infoContent;
	}

}
