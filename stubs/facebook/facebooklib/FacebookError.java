// Stand-in for the Facebook sign-in library's error type (see Facebook.java).
package facebook.facebooklib;

/**
 * Has no message, error type or code, unlike the SDK's FacebookError.
 */
public class FacebookError extends RuntimeException {
}
