/*
 * Gathers the fixed request addresses, query fragments and code strings the app builds server
 * requests from, plus one helper that can swap the server part of an address at run time. The full
 * addresses ending in '=' expect an id or code appended, and fragments starting with '&' are extra
 * parameters meant to follow an existing query. Only server reads outside state, the system
 * property it names.
 */
package ir.valvitia.online.Utils;

public class Constants {
    /**
     * newsCount and newsCountPost bracket a chosen count: newsCount + "5" + newsCountPost gives
     * "&top=5&nf=28", the same text as post5NewsURL.
     */
    public static final String
            serverIp = "http://203.0.113.26/DoCommand.aspx?",
            postNewsURL = "&top=10&nf=28",
            newsCount = "&top=",
            newsCountPost = "&nf=28",
            post5NewsURL = "&top=5&nf=28",
            saveComment = "http://203.0.113.26/DoCommand.aspx?fn=savecomment&email=androidApp&name=androidApp",
            getFirstPage = "http://203.0.113.26/DoCommand.aspx?fn=getFirstPage&nf=28",
            preNewsURL = "http://203.0.113.26/DoCommand.aspx?fn=getLast&Code=",
            newsDetail = "http://203.0.113.26/DoCommand.aspx?fn=getNews&newsId=",
            getCommentsURL = "http://203.0.113.26/DoCommand.aspx?fn=getcomments&newsid=",
            getClickServiceList = "http://203.0.113.26/DoCommand.aspx?code=10&fn=getnewstype",
            getSiteServiceList = "http://203.0.113.26/DoCommand.aspx?fn=getservices&code=",
            getMediaURL = "http://203.0.113.26/DoCommand.aspx?fn=getNewsMedia&nf=28&newsId=",
            updateMediaVisit = "http://203.0.113.26/DoCommand.aspx?fn=updatemediavisit&newsId=",
            updateNewsVisit = "http://203.0.113.26/DoCommand.aspx?fn=updatenewsvisit&newsId=",
            mostVisited = "http://203.0.113.26/DoCommand.aspx?fn=getPopular&Code=";

    public static final String preURL = "http://203.0.113.25/",
            preMediaURL = "http://newsportal.example/",
            preMediaURLWS = "http://newsportal.example";


    public final static String Shahrestan = "01-05-108";
    public final static String Eghtesadi = "01-03-01-119";
    public final static String Farhangi = "01-01-01-118";
    public final static String Jaamee = "01-04-102";
    public final static String Havades = "01-06-91";
    public final static String International = "01-09-94";
    public final static String Siasi = "01-02-01-169";
    public final static String Sargarmi = "01-07-260";
    public final static String Danesh = "01-10-95";

    /**
     * The one setting that points the fixed server addresses at another server: the system
     * property valvitia.server, for example "http://127.0.0.1:8080". Unset, a URL stays as written.
     */
    public static String server(String url) {
        String server = System.getProperty("valvitia.server");
        return server == null ? url : url.replaceFirst("^http://203\\.0\\.113\\.\\d+", server);
    }
}
