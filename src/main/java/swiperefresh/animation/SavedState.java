/*
 * Saved view state for a swipe-refresh view that adds one refreshing flag to the base view state.
 * The flag is written as the byte 1 or 0 after the superclass data and is read back in the same
 * order by the parcel constructor.
 */
package swiperefresh.animation;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcel.SwipeRefreshSavedStateCreator;

public final class SavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SwipeRefreshSavedStateCreator(11);
    public final boolean refreshing;

    public SavedState(Parcel parcel) {
        super(parcel);
        // This must read exactly one byte, in the same place writeToParcel wrote it, after the
        // superclass data. Any nonzero byte counts as refreshing.
        this.refreshing = parcel.readByte() != (byte) 0;
    }


    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeByte((byte) (this.refreshing ? 1 : 0));
    }

    /**
     * Wraps the superclass's saved state and records the refreshing flag to write later.
     */
    public SavedState(Parcelable parcel, boolean mNotify) {
        super(parcel);
        this.refreshing = mNotify;
    }
}
