package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import swiperefresh.animation.SavedState;

/**
 * Parcelable creator chosen by kind. 11: swiperefresh.animation.SavedState.
 */
public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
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
