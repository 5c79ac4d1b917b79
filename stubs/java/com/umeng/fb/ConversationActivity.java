/*
 * Stand-in for the Umeng feedback screen: a text box and a send button. There is no feedback
 * server, so send writes the text to the log and closes the screen.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ConversationActivity extends Activity {

	private static final String TAG = "ConversationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText content = new EditText(this);
		content.setMinLines(4);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "feedback: " + content.getText());
				finish();
			}
		});
		layout.addView(content);
		layout.addView(send);
		setContentView(layout);
	}
}
