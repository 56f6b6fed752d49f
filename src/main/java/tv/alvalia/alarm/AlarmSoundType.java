/*
 * Two alarm sound choices: the app default or the system default.
 */
package tv.alvalia.alarm;

public enum AlarmSoundType {
	APP_DEFAULT,
	SYS_DEFAULT
}
