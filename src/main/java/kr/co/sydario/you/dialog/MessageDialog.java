/*
 * Shows a message with a single OK button in a window 80% of the screen wide; both the OK button
 * and cancelling dismiss it.
 */
package kr.co.sydario.you.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.sydario.you.R;

public final class MessageDialog extends Dialog {

	private String okText;
	private String message;
	private Context context;
	DialogListener listener;

	private MessageDialog(Context context, String message, String okTxt) {
		super(context, R.style.Theme_Dialog);
		this.context = context;
		this.message = message;
		this.okText = okTxt;
	}

    /**
     * requestWindowFeature must come before show, because show triggers onCreate and its
     * setContentView, and window features cannot be requested after content is set.
     */
    public static MessageDialog show(Context context, String msg, String okTxt) {
        MessageDialog dialog = new MessageDialog(context, msg, okTxt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
	
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain txt_message, txt_ok and btn_ok; a missing id makes findViewById
		// return null and the call that follows throw.
		setContentView(R.layout.dialog_ok);
		
		TextView txtMsg = findViewById(R.id.txt_message);
		txtMsg.setText(message);

		TextView txtOk = findViewById(R.id.txt_ok);
		txtOk.setText(okText);

		findViewById(R.id.btn_ok).setOnClickListener(new OkClickListener(this)); 
        setOnCancelListener(new CancelListener(this));   
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Window window = getWindow();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		// On a display 1080 pixels wide this gives 864; the cast truncates, so a width of 1001
		// gives 800.
		int width = (int)(size.x * 0.8);
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		window.setLayout(width, height);
	}
}
