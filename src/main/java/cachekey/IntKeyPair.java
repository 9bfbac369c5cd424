/*
 * Glide cache key that pairs an int with another key, so the same inner key with different ids
 * maps to different cache entries.
 */
package cachekey;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntKeyPair implements Key {
    public final int id;
    public final Key key;

    public IntKeyPair(int id, Key key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        key.updateDiskCacheKey(messageDigest);
        // The inner key's bytes go first, then the id as four big-endian bytes; for example, id 1
        // adds 00 00 00 01.
        messageDigest.update(ByteBuffer.allocate(4).putInt(id).array());
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IntKeyPair)) return false;
        IntKeyPair other = (IntKeyPair) o;
        // key must be non-null, since equals and hashCode use it directly.
        return id == other.id && key.equals(other.key);
    }

    @Override
    public final int hashCode() {
        return Util.hashCode(key, id);
    }
}
