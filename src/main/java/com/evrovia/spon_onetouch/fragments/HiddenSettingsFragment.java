/*
 * Hidden debug screen that picks the server mode, the alternative season, the ad test flags and a
 * time-machine date and time. onCreateView binds the views and restores their state from the
 * "settings" preferences and URLManager, then shows the option panel for the current mode.
 * Listeners write each change to preferences as soon as it happens. The picked date and time live
 * in timTimeMachine, which the picker callbacks edit. Only onDestroy pushes the chosen mode,
 * season flag and time into URLManager, marks it dirty and resets the ball fragment's leagues, so
 * the new configuration takes effect when this fragment is destroyed.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.URLManager;
import com.evrovia.spon_onetouch.enums.ServerMode;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.tasks.ConstellationTask;

import de.spiegel.android.app.sponfussball.R;

public class HiddenSettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener {
	// Elements
	private RelativeLayout layHiddenSettings;

	private CheckBox chkSaveSettings;

	private RadioGroup rgpServerMode;

	private RadioButton rbnLive;
	private RadioButton rbnTest;
	private RadioButton rbnLocal;
	private RadioButton rbnLocalWM;
	private RadioButton rbnTimeMachine;
	private Switch swiAdTest;
	private Switch swiAdQc;

	private LinearLayout layAlternativeSeason;
	private Switch swiSeason;

	private LinearLayout layTimeMachine;
	private TextView txtTimeMachineDate;
	private TextView txtTimeMachineTime;
	private Button btnTimeMachineDate;
	private Button btnTimeMachineTime;

	private LinearLayout layAlternativeConstellation;
	private Spinner spiConstellation;

	// Fields
	private Time timTimeMachine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layHiddenSettings = (RelativeLayout)inflater.inflate(R.layout.frm_hidden_settings, container, false);

		chkSaveSettings = (CheckBox)layHiddenSettings.findViewById(R.id.chkSaveSettings);

		rgpServerMode = (RadioGroup)layHiddenSettings.findViewById(R.id.rgpServerMode);
		rbnLive = (RadioButton)rgpServerMode.findViewById(R.id.rbnLive);
		rbnTest = (RadioButton)rgpServerMode.findViewById(R.id.rbnTest);
		rbnLocal = (RadioButton)rgpServerMode.findViewById(R.id.rbnLocal);
		rbnLocalWM = (RadioButton)rgpServerMode.findViewById(R.id.rbnLocalWM);
		// Both ad switches are looked up inside the radio group's layout, not in the root layout.
		swiAdTest = (Switch)rgpServerMode.findViewById(R.id.swiAdTest);
		swiAdQc = (Switch)rgpServerMode.findViewById(R.id.swiAdQc);
		rbnTimeMachine = (RadioButton)rgpServerMode.findViewById(R.id.rbnTimeMachine);

		layAlternativeSeason = (LinearLayout)layHiddenSettings.findViewById(R.id.layAlternativeSeason);
		swiSeason = (Switch)layAlternativeSeason.findViewById(R.id.swiSeason);

		layTimeMachine = (LinearLayout)layHiddenSettings.findViewById(R.id.layTimeMachine);
		txtTimeMachineDate = (TextView)layTimeMachine.findViewById(R.id.txtTimeMachineDate);
		txtTimeMachineTime = (TextView)layTimeMachine.findViewById(R.id.txtTimeMachineTime);
		btnTimeMachineDate = (Button)layTimeMachine.findViewById(R.id.btnTimeMachineDate);
		btnTimeMachineTime = (Button)layTimeMachine.findViewById(R.id.btnTimeMachineTime);

		layAlternativeConstellation = (LinearLayout)layHiddenSettings.findViewById(R.id.layAlternativeConstellation);
		spiConstellation = (Spinner)layAlternativeConstellation.findViewById(R.id.spinner_constellation);
		// These listeners are attached before the switches are restored below, so restoring a
		// saved true value fires onCheckedChanged and writes that same value back.
		swiAdTest.setOnCheckedChangeListener(this);
		swiAdQc.setOnCheckedChangeListener(this);

		Typeface fontVerdana = LayoutManager.INSTANCE.getFontVerdana();
		rbnLive.setTypeface(fontVerdana);
		rbnTest.setTypeface(fontVerdana);
		rbnLocal.setTypeface(fontVerdana);
		rbnLocalWM.setTypeface(fontVerdana);
		rbnTimeMachine.setTypeface(fontVerdana);
		btnTimeMachineDate.setTypeface(fontVerdana);
		btnTimeMachineTime.setTypeface(fontVerdana);



		final SharedPreferences preferences = SPONApplication.getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
		final boolean isBetaSettingsSaved = preferences.getBoolean("isBetaSettingsSaved", false);
		chkSaveSettings.setChecked(isBetaSettingsSaved);
		// This listener is attached after the saved value is restored, so restoring the check does
		// not trigger a write.
		chkSaveSettings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isBetaSettingsSaved", isChecked);
				editor.commit();
			}
		});
		
		swiAdTest.setChecked(preferences.getBoolean("ADMODETEST", false));
		swiAdQc.setChecked(preferences.getBoolean("ADMODEQC", false));

		btnTimeMachineDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Time time = new Time();
				time.setToNow();
				DatePickerDialog dlgDatePicker =
						new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK, HiddenSettingsFragment.this, timTimeMachine.year, timTimeMachine.month,
								timTimeMachine.monthDay);
				// The picker opens on timTimeMachine's date, and the maximum date is the current
				// moment, so future days cannot be chosen.
				dlgDatePicker.getDatePicker().setMaxDate(time.toMillis(false));
				dlgDatePicker.show();
			}
		});

		btnTimeMachineTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final true selects 24-hour mode. The picker starts from the stored hour and
				// minute.
				TimePickerDialog dlgTimePicker =
						new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_DARK, HiddenSettingsFragment.this, timTimeMachine.hour, timTimeMachine.minute, true);
				dlgTimePicker.show();
			}
		});

		// This listener is registered before a radio button is checked below, so restoring the
		// mode runs onCheckedChanged. That writes the same mode to preferences and, for
		// OWN_SERVER_WM14, starts a constellation request.
		rgpServerMode.setOnCheckedChangeListener(this);

		URLManager mgrURL = URLManager.INSTANCE;
		swiSeason.setChecked(mgrURL.isAlternativeSeason());
		timTimeMachine = mgrURL.getTimeMachineTime();
		if (timTimeMachine == null) {
			timTimeMachine = new Time();
			timTimeMachine.setToNow();
			// The default is the last full quarter hour minus 15 minutes. For 14:37, the remainder
			// 7 gives 14:30 and then 14:15. For 00:05, the result is 00:00 and then minute -15,
			// which normalize carries back to 23:45 of the previous day.
			int modulo = timTimeMachine.minute % 15;
			if (modulo > 0)
				timTimeMachine.minute -= modulo;
			timTimeMachine.minute -= 15;
			timTimeMachine.normalize(false);
		}
		// The date shows as day.month.year, and %k gives an unpadded 24-hour hour, for example
		// "9:15".
		txtTimeMachineDate.setText(timTimeMachine.format("%d.%m.%Y"));
		txtTimeMachineTime.setText(timTimeMachine.format("%k:%M"));

		ServerMode serverMode = mgrURL.getServerMode();
		if (serverMode == ServerMode.LIVE) {
			rbnLive.setChecked(true);
			layAlternativeSeason.setVisibility(View.VISIBLE);
		} else if (serverMode == ServerMode.TEST) {
			rbnTest.setChecked(true);
			layAlternativeSeason.setVisibility(View.VISIBLE);
		} else if (serverMode == ServerMode.OWN_SERVER)
			rbnLocal.setChecked(true);
		else if (serverMode == ServerMode.OWN_SERVER_WM14) {
			rbnLocalWM.setChecked(true);
			layAlternativeConstellation.setVisibility(View.VISIBLE);
		} else if (serverMode == ServerMode.OWN_TIME_MACHINE) {
			rbnTimeMachine.setChecked(true);
			layTimeMachine.setVisibility(View.VISIBLE);
		}

		ImageView imgClose = (ImageView)layHiddenSettings.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This pops the entry named STACK_HIDDEN_SETTINGS and everything above it, so this
				// fragment must be added to the back stack under that name.
				getFragmentManager().popBackStack("STACK_HIDDEN_SETTINGS", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});

		return layHiddenSettings;
	}

	@Override
	public void onDestroy() {
		// Set new data in URL Manager
		URLManager mgrURL = URLManager.INSTANCE;
		// URLManager is marked dirty and the leagues are reset on every destroy, even if nothing
		// was changed.
		mgrURL.setDirty(true);
		BallFragment frmBall = (BallFragment)getFragmentManager().findFragmentByTag("frmHomeball");
		if (frmBall != null)
			frmBall.resetLeagues();

		// If no button is checked, the id is -1 and no branch matches, so the mode stays as it was
		// while the dirty flag is still set.
		int id = rgpServerMode.getCheckedRadioButtonId();
		if (id == rbnLive.getId()) {
			mgrURL.setServerMode(ServerMode.LIVE);
			mgrURL.setAlternativeSeason(swiSeason.isChecked());
			URLManager.INSTANCE.setIndexName("index.json");
		} else if (id == rbnTest.getId()) {
			mgrURL.setServerMode(ServerMode.TEST);
			mgrURL.setAlternativeSeason(swiSeason.isChecked());
			URLManager.INSTANCE.setIndexName("index.json");
		} else if (id == rbnLocal.getId()) {
			mgrURL.setServerMode(ServerMode.OWN_SERVER);
			mgrURL.setAlternativeSeason(false);
			URLManager.INSTANCE.setIndexName("index.json");
		} else if (id == rbnLocalWM.getId()) {
			mgrURL.setServerMode(ServerMode.OWN_SERVER_WM14);
			mgrURL.setAlternativeSeason(false);
		} else if (id == rbnTimeMachine.getId()) {
			mgrURL.setServerMode(ServerMode.OWN_TIME_MACHINE);
			// The field is passed as is, so if the pickers were never used, the default
			// quarter-hour time from onCreateView applies.
			mgrURL.setTimeMachineTime(timTimeMachine);
			mgrURL.setAlternativeSeason(false);
			URLManager.INSTANCE.setIndexName("index.json");
		}

		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All option panels are hidden first, and then only the panel for the new mode is shown.
		layAlternativeSeason.setVisibility(View.GONE);
		layTimeMachine.setVisibility(View.GONE);
		layAlternativeConstellation.setVisibility(View.GONE);

		// Save changes to SharedPreferences
		final SharedPreferences preferences = SPONApplication.getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		if (checkedId == rbnLive.getId()) {
			layAlternativeSeason.setVisibility(View.VISIBLE);
			// The mode is stored by its enum name, for example "LIVE", so renaming an enum
			// constant changes the stored value.
			editor.putString("serverMode", ServerMode.LIVE.name());
		} else if (checkedId == rbnTest.getId()) {
			layAlternativeSeason.setVisibility(View.VISIBLE);
			editor.putString("serverMode", ServerMode.TEST.name());
		} else if (checkedId == rbnLocal.getId()) {
			editor.putString("serverMode", ServerMode.OWN_SERVER.name());
		} else if (checkedId == rbnLocalWM.getId()) {
			layAlternativeConstellation.setVisibility(View.VISIBLE);
			getConstellations();
			editor.putString("serverMode", ServerMode.OWN_SERVER_WM14.name());
		} else if (checkedId == rbnTimeMachine.getId()) {
			layTimeMachine.setVisibility(View.VISIBLE);
			editor.putString("serverMode", ServerMode.OWN_TIME_MACHINE.name());
		}

		editor.commit();
	}



	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Time.month and the picker's monthOfYear are both zero-based, so the value is copied
		// without any offset.
		timTimeMachine.year = year;
		timTimeMachine.month = monthOfYear;
		timTimeMachine.monthDay = dayOfMonth;

		// Save changes to SharedPreferences
		final SharedPreferences preferences = SPONApplication.getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("timeMachineYear", year);
		editor.putInt("timeMachineMonth", monthOfYear);
		editor.putInt("timeMachineDay", dayOfMonth);
		editor.commit();

		txtTimeMachineDate.setText(timTimeMachine.format("%d.%m.%Y"));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The minute is rounded down to a quarter hour: 10:52 becomes 10:45 and 10:45 stays. The
		// rounded minute is what gets stored and displayed.
		int modulo = minute % 15;
		if (modulo > 0)
			minute -= modulo;

		timTimeMachine.hour = hourOfDay;
		timTimeMachine.minute = minute;

		// Save changes to SharedPreferences
		final SharedPreferences preferences = SPONApplication.getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("timeMachineHour", hourOfDay);
		editor.putInt("timeMachineMinute", minute);
		editor.commit();

		txtTimeMachineTime.setText(timTimeMachine.format("%k:%M"));
	}

	/*
	 * Requests the constellations
	 */
	private void getConstellations() {
		// Each time the WM14 mode is selected, a new ConstellationTask is started with the
		// spinner.
		new ConstellationTask(spiConstellation).execute();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		// The two ad switches are told apart by view id, and any other button is ignored.
		// chkSaveSettings has its own separate listener.
		if (buttonView.getId() == R.id.swiAdTest) {
			preferences = SPONApplication.getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putBoolean("ADMODETEST", isChecked);
			editor.commit();
		} else if (buttonView.getId() == R.id.swiAdQc) {
			preferences = SPONApplication.getContext().getSharedPreferences("settings", Activity.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putBoolean("ADMODEQC", isChecked);
			editor.commit();
		}
	}
}
