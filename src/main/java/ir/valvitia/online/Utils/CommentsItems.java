package ir.valvitia.online.Utils;

/**
 * Holds one comment's text and author; both stay null until their setters run.
 */
public class CommentsItems {
	private String comment;
	private String commentAuthor;

	public void setComment(String articleURL) {
		this.comment = articleURL;
	}

	public void setAuthor(String link) {
		this.commentAuthor = link;
	}

	public String getComment() {
		return comment;
	}

	public String getAuthor() {
		return commentAuthor;
	}
}
