package tv.alvalia.database;

/**
 * 
 * Exception used when a property of an Idata object uses data type that is
 * notsupported in this system for saving properties of data objects to database.
 *
 */
public class InvalidDataTypeException extends RuntimeException {
	/**
	 * Unchecked, so storing code can throw it without declaring it.
	 */
	public InvalidDataTypeException(String string) {
		super(string);
	}

}
