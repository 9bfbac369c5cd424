/*
 * Validates HTTP header names and values one character at a time and throws on the first bad one:
 * NullPointerException for null input, IllegalArgumentException with the character code and index
 * otherwise.
 */
package header;

/**
 * Checks of a header name and value, as OkHttp's Headers does them.
 */
public final class HeaderChecks {
    public static void checkName(String name) {
        if (name == null) throw new NullPointerException("name == null");
        if (name.isEmpty()) throw new IllegalArgumentException("name is empty");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Names may hold only visible ASCII from '!' to '~'. For example, "Content Type" fails
            // on char 32 at 7.
            if (c <= '\u0020' || c >= '\u007f') {
                throw new IllegalArgumentException("Unexpected char " + (int) c + " at " + i + " in header name: " + name);
            }
        }
    }

    public static void checkValue(String value, String name) {
        if (value == null) throw new NullPointerException("value for name " + name + " == null");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Values also allow space and tab. An empty value passes, while "\n" fails on char 10.
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                throw new IllegalArgumentException("Unexpected char " + (int) c + " at " + i + " in " + name + " value: " + value);
            }
        }
    }
}
