/*
 * Writes into a Parcel and reads it back from position 0. It checks versioned field markers,
 * including a nested sub-parcel and a search for an id past the last one written, and the
 * parcelling of SavedState and BaseSavedState. JUnit makes a new instance for each test, so each
 * test gets its own Parcel.
 */
package versionedparcelable;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import state.BaseSavedState;
import swiperefresh.animation.SavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VersionedParcelParcel fields and the two saved-state copies through a real Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {
    private final Parcel parcel = Parcel.obtain();

    @Test
    public void versionedFieldsRoundTrip() {
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        // The layout written is outer field 1, then a sub-parcel with field 5 holding 55 and a
        // field 6 that no read asks for, then outer field 4 holding 44 and a last field 9.
        out.setOutputField(1);
        VersionedParcelParcel inner = out.createSubParcel();
        inner.setOutputField(5);
        parcel.writeInt(55);
        inner.setOutputField(6);
        out.setOutputField(4);
        parcel.writeInt(44);
        out.setOutputField(9);
        parcel.setDataPosition(0);
        VersionedParcelParcel in = new VersionedParcelParcel(parcel);
        assertTrue(in.readField(1));
        assertTrue(in.createSubParcel().readField(5));
        assertEquals(55, parcel.readInt());
        // Id 3 was never written, so the read gives false, and the next read must still find 4
        // beyond the sub-parcel's field 6.
        assertFalse(in.readField(3));
        assertTrue(in.readField(4));
        assertEquals(44, parcel.readInt());
    }

    @Test
    public void aFieldPastTheLastIsNotThere() throws Exception {
        VersionedParcelParcel out = new VersionedParcelParcel(parcel);
        out.setOutputField(1);
        out.setOutputField(2);
        out.setOutputField(4);
        parcel.setDataPosition(0);
        // A reader of its own, so that a search that never ends fails the test.
        FutureTask<Boolean> search = new FutureTask<>(() -> new VersionedParcelParcel(parcel).readField(9));
        Thread reader = new Thread(search);
        // A daemon thread, so a reader still stuck after the timeout cannot keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        assertFalse(search.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void savedStatesRoundTrip() {
        new SavedState(View.BaseSavedState.EMPTY_STATE, true).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertTrue(SavedState.CREATOR.createFromParcel(parcel).refreshing);
        // Rewinding before each write makes it overwrite from the start, so each read sees only
        // the latest data at the front.
        parcel.setDataPosition(0);
        BaseSavedState.EMPTY_STATE.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The marker must come back as the very same instance, not a copy.
        assertSame(BaseSavedState.EMPTY_STATE, BaseSavedState.CREATOR.createFromParcel(parcel));
        parcel.setDataPosition(0);
        new BaseSavedState(new Bundle()) {}.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertTrue(new BaseSavedState(parcel, null) {}.superState instanceof Bundle);
        parcel.setDataPosition(0); // the marker's creator refuses a parcel with a super state
        assertThrows(IllegalStateException.class, () -> BaseSavedState.CREATOR.createFromParcel(parcel));
    }
}
