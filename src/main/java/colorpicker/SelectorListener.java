package colorpicker;

/**
 * The owner a ColorSelectorView applies a picked colour through (WidgetSaveCallback).
 */
public interface SelectorListener {
}
