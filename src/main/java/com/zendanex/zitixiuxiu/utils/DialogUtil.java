/*
 * Shows a three-button dialog used either to pick a picture from the camera or the album, or to
 * confirm a delete, depending on the type given to showDialog. The type is stored in dialogType
 * and read later by the shared click listener. That listener either starts the matching activity
 * for result on the owning Activity or calls the delete callback, then cancels the dialog. Results
 * come back to the Activity under the two request codes from ConstantValue.
 */
package com.zendanex.zitixiuxiu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zendanex.zitixiuxiu.ConstantValue;
import com.zendanex.zitixiuxiu.R;

import java.io.File;

public class DialogUtil {

	public interface OnDialogCallBack {

		public void onDeleteCallback();
	}

	private Activity context;
	private Dialog dialog;
	private OnDialogCallBack onDialogCallBack;

	private int dialogType = 0;

	public DialogUtil(Activity context, OnDialogCallBack callBack) {
		this.context = context;
		this.onDialogCallBack = callBack;

		// One Dialog is created per instance and reused; each showDialog call replaces its content
		// view.
		dialog = new Dialog(context, R.style.DialogTheme);
	}

	/**
	 * Only the first two buttons get caller text; the third keeps its layout text and just
	 * cancels. The window width is fixed at 300 dp converted to pixels.
	 */
	public void showDialog(int buttom1TextId, int buttom2TextId, int type) {

		dialogType = type;

		View view = View.inflate(context, R.layout.dialog_layout, null);
		Button buttom1 = (Button) view.findViewById(R.id.dialog_buttom1);
		Button buttom2 = (Button) view.findViewById(R.id.dialog_buttom2);
		Button buttom3 = (Button) view.findViewById(R.id.dialog_buttom3);

		buttom1.setText(buttom1TextId);
		buttom2.setText(buttom2TextId);

		buttom1.setOnClickListener(onClickListener);
		buttom2.setOnClickListener(onClickListener);
		buttom3.setOnClickListener(onClickListener);

		dialog.setContentView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = PixelUtil.dip2px(context, 300);
		window.setAttributes(lp);

		dialog.show();
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.dialog_buttom1:

				// Type 0 makes the first button open the camera; any other type makes it fire
				// onDeleteCallback. The second button opens the album whatever the type.
				if (dialogType == 0) {

					choiceFromCamera();

				} else {

					onDialogCallBack.onDeleteCallback();
				}
				dialog.cancel();
				break;

			case R.id.dialog_buttom2:

				choiceFromAlbum();
				dialog.cancel();
				break;

			case R.id.dialog_buttom3:

				dialog.cancel();
				break;
			}

		}
	};

	private void choiceFromCamera() {

		// Without mounted external storage the camera cannot write its output file, so the method
		// stops after the toast.
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 打开相机
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo is written to camera.jpg at the root of external storage, replacing any
		// earlier capture at that path.
		File tempFile = new File(
				android.os.Environment.getExternalStorageDirectory(),
				"camera.jpg");

		Uri uri = Uri.fromFile(tempFile);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// If no activity can handle the capture intent, the exception is caught and the no-camera
		// toast is shown instead.
		try {
			context.startActivityForResult(camera, ConstantValue.RESULT_PICTURE_BY_CAMERA);// 采用ForResult打开
		} catch (Exception e) {
			Toast.makeText(context, R.string.no_camera, Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void choiceFromAlbum() {

		// 从相册里面取照片
		Intent picture = new Intent(Intent.ACTION_PICK);
		// Asks for a pick from the external images content provider, limited to image MIME types.
		picture.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		context.startActivityForResult(picture, ConstantValue.RESULT_PICTURE_BY_ALBUM);// 采用ForResult打开

	}
}
