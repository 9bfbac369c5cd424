/*
 * Checks the app's cache keys byte for byte against Glide's by feeding each into a SHA-256 digest,
 * and checks their equals and hashCode. ObjectKey must match Glide's ObjectKey, EmptySignature
 * must add nothing, and IntKeyPair must add its key's bytes and then its id.
 */
package cachekey;

import static org.junit.Assert.*;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class CacheKeyTest {
    /**
     * A null key adds nothing, so digest(null) is the digest of the extra arrays alone, which is
     * what EmptySignature has to reproduce.
     */
    private static byte[] digest(Key key, byte[]... more) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        if (key != null) key.updateDiskCacheKey(md);
        for (byte[] bytes : more) md.update(bytes);
        return md.digest();
    }

    @Test
    public void keysDigestAndCompareLikeGlides() throws Exception {
        Key v1 = new ObjectKey("v1");
        assertArrayEquals(digest(new com.bumptech.glide.signature.ObjectKey("v1")), digest(v1));
        assertArrayEquals(digest(null), digest(EmptySignature.INSTANCE));
        assertEquals(v1, new ObjectKey("v1"));
        assertNotEquals(v1, new ObjectKey("v2"));
        // The pair digests its key, then the id as 4 big-endian bytes.
        assertArrayEquals(digest(v1, new byte[] {0, 0, 0, 2}), digest(new IntKeyPair(2, v1)));
        assertEquals(new IntKeyPair(2, v1), new IntKeyPair(2, new ObjectKey("v1")));
        assertNotEquals(new IntKeyPair(2, v1), new IntKeyPair(3, v1));
    }

    @Test
    public void pairHashesLikeGlidesSignature() {
        // Glide's Util.hashCode(key, id) is 31 * id + key.hashCode().
        assertEquals(31 * 2 + "v1".hashCode(), new IntKeyPair(2, new ObjectKey("v1")).hashCode());
    }
}
