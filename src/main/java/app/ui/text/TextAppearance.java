/*
 * Reads text style attributes from a style resource once and applies them to TextPaint objects. A
 * typeface comes by one of three paths: a synchronous load when the font resource is already
 * cached, a fallback from the family name or a generic family in ensureTypeface, or an
 * asynchronous load whose result TypefaceCallbackWrapper writes back into font and fontResolved.
 * Once fontResolved is true, getFont and fetchFont reuse the stored font without loading again.
 * updateDrawState combines the font, text color and shadow for drawing.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.rilizhushou.ril.R;

import appui.AppLogger;

public final class TextAppearance {
    public final ColorStateList textColor;
    public final int textStyle;
    public final int fontFamily;
    public final int fontId;
    public final String fontFamilyName;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public Typeface font;
    public boolean fontResolved = false;
    public float textSize;

    public TextAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        this.textSize = a.getDimension(0, 0f);
        this.textColor = MaterialResources.getColorStateList(context, a, 3);
        MaterialResources.getColorStateList(context, a, 4);
        MaterialResources.getColorStateList(context, a, 5);
        this.textStyle = a.getInt(2, 0);
        // Family defaults to 1, which ensureTypeface maps to sans-serif.
        this.fontFamily = a.getInt(1, 1);
        // Index 12 wins when it is present, otherwise 10 is used, and both the resource id and the
        // family name are read from that same index.
        int fontId = a.hasValue(12) ? 12 : 10;
        this.fontId = a.getResourceId(fontId, 0);
        this.fontFamilyName = a.getString(fontId);
        a.getBoolean(14, false);
        this.shadowColor = MaterialResources.getColorStateList(context, a, 6);
        this.shadowDx = a.getFloat(7, 0f);
        this.shadowDy = a.getFloat(8, 0f);
        this.shadowRadius = a.getFloat(9, 0f);
        a.recycle();
        // The first array is recycled before the second is obtained for letter spacing.
        a = context.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        // Spacing is applied by applyToPaint only when the attribute exists, so otherwise the
        // paint keeps its own spacing.
        this.hasLetterSpacing = a.hasValue(0);
        this.letterSpacing = a.getFloat(0, 0f);
        a.recycle();
    }

    /**
     * Fills font only while it is still null: first from the family name with textStyle, then from
     * the generic family (1 sans-serif, 2 serif, 3 monospace, any other value the default),
     * restyled with textStyle.
     */
    public final void ensureTypeface() {
        if (this.font == null && this.fontFamilyName != null) {
            this.font = Typeface.create(this.fontFamilyName, this.textStyle);
        }
        if (this.font == null) {
            Typeface typeface = Typeface.DEFAULT;
            switch (this.fontFamily) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    break;
            }
            this.font = typeface;
            this.font = Typeface.create(this.font, this.textStyle);
        }
    }

    /**
     * Synchronous resolution: it returns the stored font once resolved, otherwise tries to load
     * fontId, falls back through ensureTypeface, and marks the font resolved even after a failed
     * load so later calls do not retry.
     */
    public final Typeface getFont(Context context) {
        if (this.fontResolved) {
            return this.font;
        }
        // A restricted context skips loading and goes straight to the fallback.
        if (!context.isRestricted()) {
            // Not-found and unsupported-operation errors are ignored and other errors are logged;
            // in every case control falls through to ensureTypeface.
            try {
                Typeface typeface = AppLogger.loadFont(context, this.fontId, new TypedValue(), 0, null, false, false);
                this.font = typeface;
                if (this.font != null) {
                    this.font = Typeface.create(typeface, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
            } catch (Exception e2) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            }
        }
        ensureTypeface();
        this.fontResolved = true;
        return this.font;
    }

    /**
     * Asynchronous resolution: a cached font or the fallback is set first. With font id 0, or an
     * already resolved font, the callback runs at once with fontResolvedSynchronously true;
     * otherwise a TypefaceCallbackWrapper receives the load result later.
     */
    public final void fetchFont(Context context, TextAppearanceFontCallback callback) {
        if (isFontCached(context)) {
            getFont(context);
        } else {
            ensureTypeface();
        }
        if (this.fontId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            callback.onFontRetrieved(this.font, true);
            return;
        }
        try {
            TypefaceCallbackWrapper wrapper = new TypefaceCallbackWrapper(this, callback);
            if (context.isRestricted()) {
                // In a restricted context the wrapper is told to fail with reason -4; it marks the
                // font resolved and forwards the failure.
                wrapper.callbackFailAsync(-4, null);
            } else {
                AppLogger.loadFont(context, this.fontId, new TypedValue(), 0, wrapper, false, false);
            }
        } catch (Resources.NotFoundException e) {
            // Not-found reports reason 1 and other errors report -3; both mark the font resolved,
            // so no further load is tried.
            this.fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            this.fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Asks the loader with its last flag set to true and counts a non-null result as cached; font
     * id 0 or a restricted context count as not cached.
     */
    public final boolean isFontCached(Context context) {
        int i = this.fontId;
        Typeface f = (i == 0 || context.isRestricted()) ?
                null : AppLogger.loadFont(context, i, new TypedValue(), 0,
                        null, false, true);
        return f != null;
    }

    public final void updateDrawState(Context context, TextPaint drawState, TextAppearanceFontCallback callback) {
        updatePaintFont(context, drawState, callback);
        ColorStateList textColor = this.textColor;
        // Opaque black is used when no text color is set.
        drawState.setColor(textColor != null ? textColor.getColorForState(drawState.drawableState,
                textColor.getDefaultColor()) : Color.BLACK);
        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        // Shadow color falls back to transparent, so a style without one draws no shadow; both
        // colors resolve against drawableState.
        drawState.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor != null ?
                shadowColor.getColorForState(drawState.drawableState, shadowColor.getDefaultColor()) : Color.TRANSPARENT);
    }

    /**
     * A cached font is applied at once. Otherwise the fallback is applied now, and fetchFont
     * reapplies the real font later through PaintFontCallback, so the paint may change typeface
     * after this method returns.
     */
    public final void updatePaintFont(Context context, TextPaint textPaint,
                                                 TextAppearanceFontCallback callback) {
        if (this.isFontCached(context)) {
            this.applyToPaint(textPaint, this.getFont(context));
        } else {
            this.ensureTypeface();
            this.applyToPaint(textPaint, this.font);
            this.fetchFont(context, new PaintFontCallback(this, textPaint, callback));
        }

    }

    public final void applyToPaint(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Only the style bits that the typeface lacks are faked. For example, textStyle
        // BOLD_ITALIC (3) on a bold typeface (1) leaves 2, which gives a skew of -0.25 and no fake
        // bold.
        int style = this.textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((style & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
