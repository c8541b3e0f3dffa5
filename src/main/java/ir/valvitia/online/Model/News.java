/*
 * Holds one news entry as plain public fields with setters and getters. Only newsType affects
 * behaviour: getType turns it into "audio" or "video", and isMedia decides whether the entry
 * counts as media. LastNewsDataAdapter.showNews uses both to choose which screen opens the entry.
 */
package ir.valvitia.online.Model;

public class News {

	public String mTitle;
	public String mURL;
	public String Lid;
	public String mTime;
	public String mLink;
	public String mID;
	/**
	 * Numeric kind of entry; 7, 8 and 22 count as media, and only 7 and 22 count as audio.
	 */
	public int newsType;


	public void setTitle(String title) {
		this.mTitle = title;
	}
	public void setImageUrl (String Url) {
		this.mURL = Url;
	}

	public void setTime (String time) {
		this.mTime = time;
	}

	public void setLink (String link) {
		this.mLink = link;
	}

	public void setID (String ID) {
		this.mID = ID;
	} 

	public void setType (int type) {
		this.newsType = type;
	}


	public String getTitle() {
		return mTitle;
	}
	public String getImageURL() {
		return mURL;
	}

	public String getTime() {
		return mTime;
	}
	public String getLink() {
		return mLink;
	}
	public String getID() {
		return mID;
	}
	
	/**
	 * type 22 and 7 are used for audio,
	 * every other type is reported as video
	 */
	public String getType(){
		if (newsType == 22 || newsType == 7)
			return "audio";
		return "video";
	}
	public String getLid() {
		return Lid;
	}

	public void setLid(String lid) {
		Lid = lid;
	}

	public boolean isMedia (){
		// Example: type 8 is media, but getType reports "video" for it. Type 0, the field's
		// default, is not media, yet getType still answers "video".
		return (newsType == 7 || newsType ==8 || newsType == 22);
	}

	@Override
	public String toString() {
		return "News{" +
				"mTitle='" + mTitle + '\'' +
				", mURL='" + mURL + '\'' +
				", Lid='" + Lid + '\'' +
				", mTime='" + mTime + '\'' +
				", mLink='" + mLink + '\'' +
				", mID='" + mID + '\'' +
				", newsType=" + newsType +
				'}';
	}
}
