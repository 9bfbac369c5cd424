package cachekey;

import i1.h_2;

import java.security.MessageDigest;

/**
 * An empty signature object.
 *
 */
public final class EmptySignature implements h_2 {
    /**
     * The class has no state, so one shared instance is enough.
     */
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void b(MessageDigest messageDigest) {
        // do nothing
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
