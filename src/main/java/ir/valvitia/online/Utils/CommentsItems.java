/*
 * Holds one comment's text and its author's name; both stay null until their setters are called.
 */
package ir.valvitia.online.Utils;

public class CommentsItems {
	private String comment;
	private String commentAuthor;

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setAuthor(String author) {
		this.commentAuthor = author;
	}

	public String getComment() {
		return comment;
	}

	public String getAuthor() {
		return commentAuthor;
	}
}
