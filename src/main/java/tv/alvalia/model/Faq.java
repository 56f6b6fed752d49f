/*
 * Public fields only, with no behaviour; an unset id or priority stays zero.
 */
package tv.alvalia.model;

import tv.alvalia.database.IDataObject;

/**
 * One question and its answer; lists sort by priority.
 */
public class Faq implements IDataObject {
	public int id;
	public String question;
	public String answer;
	public int priority;
}
