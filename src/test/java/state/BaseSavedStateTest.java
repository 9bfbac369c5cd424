package state;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSavedStateTest {
    @Test
    public void emptyStateRoundTripAndSuperStateCheck() {
        Parcel parcel = Parcel.obtain();
        BaseSavedState.EMPTY_STATE.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertSame(BaseSavedState.EMPTY_STATE, BaseSavedState.CREATOR.createFromParcel(parcel));
        // A subclass's state keeps its super state through the parcel.
        Bundle superState = new Bundle();
        superState.putInt("k", 7);
        parcel.setDataPosition(0);
        new BaseSavedState(superState) {}.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BaseSavedState read = new BaseSavedState(parcel, getClass().getClassLoader()) {};
        assertEquals(7, ((Bundle) read.superState).getInt("k"));
        // The marker's own creator refuses a parcel that holds a super state.
        parcel.setDataPosition(0);
        assertThrows(IllegalStateException.class, () -> BaseSavedState.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
