package cachekey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A simple {@link Key} implementation that simply hashes the {@link #toString()} of an object it is
 * constructed with.
 *
 */
public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        // Rejects null here so that updateDiskCacheKey(), equals and hashCode never meet a null.
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = object;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two objects with the same toString produce the same digest, even when equals says they
        // differ.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ObjectKey) {
            ObjectKey o = (ObjectKey) other;
            return object.equals(o.object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
