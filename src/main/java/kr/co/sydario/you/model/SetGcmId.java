/*
 * Plain holder with only the status and debug fields that the other two classes also carry.
 */
package kr.co.sydario.you.model;

public class SetGcmId {
	public int status;
	public String debug;
}
