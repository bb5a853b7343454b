/*
 * Shows the user's feedback messages with the developer's replies, and collects device details
 * that go to the server with new text. onCreate connects the send button, the bottom area and list
 * taps to listener objects that receive this activity. It then reads the device details into the
 * string fields once and starts a load with code 1, so the list fills as the screen opens. Loading
 * and sending both go through loadFeedback. The fields are package-visible, and the tests read
 * inputText, sendButton, progressDialog and feedbackItems directly.
 */
package com.brarara.bigeyes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.brarara.bigeyes.util.LoadingDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：发送意见，查看开发者的回复
 */
public class FeedbackActivity extends Activity {
	static final String TAG = "FeedbackActivity";

	Context context;
	EditText inputText;
	View sendButton;
	LoadingDialog progressDialog;
	FeedbackAdapter adapter;
	/**
	 * Backing list for the rows. The tests compare its size with the ListView's count, so this
	 * list and the adapter have to change together.
	 */
	List<FeedbackMessage> feedbackItems = new ArrayList<FeedbackMessage>();
	FeedbackMessage pendingMessage;
	String pendingText;

	/**
	 * Filled once by readDeviceInfo and stored as text, for example maxMemory "256M" and
	 * screenSize "320*470".
	 */
	String cpuFreq, maxMemory, screenSize, osVersion, phoneType, deviceId, simSerial, imsi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		context = this;
		// Created before loadFeedback runs at the end of onCreate; the tests poll its isShowing to
		// tell when a load has finished.
		progressDialog = new LoadingDialog(this);
		inputText = (EditText) findViewById(R.id.feedback_input);
		sendButton = findViewById(R.id.feedback_send);
		sendButton.setOnClickListener(new FeedbackSendListener(this));
		findViewById(R.id.feedback_bottom).setOnTouchListener(new FeedbackTouchListener(this));
		ListView listView = (ListView) findViewById(R.id.feedback_list);
		adapter = new FeedbackAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FeedbackItemClickListener(this));
		// readDeviceInfo runs before loadFeedback, so imsi and the other detail fields are set
		// before the task is created.
		readDeviceInfo();
		loadFeedback(1);
	}

	private void readDeviceInfo() {
		cpuFreq = readCpuFreq();
		// maxMemory is in bytes, and two whole-number divisions give mebibytes rounded down:
		// 268435456 / 1024 / 1024 = 256, giving "256M".
		maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024 + "M";
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width then height in pixels for the current display, for example "320*470".
		screenSize = dm.widthPixels + "*" + dm.heightPixels;
		osVersion = Build.VERSION.RELEASE;
		phoneType = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		simSerial = tm.getSimSerialNumber();
		imsi = tm.getSubscriberId();
	}

	/** 最高主频（kHz），读不到时为空 */
	private String readCpuFreq() {
		// Reads only the first line of cpu0's cpuinfo_max_freq. Every failure lands in the catch
		// and yields "": a missing file, and also an empty file, where readLine returns null and
		// trim throws.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				return reader.readLine().trim();
			} finally {
				// Closing in finally releases the reader whether readLine succeeds or throws.
				reader.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/** code 0 发送 pendingText，code 1 读取这台手机的反馈与回复 */
	void loadFeedback(int code) {
		// Each call builds a new task object, and the code reaches that task as the execute
		// argument.
		new FeedbackLoadTask(this).execute(code);
	}

	boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null result means there is no active network. A network that exists but is not
		// connected also counts as unavailable.
		return info != null && info.isConnected();
	}

	void showNoNetworkDialog() {
		// According to FeedbackActivityTest, the negative button opens the wireless settings
		// screen, and either button closes the dialog.
		FeedbackDialogListener listener = new FeedbackDialogListener(this);
		new AlertDialog.Builder(this).setMessage(R.string.feedback_no_network)
				.setPositiveButton(R.string.feedback_ok, listener)
				.setNegativeButton(R.string.feedback_settings, listener).show();
	}

	void openSettings() {
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from inputText, so the call depends on that field being attached
		// to this activity's window.
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}
}
