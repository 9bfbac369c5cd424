/*
 * Static helpers that each forward one call to an Android framework API on menu items, views, text
 * views, content resolvers, widget managers or configurations. Each one fills in fixed values
 * where the framework call needs more arguments. The class is abstract and has no instance state,
 * so it is used only through its static methods. Each helper passes its arguments through
 * unchanged, adding nothing of its own.
 */
package com.dream.era.countdown.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public abstract class CompatUtils
{
  public static void setAlphabeticShortcut(MenuItem item, char shortcut, int modifiers)
  {
    item.setAlphabeticShortcut(shortcut, modifiers);
  }
  
  public static void setContentDescription(MenuItem item, CharSequence description)
  {
    item.setContentDescription(description);
  }
  
  /**
   * Passes a null projection, so the query returns all columns, and a null cancellation signal.
   */
  public static Cursor queryWithArgs(ContentResolver resolver, Uri uri, Bundle queryArgs)
  {
    return resolver.query(uri, null, queryArgs, null);
  }
  
  /**
   * Same as queryWithArgs but limits the cursor to the given columns.
   */
  public static Cursor queryWithProjection(ContentResolver resolver, Uri uri, String[] projection, Bundle queryArgs)
  {
    return resolver.query(uri, projection, queryArgs, null);
  }
  
  public static void setImportantForAutofill(int mode, View view)
  {
    view.setImportantForAutofill(mode);
  }
  
  public static void requestPinAppWidget(AppWidgetManager manager, ComponentName provider, PendingIntent successCallback)
  {
    // Passes no extras Bundle; only the provider and the success callback reach the pin request.
    manager.requestPinAppWidget(provider, null, successCallback);
  }
  
  public static void setColorMode(Configuration configuration, int colorMode)
  {
    // Writes the public colorMode field directly on the given Configuration.
    configuration.colorMode = colorMode;
  }
  
  public static void setNumericShortcut(MenuItem item, char shortcut, int modifiers)
  {
    item.setNumericShortcut(shortcut, modifiers);
  }
  
  public static void setIconTintList(MenuItem item, ColorStateList tintList)
  {
    item.setIconTintList(tintList);
  }
  
  public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode)
  {
    item.setIconTintMode(tintMode);
  }
  
  public static void setTooltipText(MenuItem item, CharSequence tooltipText)
  {
    item.setTooltipText(tooltipText);
  }
  
  public static void setAutoSizeTextTypeUniformWithConfiguration(TextView view, int minSize, int maxSize, int stepGranularity)
  {
    // The final 0 is TypedValue.COMPLEX_UNIT_PX, so the min, max and step sizes are in pixels.
    view.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, 0);
  }
  
  public static void setFontVariationSettings(TextView view, String settings)
  {
    view.setFontVariationSettings(settings);
  }
  
  public static void setAutoSizeTextTypeUniformWithPresetSizes(TextView view, int[] presetSizes)
  {
    // The preset sizes are read in pixels, since unit 0 is TypedValue.COMPLEX_UNIT_PX.
    view.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, 0);
  }
}
