package caldano.com.adslibrary;

/**
 * The ad network an interstitial is first asked from.
 */
public enum AdNetwork {
    FACEBOOK, ADMOB
}
