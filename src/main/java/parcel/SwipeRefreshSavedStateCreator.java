/*
 * Rebuilds swiperefresh.animation.SavedState objects by handing the parcel to SavedState's
 * constructor; the kind is stored but neither method reads it.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import swiperefresh.animation.SavedState;

/**
 * Parcelable creator chosen by kind. 11: swiperefresh.animation.SavedState.
 */
public final class SwipeRefreshSavedStateCreator implements Parcelable.Creator {
    public final int kind;

    public SwipeRefreshSavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new SavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new SavedState[size];
    }
}
