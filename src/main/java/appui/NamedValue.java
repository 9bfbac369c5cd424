/*
 * Immutable holder for one string, set only in the constructor.
 */
package appui;

public final class NamedValue {

    public final String value;

    public NamedValue(String value) {
        this.value = value;
    }

}
