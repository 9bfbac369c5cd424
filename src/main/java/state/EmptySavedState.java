package state;

/**
 * The EMPTY_STATE marker: a saved state with no super state.
 */
public final class EmptySavedState extends BaseSavedState {
}
