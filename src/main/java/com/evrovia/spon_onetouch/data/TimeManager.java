/*
 * Non-instantiable holder of a single shared German-locale formatter for day.month.year
 * hour:minute:second timestamps.
 */
package com.evrovia.spon_onetouch.data;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeManager
{

	private TimeManager()
	{
	}

	public static final SimpleDateFormat	SDF_DATETIME		= new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN);
}
