package tv.alvalia.database;

/**
 * 
 * Abstraction of all data objects that can be stored to data base.
 *
 */
public interface IDataObject {
}
