/*
 * Glide cache key that adds nothing to the disk cache digest; equality is by identity, so the
 * shared INSTANCE is used.
 */
package cachekey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * An empty signature object.
 *
 */
public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // do nothing
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
