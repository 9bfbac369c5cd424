package callback;

/**
 * ConfirmDialog's callback: its confirm and cancel buttons.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
