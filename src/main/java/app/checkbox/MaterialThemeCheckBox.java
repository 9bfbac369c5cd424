package app.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.datepicker.e_2;
import com.rilizhushou.ril.R;

import widget.BaseCheckBox;

/**
 * Check box that can tint its button from theme attributes and caches the built tint list.
 */
public final class MaterialThemeCheckBox extends BaseCheckBox {

    /**
     * The row order must match the colors indexes below: enabled and checked, enabled and
     * unchecked, disabled and checked, disabled and unchecked. A negative id means the state is
     * absent.
     */
    public static final int[][] MATERIAL_THEME_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public boolean useMaterialThemeColors;

    public ColorStateList materialThemeTintList;

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and then reused, so theme values are read only once per view.
        if (materialThemeTintList == null) {
            int colorControlActivated =
                    e_2.Y(R.attr.colorControlActivated, this);

            int colorSurface = e_2.Y(R.attr.colorSurface, this);
            int colorOnSurface = e_2.Y(R.attr.colorOnSurface, this);
            // Each entry pairs with the MATERIAL_THEME_STATES row at the same index.
            int[] colors =
                    new int[MATERIAL_THEME_STATES.length];
            colors[0] =
                    e_2.z0(colorSurface, 1f, colorControlActivated);
            colors[1] =
                    e_2.z0(
                            colorSurface,
                            0.54f,
                            colorOnSurface);
            colors[2] =
                    e_2.z0(
                            colorSurface,
                            0.38f,
                            colorOnSurface);
            colors[3] =
                    e_2.z0(
                            colorSurface,
                            0.38f,
                            colorOnSurface);
            materialThemeTintList = new ColorStateList(MATERIAL_THEME_STATES, colors);
        }
        return materialThemeTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is reapplied on attach only when it is enabled and no other tint is set.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false sets the tint to null; it does not restore an earlier tint.
        setButtonTintList(useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    public MaterialThemeCheckBox(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }
}
