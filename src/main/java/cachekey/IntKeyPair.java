package cachekey;

import c2.n_2;

import i1.h_2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntKeyPair implements h_2 {
    public final int id;
    public final h_2 key;

    public IntKeyPair(int id, h_2 key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public final void b(MessageDigest messageDigest) {
        // The key bytes go into the digest first, then the id as 4 big-endian bytes. Changing this
        // order changes every digest.
        key.b(messageDigest);
        messageDigest.update(ByteBuffer.allocate(4).putInt(id).array());
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IntKeyPair)) return false;
        IntKeyPair other = (IntKeyPair) o;
        // Two pairs are equal only when both the id and the key match.
        return id == other.id && key.equals(other.key);
    }

    @Override
    public final int hashCode() {
        return n_2.f(id, key);
    }
}
