/*
 * Lets the user share a bitmap on Facebook with an editable caption and a chosen privacy level.
 * newInstance stores the image and link as arguments, and onAttach reads them back into fields.
 * onCreateView then pre-fills the caption with the link, shows a scaled preview, and fills the
 * spinner through PrivacyAdapter. The post button opens a progress dialog and hands image, caption
 * and privacy to FacebookManager.INSTANCE.publishPhoto with this fragment as listener.
 * onFacebookShared later closes that same dialog, leaves the screen and shows a toast.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovia.spon_onetouch.listeners.OnFacebookSharedListener;
import com.evrovia.spon_onetouch.managers.FacebookManager;
import com.sromku.simple.fb.entities.Privacy;

import de.spiegel.android.app.sponfussball.R;

public class FacebookFragment extends Fragment implements OnFacebookSharedListener {
	
	public static final String TAG = FacebookFragment.class.getSimpleName();
	
	/**
	 * Both keys are shared by newInstance and onAttach, so the two must stay identical or the
	 * fields stay null.
	 */
	private static final String KEY_IMAGE = "com.evrovia.choosertest.IMAGE";
	private static final String KEY_LINK = "com.evrovia.choosertest.LINK";
	
	private Bitmap image;
	private String link;
	
	private final String[] privacyModes = {
		"Öffentlich",
		"Freunde",
		"Privat"
	};
	
	private ImageView imgPreview;
	private EditText editText;
	private Spinner spnPrivacy;
	private Button btnPost;
	private ProgressDialog dlgProgress;
	
	/**
	 * The image travels as a Parcelable inside the argument bundle, which Android keeps when it
	 * re-creates the fragment.
	 */
	public static FacebookFragment newInstance(Bitmap image, String link) {
		
		Bundle result = new Bundle();
		result.putParcelable(KEY_IMAGE, image);
		result.putString(KEY_LINK, link);
		
		FacebookFragment frm = new FacebookFragment();
		frm.setArguments(result);
		
		return frm;
	}
	
	/**
	 * Runs before onCreateView, which relies on image and link being set here; without arguments
	 * both stay null and setPreview shows nothing.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			image = arguments.getParcelable(KEY_IMAGE);
			link = arguments.getString(KEY_LINK);
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        
		View result = inflater.inflate(R.layout.frm_facebook, null);
		
		imgPreview = (ImageView)result.findViewById(R.id.img_preview);
		editText = (EditText)result.findViewById(R.id.edit_title);
		// The button is looked up by an id from the Facebook library's R class, so the layout must
		// contain a view with that id.
		btnPost = (Button)result.findViewById(com.sromku.simple.fb.R.id.com_facebook_picker_done_button);
		spnPrivacy = (Spinner)result.findViewById(R.id.spn_privacy);
		
		editText.setText(link);
		setPreview(image);
		
		btnPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The cast holds because the spinner's adapter is a PrivacyAdapter over
				// PrivacySettings values, not strings.
				Privacy.PrivacySettings privacy = (Privacy.PrivacySettings)spnPrivacy.getSelectedItem();
				String text = editText.getText().toString();
				
				System.out.println("privacy: " + privacy);
				System.out.println("text: " + text);
				
				// Kept in a field so onFacebookShared can dismiss it when the answer arrives.
				dlgProgress = ProgressDialog.show(getActivity(), "", "Wird geteilt...");
				
				FacebookManager.INSTANCE.publishPhoto(image, text, privacy, FacebookFragment.this);
			}
		});
		
		ArrayAdapter<CharSequence> adapter =
			new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, privacyModes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// This order fixes the spinner positions, so EVERYONE at position 0 is the initial
		// selection.
		Privacy.PrivacySettings[] settings = {
			Privacy.PrivacySettings.EVERYONE,
			Privacy.PrivacySettings.ALL_FRIENDS,
			Privacy.PrivacySettings.SELF
		};
		
		PrivacyAdapter privAdapter = new PrivacyAdapter(getActivity(), R.layout.itm_privacy_spinner, settings);
		spnPrivacy.setAdapter(privAdapter);
		
		return result;
	}
	
	/**
	 * Example: with a preview width of 300 px and a 600x400 bitmap, factor is 0.5 and the copy is
	 * 300x150. Does nothing before the views exist or without an image.
	 */
	private void setPreview(Bitmap image) {
		
		if (imgPreview != null && image != null) {
			
			// scale the image to the preview width, keeping the aspect ratio
			int width = (int)this.getResources().getDimension(R.dimen.facebook_image_preview_width);
			// The float cast matters: integer division of 300 by 600 would give 0 and a zero
			// height.
			float factor = ((float)width / image.getWidth());
			int height = (int)(factor * image.getHeight());
			Bitmap imgResized = Bitmap.createScaledBitmap(image, width, height, true);
			imgPreview.setImageBitmap(imgResized);
		}
	}
	
	/**
	 * Keeps its own reference to the settings array so getView and getDropDownView can map a
	 * position straight to its setting.
	 */
	private class PrivacyAdapter extends ArrayAdapter<Privacy.PrivacySettings> {
		
		private Context context;
		private LayoutInflater inflater;
		
		private Privacy.PrivacySettings[] settings;
		
		public PrivacyAdapter(Context context,
				int textViewResourceId,
				Privacy.PrivacySettings[] objects) {
			
			super(context, textViewResourceId, objects);
			
			this.context = context;
			this.settings = objects;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * The closed spinner shows only the light icon, no text; a recycled convertView is reused
		 * instead of inflating again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View result = convertView;
			if (result == null) {
				result = inflater.inflate(R.layout.itm_privacy_spinner, null);
			}
			
			ImageView imgIcon = (ImageView)result.findViewById(R.id.img_privacy_icon);
			imgIcon.setImageResource(getResource(settings[position], true));
			
			return result;
		}
		
		/**
		 * Each drop-down row shows the dark icon plus the label from getName.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			
			View result = convertView;
			if (result == null) {
				result = View.inflate(context, R.layout.itm_dropdown_privacy_spinner, null);
			}
			
			ImageView imgIcon = (ImageView)result.findViewById(R.id.img_privacy_icon);
			TextView txtName = (TextView)result.findViewById(R.id.txt_privacy_name);
			
			imgIcon.setImageResource(getResource(settings[position], false));
			txtName.setText(getName(settings[position]));
			
			return result;
		}
		
		/**
		 * light is true for the closed spinner and false for the drop-down rows. In the light
		 * branch EVERYONE and any other value keep the initial public light icon. In the dark
		 * branch each setting is mapped explicitly, falling back to the public icon.
		 */
		private int getResource(Privacy.PrivacySettings privacy, boolean light) {
			
			int result = R.drawable.ic_privacy_public_light;
			
			if (light) {
				switch (privacy) {
					case ALL_FRIENDS:
						result = R.drawable.ic_privacy_friends_light;
						break;
					case SELF:
						result = R.drawable.ic_privacy_private_light;
						break;
					default:
						break;	
				}
			}
			else {
				switch (privacy) {
					case EVERYONE:
						result = R.drawable.ic_privacy_public;
						break;
					case ALL_FRIENDS:
						result = R.drawable.ic_privacy_friends;
						break;
					case SELF:
						result = R.drawable.ic_privacy_private;
						break;
					default:
						result = R.drawable.ic_privacy_public;
						break;
				}
			}

			return result;
		}
		
		/**
		 * The labels match privacyModes; any setting other than the three falls back to the public
		 * label.
		 */
		private String getName(Privacy.PrivacySettings privacy) {
			
			String result = "Öffentlich";
			
			switch (privacy) {
				case EVERYONE:
					result = "Öffentlich";
					break;
				case ALL_FRIENDS:
					result = "Freunde";
					break;
				case SELF:
					result = "Privat";
					break;
				default:
					result = "Öffentlich";
					break;
			}
			
			return result;
		}
	}
	
	/**
	 * The dialog is dismissed before the detach check so it never stays on screen. Popping the
	 * back stack leaves the share screen on both success and failure.
	 */
	@Override
	public void onFacebookShared(boolean success) {
		
		if (dlgProgress != null) {
			dlgProgress.dismiss();
			dlgProgress = null;
		}
		
		// The answer can come after the fragment was detached; then nothing is done.
		if (getActivity() == null) {
			return;
		}

		getFragmentManager().popBackStack();
		
		if (success) {
			Toast.makeText(getActivity(), "Bild wurde erfolgreich geteilt.", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(getActivity(), "Fehler beim Teilen.", Toast.LENGTH_SHORT).show();
		}
	}
}
