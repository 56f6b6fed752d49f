/*
 * A plain holder with public fields. The no-argument constructor leaves the strings null and
 * justDonate false, and the three-argument one fills every field except justDonate.
 */
package tv.alvalia.model;

import tv.alvalia.database.IDataObject;

/**
 * A TV channel of the sliding menu: its icon glyph, name and live stream link.
 */
public class Channel implements IDataObject {
	public String icon;
	public String name;
	public String link;
	/**
	 * Only the donate version may open the channel.
	 */
	public boolean justDonate;

	public Channel() {
	}

	public Channel(String icon, String name, String link) {
		this.icon = icon;
		this.name = name;
		this.link = link;
	}
}
