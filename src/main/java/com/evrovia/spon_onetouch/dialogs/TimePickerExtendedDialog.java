/*
 * Creates an AlertDialog with the given theme and a fixed German title; the protected constructor
 * limits creation to subclasses and this package.
 */
package com.evrovia.spon_onetouch.dialogs;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;

public class TimePickerExtendedDialog extends AlertDialog {

    protected TimePickerExtendedDialog(final Context context, final int theme, final TimePickerDialog.OnTimeSetListener listener, final int hours, int minutes) {
        super(context, theme);
        setTitle("Uhrzeit festlegen");
    }
}
