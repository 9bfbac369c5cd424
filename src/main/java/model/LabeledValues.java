/*
 * Read-only contract for an object with a text label, a raw list of items and a text value.
 */
package model;

import java.util.List;

public interface LabeledValues {
    public String getLabel();

    public List getItems();

    public String getValue();
}
