/*
 * Downloads a zip archive over HTTP, extracts it into the cache folder and reports the extraction
 * path through a listener. doInBackground takes a URL and a target path. downFile writes the
 * response body to a sibling file with a .zip suffix, unpacks it and deletes the archive, then
 * calls the listener.
 */
package com.zendanex.zitixiuxiu.https;

import android.os.AsyncTask;

import com.zendanex.zitixiuxiu.ConstantValue;
import com.zendanex.zitixiuxiu.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MyAsyncTask extends AsyncTask<String, String, String> {

	private File zipFile;
	private OnDownListener onDownListener;

	public MyAsyncTask(OnDownListener downListener) {
		onDownListener = downListener;
	}

	public interface OnDownListener {
		public void onDownSuccess(String path);
	}

	/**
	 * Runs on the task's worker thread, so the listener is called there too. On a non-200 status,
	 * a null entity or any exception it is never called, and the exception is only printed.
	 */
	public void downFile(String fileUrl, String path) {

		HttpClient client = null;
		HttpGet get = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {

			// The target file is created empty if it is absent. Only its path, with the suffix
			// replaced by zip, receives the download.
			File file = new File(path);

			if (!file.exists())
				file.createNewFile();
			zipFile = FileUtils.replaceFileSuffix(file, "zip");

			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect timeout and the socket read timeout are 10 seconds (10000 ms).
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			client = new DefaultHttpClient(httpParameters);

			get = new HttpGet(fileUrl);

			get.addHeader("Connection", "Keep-Alive");

			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();

				if (entity != null) {

					byte[] data = new byte[8192];

					fos = new FileOutputStream(zipFile);
					is = entity.getContent();

					while (true) {

						int readedBytes = is.read(data, 0, 8192);

						if (readedBytes == -1) {

							break;

						} else {

							fos.write(data, 0, readedBytes);
							fos.flush();
						}
					}
					fos.close();
					String unzipPath = FileUtils.upZipFile(zipFile,
							ConstantValue.CACHE_FOLDER);
					zipFile.delete();
					onDownListener.onDownSuccess(unzipPath);

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}

			// On success the archive is already gone; this removes one left by a failed read or
			// extraction.
			if (zipFile != null && zipFile.exists()) {

				zipFile.delete();
			}

			if (get != null) {
				try {
					get.abort();
				} catch (Exception e) {
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (client != null) {
				try {
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}

		}

	}

	@Override
	protected String doInBackground(String... params) {

		// params[0] is the URL and params[1] the target path; passing fewer than two throws before
		// any network work.
		downFile(params[0], params[1]);

		return null;
	}
}
