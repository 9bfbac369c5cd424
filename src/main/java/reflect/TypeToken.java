/*
 * Type wrapper whose equality and hashing rest on TypeUtils' canonical form, so equivalent types
 * written differently compare equal and hash alike.
 */
package reflect;

import java.lang.reflect.Type;

import typeutil.TypeUtils;

/**
 * Holds a canonical {@link Type} together with its raw class and a cached hash code.
 */
public final class TypeToken {
    public final Type type;
    public final Class rawType;
    public final int hash;

    public TypeToken(Type type) {
        // Calling getClass() on a null type throws NullPointerException before any other work.
        type.getClass();
        this.type = TypeUtils.canonicalize(type);
        this.rawType = TypeUtils.getRawType(this.type);
        // The hash is computed once from the canonical type and reused by hashCode().
        this.hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof TypeToken && TypeUtils.typesEqual(type, ((TypeToken) other).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(type);
    }
}
