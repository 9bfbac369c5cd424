package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import state.BaseSavedState;

/**
 * Parcelable creator chosen by kind. 3: state.BaseSavedState, whose parcel holds only a null super
 * state; it reads back as EMPTY_STATE.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createFromParcel(in, null);
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        if (in.readParcelable(loader) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return BaseSavedState.EMPTY_STATE;
    }

    @Override
    public Object[] newArray(int size) {
        return new BaseSavedState[size];
    }
}
