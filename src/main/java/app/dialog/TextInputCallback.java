/*
 * Callback for EditDialog-style text input, with one method carrying the entered text and one for
 * confirmation.
 */
package app.dialog;

public interface TextInputCallback {
    void onTextEntered(String text);

    void onConfirm();
}
