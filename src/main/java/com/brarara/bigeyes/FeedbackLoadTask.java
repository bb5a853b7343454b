/*
 * Runs one network round trip for the feedback screen off the UI thread, then merges the result
 * into the activity's list on the UI thread. The integer argument picks the mode: 0 posts the
 * activity's pending message along with device details, and 1 fetches the message history.
 * fetchMessages fills loaded, code and failed in the background. onFetchFinished reads them after
 * the run, updates the list and dismisses the progress dialog that onPreExecute showed.
 */
package com.brarara.bigeyes;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

class FeedbackLoadTask extends AsyncTask<Integer, Void, Void> {
	final FeedbackActivity activity;
	// 后台读到的条目，回到UI线程后再交给列表
	final List<FeedbackMessage> loaded = new ArrayList<FeedbackMessage>();
	/**
	 * Mode of this run, kept so onFetchFinished knows whether to restore unsent text.
	 */
	int code;
	boolean failed;

	FeedbackLoadTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	protected Void fetchMessages(Integer... code) {
		List<NameValuePair> nvpairs = new LinkedList<NameValuePair>();
		String url = "http://feedback.example:8888/ajax/feedback_backinfo.aspx";
		// Only mode 0 sends device details and the message text, to a different endpoint; every
		// mode sends imsi.
		if (code[0] == 0) {
			nvpairs.add(new BasicNameValuePair("cpu", activity.cpuFreq));
			nvpairs.add(new BasicNameValuePair("ram", activity.maxMemory));
			nvpairs.add(new BasicNameValuePair("resolution", activity.screenSize));
			nvpairs.add(new BasicNameValuePair("mobilevid", activity.osVersion));
			nvpairs.add(new BasicNameValuePair("vid", activity.phoneType));
			nvpairs.add(new BasicNameValuePair("channle", activity.deviceId)); 
			nvpairs.add(new BasicNameValuePair("packname", activity.simSerial));
			nvpairs.add(new BasicNameValuePair("msg", activity.pendingText));
			url = "http://feedback.example:8888/ajax/recivemsg.aspx";
		}
		nvpairs.add(new BasicNameValuePair("imsi", activity.imsi));
		this.code = code[0];
		String query = URLEncodedUtils.format(nvpairs, HTTP.UTF_8);
		HttpGet hGet = new HttpGet(url + "?" + query);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse hResponse = client.execute(hGet);
			Log.i(FeedbackActivity.TAG, "resCode = " + hResponse.getStatusLine().getStatusCode());
			String strResult = EntityUtils.toString(hResponse.getEntity(), "utf-8");
			Log.e("Feedback", strResult);
			// The first character of the body is dropped before JSON parsing; an empty body makes
			// substring throw, and the outer catch turns that into failed.
			String substring = strResult.substring(1, strResult.length());
			try {
				JSONArray jArray = new JSONArray(substring);
				System.out.println(jArray.length());
				if (code[0] == 1) {
					// An entry followed by one whose statue is 已读 or 接收 takes that next entry as
					// its reply, and i++ skips it. Example: entries A, B (已读), C give two
					// messages, A with reply B and C with none.
					for (int i = 0; i < jArray.length(); i++) {
						FeedbackMessage mItem = new FeedbackMessage(activity);
						mItem.text = jArray.getJSONObject(i).getString("words");
						mItem.time = jArray.getJSONObject(i).getString("time");
						mItem.id = jArray.getJSONObject(i).getString("id");
						mItem.status = jArray.getJSONObject(i).getString("statue");
						if (jArray.optJSONObject(i + 1) != null) {
							if (jArray.getJSONObject(i + 1).optString("statue") != null) {
								if (jArray.getJSONObject(i + 1).optString("statue").equals("已读")
										|| jArray.getJSONObject(i + 1).optString("statue").equals("接收")) {
									mItem.replyText = jArray.getJSONObject(i + 1).getString("words");
									mItem.replyWords = jArray.getJSONObject(i + 1).getString("words");
									mItem.replyTime = jArray.getJSONObject(i + 1).getString("time");
									mItem.status = jArray.getJSONObject(i).getString("statue");
									i++;
								}
							}
						}
						loaded.add(mItem);
					}
				} else if (code[0] == 0) {
					// On a successful post the locally built pending message is shown; the parsed
					// array's contents are not used in this mode.
					loaded.add(activity.pendingMessage);
				}
			} catch (Exception e) {
				// Items parsed before a JSON error stay in loaded and are still added to the list
				// afterwards.
				failed = true;
				e.printStackTrace();
			}
		} catch (Exception e) {
			failed = true;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	protected void onFetchFinished(Void result) {
		// Runs on the UI thread, so the shared list is safe to change here; partial results are
		// added even when failed is set.
		activity.feedbackItems.addAll(loaded);
		if (failed) {
			Toast.makeText(activity.context, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
			if (code == 0) {
				// The send listener cleared the input box, so a failed post puts the text back for
				// another try.
				activity.inputText.setText(activity.pendingText);
			}
		}
		activity.adapter.notifyDataSetChanged();
		activity.progressDialog.dismiss();
	}

	@Override
	protected Void doInBackground(Integer... code) {
		return fetchMessages(code);
	}

	@Override
	protected void onPostExecute(Void result) {
		onFetchFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown only if not already visible; onFetchFinished dismisses it.
		if (!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}
}
