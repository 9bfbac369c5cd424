/*
 * Base for Parcelable state that carries a parent state. EMPTY_STATE stands for "no parent". A
 * null read from a parcel becomes EMPTY_STATE, and EMPTY_STATE passed to the constructor is stored
 * as null. The two forms therefore convert back and forth across a write and read.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.SavedStateCreator;

public abstract class BaseSavedState implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

    public static final Parcelable.Creator<BaseSavedState> CREATOR = new SavedStateCreator(3);

    public final Parcelable superState;

    public BaseSavedState() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.superState, flags);
    }

    public BaseSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    public BaseSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Storing null here makes writeToParcel write null, so reading the parcel back yields
        // EMPTY_STATE again.
        this.superState = superState != EMPTY_STATE ? superState : null;
    }
}
