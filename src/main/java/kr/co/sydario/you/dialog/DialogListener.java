/*
 * Declares no methods; MessageDialog only stores an instance of it through setListener.
 */
package kr.co.sydario.you.dialog;

public interface DialogListener {

}
