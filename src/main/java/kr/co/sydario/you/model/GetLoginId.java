/*
 * Plain holder that repeats GetBadgeCount's status, debug and badge_count fields, adding login_id
 * and url.
 */
package kr.co.sydario.you.model;

public class GetLoginId {
	public int status;
	public String debug;
	public String login_id;
	public int badge_count;
	public String url;
}
