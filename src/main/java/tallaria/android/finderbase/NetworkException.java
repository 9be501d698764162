/*
 * Carries the reason a network call failed; the no-argument constructor means a Connection
 * failure.
 */
package tallaria.android.finderbase;

public class NetworkException extends Exception {

	public enum ErrorReason { Connection, MustUpgrade, NoNetwork }

	public ErrorReason reason;
	
	public NetworkException() {
		reason = ErrorReason.Connection;
	}
	
	public NetworkException(ErrorReason r) {
		reason = r;
	}
}
