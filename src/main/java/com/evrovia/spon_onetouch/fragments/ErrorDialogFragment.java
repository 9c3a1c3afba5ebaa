package com.evrovia.spon_onetouch.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import de.spiegel.android.app.sponfussball.R;

/**
 * Shows an error message with the connection title. As a fragment it survives a rotation, which
 * matters while the intro still runs.
 */
public class ErrorDialogFragment extends DialogFragment {

	public static final String TAG = ErrorDialogFragment.class.getSimpleName();

	/**
	 * The message is kept in the arguments, not a field, so a dialog re-created after rotation
	 * still has it.
	 */
	private static final String MESSAGE = "message";

	public static ErrorDialogFragment newInstance(String message) {
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putString(MESSAGE, message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.connectiontitle)
				.setMessage(getArguments().getString(MESSAGE))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
