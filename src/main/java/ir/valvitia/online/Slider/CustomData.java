/*
 * Holds one slider item's image address, title and site logo, which are set once and only read
 * after that.
 */
package ir.valvitia.online.Slider;

public class CustomData {
	
	private String newsImage;
	private String newsTitle;
	private String siteLogo;
	
	public CustomData (String newsImage, String title , String siteLogo) {
		this.newsImage = newsImage;
		this.newsTitle = title;
		this.siteLogo = siteLogo;
	}
	
	public String getNewsImage () {
		return this.newsImage;
	}
	
	public String getNewsTitle () {
		return this.newsTitle;
	}
	
	public String getSiteLogo () {
		return this.siteLogo;
	}

}
