/*
 * Stand-in for Simple Facebook 2.x (a sign-in and sharing service that is not rebuilt): the
 * login callbacks.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {

	void onLogin();

	void onNotAcceptingPermissions(Permission.Type type);

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
