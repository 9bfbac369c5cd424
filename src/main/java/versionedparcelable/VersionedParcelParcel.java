package versionedparcelable;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

/**
 * Reads and writes fields in the layout built by setOutputField(): each field has a size int, an id int, then
 * its data.
 */
public final class VersionedParcelParcel extends VersionedParcel {
    public final SparseIntArray offsets = new SparseIntArray();
    public final Parcel parcel;
    public final int start;
    public final int end;
    public final String prefix;

    public int currentField = -1;
    public int position;
    public int nextField = -1;

    public VersionedParcelParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new ArrayMap(),
                new ArrayMap(),
                new ArrayMap());
    }

    public VersionedParcelParcel(Parcel p, int start, int end, String prefix,
            ArrayMap readCache,
            ArrayMap writeCache,
            ArrayMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = p;
        this.start = start;
        this.end = end;
        this.position = this.start;
        this.prefix = prefix;
    }

    @Override
    public final VersionedParcelParcel createSubParcel() {
        Parcel p = this.parcel;
        // The child starts at the current data position. Its end is this parcel's end until a
        // field header has been read, and after that it is the end of the current field.
        return new VersionedParcelParcel(p, p.dataPosition(),
                position == start ? end : position, prefix + "  ", readCache,
                writeCache, parcelizerCache);
    }

    /**
     * Starts a new field. Each field is written as [data-size][field-id][data]; the size is
     * written as 0 first and filled in once the next field starts.
     */
    @Override
    public final void setOutputField(int fieldId) {
        // A negative id means no field is open yet, so there is no size to fill in.
        if (currentField >= 0) {
            // Flush out the size of the data written in the previous field
            int size = offsets.get(currentField);
            int position = parcel.dataPosition();
            parcel.setDataPosition(size);
            // The size counts the 8-byte header too. For example, a field that starts at 100
            // followed by one at 120 stores 20.
            parcel.writeInt(position - size);
            parcel.setDataPosition(position);
        }
        currentField = fieldId;
        // Remembers where the zero size sits so the next call can overwrite it.
        offsets.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    /**
     * Scans forward through the written fields until the given field is found or passed.
     */
    @Override
    public final boolean readField(int fieldId) {
        while (position < end) {
            // If we have a matching field, then no need to continue the search
            if (nextField == fieldId) {
                return true;
            } else if (String.valueOf(nextField).compareTo(String.valueOf(fieldId)) > 0) {
                // We may need to search intervening objects, so return false by default
                // if we scan past the corresponding field.
                return false;
            }
            // Read the header of the next field
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            nextField = parcel.readInt();
            // The last field's size is never filled in, so nothing follows a size of 0.
            if (size == 0) {
                break;
            }
            // Jumps past the header and the data, because size covers both.
            position += size;
        }
        return nextField == fieldId;
    }
}
