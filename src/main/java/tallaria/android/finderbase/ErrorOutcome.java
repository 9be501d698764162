/*
 * A NetworkException subtype that adds no fields or behaviour of its own.
 */
package tallaria.android.finderbase;

public class ErrorOutcome extends NetworkException {

}
