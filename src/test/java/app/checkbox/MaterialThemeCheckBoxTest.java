/*
 * Checks that MaterialThemeCheckBox's button tint matches the library MaterialCheckBox's for every
 * state in MATERIAL_THEME_STATES while theme colors are on, and that switching them off leaves no
 * tint at all.
 */
package app.checkbox;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.rilizhushou.ril.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialThemeCheckBoxTest {
    @Test
    public void themeTintMatchesMaterialCheckBox() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MaterialThemeCheckBox box = new MaterialThemeCheckBox(context, null, R.attr.checkboxStyle);
        MaterialCheckBox library = new MaterialCheckBox(context);
        box.setUseMaterialThemeColors(true);
        library.setUseMaterialThemeColors(true);
        for (int[] state : MaterialThemeCheckBox.MATERIAL_THEME_STATES) {
            // The two lookups use different fallback colors, 1 and 0, so a state that neither list
            // covers fails instead of matching on the fallback.
            assertEquals(library.getButtonTintList().getColorForState(state, 1),
                    box.getButtonTintList().getColorForState(state, 0));
        }
        box.setUseMaterialThemeColors(false);
        assertNull(box.getButtonTintList());
    }
}
