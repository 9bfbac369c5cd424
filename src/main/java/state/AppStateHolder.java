/*
 * Holds the single process-wide AppState that NotifierHolder increments and saves.
 */
package state;

public final class AppStateHolder {
    public static final AppState state = new AppState();
}
