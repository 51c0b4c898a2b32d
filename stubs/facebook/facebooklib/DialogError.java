// Stand-in for the Facebook sign-in library's dialog error type (see Facebook.java).
package facebook.facebooklib;

/**
 * Has no message or error code, unlike the SDK's DialogError.
 */
public class DialogError extends Throwable {
}
