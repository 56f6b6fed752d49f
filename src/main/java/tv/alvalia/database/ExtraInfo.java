/*
 * Data object carrying version codes, link strings, a skipped flag and channels appended through
 * addChannel.
 */
package tv.alvalia.database;

import java.util.ArrayList;
import java.util.List;

import tv.alvalia.model.Channel;

public class ExtraInfo implements IDataObject {
	public int lastVersionCode;
	public int minLiveVersionCode;
	public String googlePlay;
	public String bazar;
	public String alvalia;
	public boolean skipped;
	/**
	 * Not a column; flagged as a one-to-many relation.
	 */
	@DbField(dbColumn = false, oneToMany = true)
	public List<Channel> channels = new ArrayList<Channel>(5);

	public void addChannel(Channel chanel) {
		channels.add(chanel);
	}

}
