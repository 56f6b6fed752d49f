/*
 * Argument-free callback telling a listener that data has been updated.
 */
package tv.alvalia;

public interface IDataUpdateListener {
	void onUpdateData();
}
