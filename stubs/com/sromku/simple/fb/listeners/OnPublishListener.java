/*
 * Stand-in for Simple Facebook 2.x (a sign-in and sharing service that is not rebuilt): the
 * publish callbacks.
 */
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {

	void onComplete(String postId);

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
