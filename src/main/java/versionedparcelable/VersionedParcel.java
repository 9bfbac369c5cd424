package versionedparcelable;

import androidx.collection.ArrayMap;

/**
 * Base of the versioned parcels: the read, write and parcelizer caches a sub-parcel shares with its
 * parent, and the field calls each kind of parcel implements.
 */
public abstract class VersionedParcel {
    public final ArrayMap readCache;
    public final ArrayMap writeCache;
    public final ArrayMap parcelizerCache;

    public VersionedParcel(ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    /** A child parcel over the current field, sharing the caches. */
    public abstract VersionedParcel createSubParcel();

    /** Moves to the field for reading; false when it is not there. */
    public abstract boolean readField(int fieldId);

    /** Starts writing the field. */
    public abstract void setOutputField(int fieldId);
}
