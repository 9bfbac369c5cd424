package zalrinex;

import androidx.collection.ArrayMap;

/**
 * Base of the versioned parcels: the read, write and parcelizer caches a sub-parcel shares with its
 * parent (a, b, c), and the field calls each kind of parcel implements.
 */
public abstract class a_2 {
    public final ArrayMap a;
    public final ArrayMap b;
    public final ArrayMap c;

    public a_2(ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        this.a = readCache;
        this.b = writeCache;
        this.c = parcelizerCache;
    }

    /** A child parcel over the current field, sharing the caches. */
    public abstract a_2 a();

    /** Moves to the field for reading; false when it is not there. */
    public abstract boolean e(int fieldId);

    /** Starts writing the field. */
    public abstract void i(int fieldId);
}
