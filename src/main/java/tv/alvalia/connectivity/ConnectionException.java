/*
 * Checked exception thrown by the server readers, carrying either an underlying cause or a plain
 * message.
 */
package tv.alvalia.connectivity;

public class ConnectionException extends java.lang.Exception {

	public ConnectionException(Throwable e) {
		super(e);
	}
	public ConnectionException(String error) {
		super(error);
	}

}
