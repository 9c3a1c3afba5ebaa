/*
 * Stand-in for INFOnline's IOLEventType: the event type CensusManager logs.
 */
package de.infonline.lib;

public enum IOLEventType {
	ViewAppeared
}
