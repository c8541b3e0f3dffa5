/*
 * Holds one news entry's title, image URL, time, link, ids and numeric type in public fields that
 * the setters and getters also reach. The type number alone decides both isMedia and the audio or
 * video label from getType.
 */
package ir.valvitia.online.Utils;

import android.util.Log;

public class NewsItems {
	public String mTitle;
    public String mURL;
    public String mTime;
    public String mLink;
    public String mID;
	public String Lid;
	public int newsType;
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setImageUrl(String mURL) {
		this.mURL = mURL;
	}

	public void setTime(String mTime) {
		this.mTime = mTime;
	}

    public void setLink(String mLink){
        this.mLink = mLink;
    }

    public void setID(String mID){
        this.mID = mID;
    }

	public void setType(int newsType){
        this.newsType = newsType;
    }

	public String getTitle() {
		return this.mTitle;
	}

	public String getImageURL() {
		return this.mURL;
	}

	public String getTime() {
		return this.mTime;
	}

    public String getLink(){
        return this.mLink;
    }

    public String getID(){
        return this.mID;
    }

	public String getType(){
        // Types 22, 7 and 6 give "audio"; anything else, including 8 and non-media types, gives
        // "video".
        return (this.newsType== 22 || this.newsType==7 || this.newsType==6) ? "audio" :"video";
	}

	public String getLid() {
		return Lid;
	}

	public void setLid(String lid) {
		this.Lid = lid;
	}

	public boolean isMedia() {
		Log.d("Mr","News Type :"+newsType);
		// Media means type 6, 7, 8 or 22; the non-short-circuit | evaluates every comparison but
		// yields the same result as || would.
		return this.newsType == 7 | this.newsType == 8 | this.newsType == 6 | this.newsType == 22;
	}

	@Override
	public String toString() {
		return "{" +
				"mTitle:'" + mTitle + '\'' +
				", mURL:'" + mURL + '\'' +
				", Lid:'" + Lid + '\'' +
				", mTime:'" + mTime + '\'' +
				", mLink:'" + mLink + '\'' +
				", mID:'" + mID + '\'' +
				", newsType:" + newsType + '}';
	}
}
