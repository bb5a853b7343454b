package com.brarara.bigeyes;

/**
 * Holds one feedback entry's text, time, reply and status strings, tied to its activity.
 */
class FeedbackMessage {
	final FeedbackActivity activity;

	String text, time, replyText, replyTime, status, replyWords, id;

	FeedbackMessage(FeedbackActivity activity) {
		this.activity = activity;
	}
}
