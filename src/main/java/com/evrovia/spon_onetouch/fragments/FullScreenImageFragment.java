package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovia.spon_onetouch.data.ImageManager;

/**
 * A team or stadium picture over the whole screen; a tap closes it.
 */
public class FullScreenImageFragment extends Fragment {

	private static final String IMAGE = "com.evrovia.spon_onetouch.IMAGE";

	/** The path of the large picture, as the database gives it. */
	public void setImage(String imagePath) {
		Bundle arguments = new Bundle();
		arguments.putString(IMAGE, imagePath);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imgFullScreen = new ImageView(getActivity());
		imgFullScreen.setBackgroundColor(Color.BLACK);
		imgFullScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap pops the back stack, so it closes only when it was added with
				// addToBackStack.
				getFragmentManager().popBackStack();
			}
		});
		ImageManager.INSTANCE.downloadPortrait(getArguments().getString(IMAGE), imgFullScreen);
		return imgFullScreen;
	}
}
