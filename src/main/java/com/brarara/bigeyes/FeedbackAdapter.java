/*
 * Feeds the activity's feedbackItems list into a list view, one row per FeedbackMessage: the
 * user's text, plus a server reply and its icon when a reply exists. The list is read straight
 * from the activity on every call, so whoever changes it must call notifyDataSetChanged
 * afterwards.
 */
package com.brarara.bigeyes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class FeedbackAdapter extends BaseAdapter {
	final FeedbackActivity activity;

	FeedbackAdapter(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.feedbackItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.feedbackItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackMessage fm = activity.feedbackItems.get(position);
		// Rows are recycled, so a new feedback_item view is inflated only when there is no old row
		// to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.feedback_item, parent, false);
		}
		TextView tvClient = (TextView) convertView.findViewById(R.id.text_client);
		TextView tvServer = (TextView) convertView.findViewById(R.id.text_server);
		ImageView ivServer = (ImageView) convertView.findViewById(R.id.image_server);
		tvClient.setText(fm.text);
		if (fm.replyWords != null) {
			tvServer.setText(fm.replyText);
			ivServer.setVisibility(View.VISIBLE);
			tvServer.setVisibility(View.VISIBLE);
		} else {
			// The reply views are hidden explicitly because a recycled row may still show the
			// reply of an earlier item.
			tvServer.setVisibility(View.GONE);
			ivServer.setVisibility(View.GONE);
		}
		return convertView;
	}
}
