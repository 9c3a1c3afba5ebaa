/*
 * Holds a constructor that accepts a fragment, view and activity and ignores them.
 */
package com.evrovia.spon_onetouch.homeball;

import android.app.Activity;
import android.view.View;

import com.evrovia.spon_onetouch.fragments.BallFragment;

public class Intro {

	public Intro(BallFragment ff, View view, Activity act) {
	}
}
