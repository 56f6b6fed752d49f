package tv.alvalia.model;

import tv.alvalia.database.IDataObject;

/**
 * 
 * Represent one tag related to a Alvalia program.
 *
 */
public class TvProgramTag implements IDataObject {
	public int tagId;
	public int programId;
	public String tagTitle;

	public TvProgramTag() {}
	
	/**
	 * Note the argument order: programId comes before tagId.
	 */
	public TvProgramTag(int programId, int tagId, String tagTitle) {
		this.programId = programId;
		this.tagId = tagId;
		this.tagTitle = tagTitle;
	}
}
