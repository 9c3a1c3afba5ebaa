/*
 * Wraps the SimpleFacebook library in one shared instance. configureFacebook sets the app id and
 * permissions on the library class, onResume stores the SimpleFacebook instance for the current
 * activity in mSimpleFacebook, and onActivityResult passes login results back to it. shareImage
 * logs in and, on success, adds a FacebookFragment carrying the bitmap and link; publishPhoto
 * uploads a photo and reports the outcome through an optional listener. mSimpleFacebook is only
 * assigned in onResume, so shareImage, publishPhoto and onActivityResult need onResume to have run
 * first.
 */
package com.evrovia.spon_onetouch.managers;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.evrovia.spon_onetouch.fragments.FacebookFragment;
import com.evrovia.spon_onetouch.listeners.OnFacebookSharedListener;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Privacy;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import de.spiegel.android.app.sponfussball.R;

public enum FacebookManager {
	INSTANCE;

	private static final String TAG = FacebookManager.class.getSimpleName();
	private SimpleFacebook mSimpleFacebook;

	public void configureFacebook(final Activity activity) {
		// Both public profile and publish action are requested, so the login in shareImage asks
		// for publishing rights as well as basic profile access.
		final Permission[] permissions = new Permission[] {
				Permission.PUBLIC_PROFILE, Permission.PUBLISH_ACTION };

		final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
				.setAppId(activity.getString(R.string.app_id))
				.setPermissions(permissions).build();

		// Stored statically on the library class; this manager keeps no copy of the configuration.
		SimpleFacebook.setConfiguration(configuration);
	}

	/**
	 * Share image on facebook.
	 * 
	 * @param activity
	 *            The activity hosting the facebook fragment.
	 * @param bitmap
	 *            The image to share.
	 * @param link
	 *            The link passed to the facebook fragment.
	 */
	public void shareImage(final Activity activity, final Bitmap bitmap,
			final String link) {
		// Every login callback except onLogin only logs, so on failure no fragment is shown and
		// the caller is not told.
		mSimpleFacebook.login(new OnLoginListener() {
			@Override
			public void onFail(String reason) {
				Log.e(TAG, "onFail: " + reason);
			}

			@Override
			public void onException(Throwable throwable) {
				Log.e(TAG, "onException: " + throwable);
			}

			@Override
			public void onThinking() {
				Log.e(TAG, "onThinking");
			}

			@Override
			public void onNotAcceptingPermissions(Permission.Type type) {
				Log.e(TAG, "onNotAcceptingPermissions: " + type);
			}

			@Override
			public void onLogin() {
				Log.e(TAG, "onLogin");

				final FacebookFragment fbFragment = FacebookFragment
						.newInstance(bitmap, link);
				final FragmentManager fragmentManager = activity
						.getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// The fragment goes into the R.id.layFacebook container of the passed activity,
				// and the back-stack entry lets back navigation remove it again.
				ft.add(R.id.layFacebook, fbFragment, FacebookFragment.TAG);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}

	public void publishPhoto(final Bitmap bitmap, final String intro,
			Privacy.PrivacySettings privacySetting,
			final OnFacebookSharedListener listener) {
		final Privacy privacy = new Privacy.Builder()
				.setPrivacySettings(privacySetting).build();

		final Photo photo = new Photo.Builder().setImage(bitmap)
				.setName(intro).setPrivacy(privacy).build();

		// The listener gets false from onFail or onException and true from onComplete; onThinking
		// reports nothing, and a null listener just skips reporting.
		mSimpleFacebook.publish(photo, new OnPublishListener() {

			@Override
			public void onThinking() {
			}

			@Override
			public void onFail(String reason) {
				Log.e(TAG, "Failed to publish: " + reason);
				if (listener != null) {
					listener.onFacebookShared(false);
				}
			}

			@Override
			public void onException(Throwable throwable) {
				Log.e(TAG, "Bad thing happened", throwable);
				if (listener != null) {
					listener.onFacebookShared(false);
				}
			}

			@Override
			public void onComplete(String response) {
				Log.e(TAG, "Published successfully. The new image id = "
						+ response);
				if (listener != null) {
					listener.onFacebookShared(true);
				}
			}
		});
	}

	public void onResume(Activity activity) {
		// Rebinds the library instance to whichever activity resumed last.
		mSimpleFacebook = SimpleFacebook.getInstance(activity);
	}

	public void onActivityResult(Activity activity, int requestCode,
			int responseCode, Intent intent) {
		mSimpleFacebook.onActivityResult(activity, requestCode, responseCode,
				intent);
	}

}
