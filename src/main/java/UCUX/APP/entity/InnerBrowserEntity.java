/*
 * Bundles what an in-app browser needs to open a page and passes it between components as a
 * Parcelable: a start URL, two optional script strings and an optional WebPageContent. The
 * WebPageContent constructor takes the start URL from the page object. Later setters change each
 * field on its own, so homeUrl and the page's URL can differ.
 */
package UCUX.APP.entity;

import UXBL.DROID.CONTENT.WebPageContent;

import android.os.Parcel;
import android.os.Parcelable;

public class InnerBrowserEntity implements Parcelable {
	
	private String homeUrl;
	private String jsLoadBefore;
	private String jsLoadAfter;
	private WebPageContent webPageContent;
	
	public InnerBrowserEntity(){		
	}
	
	public InnerBrowserEntity(String url){
		homeUrl = url;	
		// Both script fields start null, the same as their default values, so they hold scripts
		// only after the setters are called.
		jsLoadAfter = null;
		jsLoadBefore = null;
	}
	
	public InnerBrowserEntity(WebPageContent pageInfo){
		webPageContent = pageInfo;
		// pageInfo must be non-null, as its URL is read right away.
		homeUrl = pageInfo.getUrl();	
		jsLoadAfter = null;
		jsLoadBefore = null;
	}
	
	public String getHomeUrl() {
		return homeUrl;
	}
	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}
	public String getJsLoadBefore() {
		return jsLoadBefore;
	}
	public void setJsLoadBefore(String jsLoadBefore) {
		this.jsLoadBefore = jsLoadBefore;
	}
	public String getJsLoadAfter() {
		return jsLoadAfter;
	}
	public void setJsLoadAfter(String jsLoadAfter) {
		this.jsLoadAfter = jsLoadAfter;
	}
	
	public WebPageContent getWebPageContent() {
		return webPageContent;
	}

	public void setWebPageContent(WebPageContent webPageContent) {
		this.webPageContent = webPageContent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel; null strings and a null webPageContent are
		// written as null markers and read back as null.
		dest.writeString(this.homeUrl);
		dest.writeString(this.jsLoadBefore);
		dest.writeString(this.jsLoadAfter);
		dest.writeParcelable(this.webPageContent, flags);
	}
	
	public static final Parcelable.Creator<InnerBrowserEntity> CREATOR = new Creator<InnerBrowserEntity>() {

		@Override
		public InnerBrowserEntity[] newArray(int size) {
			return new InnerBrowserEntity[size];
		}

		@Override
		public InnerBrowserEntity createFromParcel(Parcel source) {
			InnerBrowserEntity entity = new InnerBrowserEntity();
			entity.homeUrl = source.readString();
			entity.jsLoadBefore = source.readString();
			entity.jsLoadAfter = source.readString();
			entity.webPageContent = source.readParcelable(WebPageContent.class.getClassLoader());
			return entity;
		}
	};
}
