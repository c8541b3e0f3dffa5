/*
 * Pairs a site name with that site's news list. LastNewsDataAdapter shows up to five titles from
 * the list in one row.
 */
package ir.valvitia.online.Slider;

import ir.valvitia.online.Model.News;

import java.util.List;

public class LastNewsData {
	private String siteName;
	private List<News> newsList;
	public LastNewsData (String siteName, List<News> newsList) {
		this.siteName = siteName;
		this.newsList = newsList;
	}
	
	public String getSiteName () {
		return this.siteName;
	}
	
	public List<News> getNewsList () {
		return this.newsList;
	}
	
}
