package cachekey;

import static org.junit.Assert.*;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import org.junit.Test;

public class CacheKeyTest {
    private static String digest(Key key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(md);
        return new java.math.BigInteger(1, md.digest()).toString(16);
    }

    @Test
    public void keysDigestLikeGlides() throws Exception {
        assertEquals(digest(new com.bumptech.glide.signature.ObjectKey("v1")), digest(new ObjectKey("v1")));
        assertEquals(new ObjectKey("v1"), new ObjectKey("v1"));
        assertNotEquals(new ObjectKey("v1"), new ObjectKey("v2"));
        assertEquals(digest(com.bumptech.glide.signature.EmptySignature.obtain()), digest(EmptySignature.INSTANCE));
        // The pair digests the key, then the id as 4 big-endian bytes.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update("v1".getBytes("UTF-8"));
        md.update(new byte[] {0, 0, 0, 2});
        assertEquals(new java.math.BigInteger(1, md.digest()).toString(16), digest(new IntKeyPair(2, new ObjectKey("v1"))));
        assertEquals(new IntKeyPair(2, new ObjectKey("v1")), new IntKeyPair(2, new ObjectKey("v1")));
        assertNotEquals(new IntKeyPair(2, new ObjectKey("v1")), new IntKeyPair(3, new ObjectKey("v1")));
    }

    @Test
    public void pairHashesLikeGlidesSignature() {
        // Glide's Util.hashCode(key, id) is 31 * id + key.hashCode().
        assertEquals(31 * 2 + "v1".hashCode(), new IntKeyPair(2, new ObjectKey("v1")).hashCode());
    }
}
