/*
 * Plain mutable holder with public fields for a status code, debug text and a badge count.
 */
package kr.co.sydario.you.model;

public class GetBadgeCount {
	public int status;
	public String debug;
	public int badge_count;
}
