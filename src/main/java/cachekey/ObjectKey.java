package cachekey;

import i1.h_2;

import java.security.MessageDigest;

/**
 * A simple {@link h_2} implementation that simply hashes the {@link #toString()} of an object it is
 * constructed with.
 *
 */
public final class ObjectKey implements h_2 {
    public final Object object;

    public ObjectKey(Object object) {
        // Rejects null here so that b(), equals and hashCode never meet a null.
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = object;
    }

    @Override
    public final void b(MessageDigest messageDigest) {
        // Two objects with the same toString produce the same digest, even when equals says they
        // differ.
        messageDigest.update(object.toString().getBytes(h_2.a));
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
