/*
 * Enumerates the two social network view kinds, WEB and APP.
 */
package tv.alvalia;

public enum SocialNetworkViewType {
	WEB,
	APP,
}
