/*
 * Tints the checkbox button with theme colors, using a four-state ColorStateList built from the
 * activated, surface and on-surface colors on first use and then cached. setUseMaterialThemeColors
 * stores the flag and applies or clears the tint at once. onAttachedToWindow applies the tint
 * again when the flag is on and no button tint is set.
 */
package app.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.color.MaterialColors;
import com.rilizhushou.ril.R;

public final class MaterialThemeCheckBox extends AppCompatCheckBox {

    /**
     * The four sets are enabled-checked, enabled-unchecked, disabled-checked and
     * disabled-unchecked, where a negative attribute means that state must be absent. The colors
     * array below follows this order, and a ColorStateList uses the first set that matches.
     */
    public static final int[][] MATERIAL_THEME_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    /**
     * This field is public, so assigning it directly changes no tint until the next
     * onAttachedToWindow.
     */
    public boolean useMaterialThemeColors;

    /**
     * Built on the first request and reused while it stays non-null.
     */
    public ColorStateList materialThemeTintList;

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeTintList == null) {
            int colorControlActivated =
                    MaterialColors.getColor(this, R.attr.colorControlActivated);

            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int[] colors =
                    new int[MATERIAL_THEME_STATES.length];
            // Checked and enabled: the activated color at full alpha over the surface.
            colors[0] =
                    MaterialColors.layer(colorSurface, colorControlActivated, MaterialColors.ALPHA_FULL);
            // Unchecked and enabled: the on-surface color at medium alpha blended over the
            // surface.
            colors[1] =
                    MaterialColors.layer(
                            colorSurface,
                            colorOnSurface,
                            MaterialColors.ALPHA_MEDIUM);
            // Both disabled states get the same blend, so a disabled box has one color whether
            // checked or not.
            colors[2] =
                    MaterialColors.layer(
                            colorSurface,
                            colorOnSurface,
                            MaterialColors.ALPHA_DISABLED);
            colors[3] =
                    MaterialColors.layer(
                            colorSurface,
                            colorOnSurface,
                            MaterialColors.ALPHA_DISABLED);
            materialThemeTintList = new ColorStateList(MATERIAL_THEME_STATES, colors);
        }
        return materialThemeTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Turning the flag off clears the tint but keeps the cached list for a later re-enable.
        setButtonTintList(useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    public MaterialThemeCheckBox(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }
}
