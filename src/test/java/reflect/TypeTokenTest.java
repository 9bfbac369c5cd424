/*
 * Checks that TypeToken compares and hashes generic types by structure rather than identity, and
 * that it exposes the raw class and the full type name.
 */
package reflect;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TypeTokenTest {
    @Test
    public void tokensCompareByStructure() {
        // Anonymous subclasses keep their type argument, so each line yields its own
        // ParameterizedType for ArrayList<List<String>>.
        TypeToken one = new TypeToken(new ArrayList<List<String>>() {}.getClass().getGenericSuperclass());
        TypeToken two = new TypeToken(new ArrayList<List<String>>() {}.getClass().getGenericSuperclass());
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        assertNotEquals(one, new TypeToken(new ArrayList<Integer>() {}.getClass().getGenericSuperclass()));
        assertSame(ArrayList.class, one.rawType);
        assertEquals("java.util.ArrayList<java.util.List<java.lang.String>>", one.toString());
    }
}
