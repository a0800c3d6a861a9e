/*
 * Callbacks a call screen fires for answer, reject, hide and speakerphone.
 */
package com.ai.selfdomcall;

public interface ICallReplyListener {
	void onYesReply();
	void onNoReply();
	void onHideReply();
	void onHfReply(boolean isHf);
}
