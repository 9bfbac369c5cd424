package zalrinex;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelZalriNexTest {
    @Test
    public void fieldsRoundTrip() {
        Parcel parcel = Parcel.obtain();
        ParcelZalriNex out = new ParcelZalriNex(parcel);
        out.i(1);
        parcel.writeString("one");
        out.i(2);
        ParcelZalriNex inner = out.a();
        inner.i(5);
        parcel.writeInt(55);
        inner.i(6);
        out.i(4);
        parcel.writeInt(44);
        out.i(9);
        parcel.setDataPosition(0);

        ParcelZalriNex in = new ParcelZalriNex(parcel);
        assertTrue(in.e(2));
        ParcelZalriNex nested = in.a();
        assertTrue(nested.e(5));
        assertEquals(55, parcel.readInt());
        assertFalse(in.e(3));
        assertTrue(in.e(4));
        assertEquals(44, parcel.readInt());
        parcel.setDataPosition(0);
        ParcelZalriNex again = new ParcelZalriNex(parcel);
        assertTrue(again.e(1));
        assertEquals("one", parcel.readString());
        parcel.recycle();
    }
}
