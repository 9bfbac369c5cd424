package callback;

/**
 * PrivacyDialog's callback: the user agreed to or declined the privacy terms.
 */
public interface PrivacyCallback {
    void onAgree();

    void onDisagree();
}
