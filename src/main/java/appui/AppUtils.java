package appui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.lifecycle.AppInitializer;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.BgImageScene;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.model.WidgetType;
import com.rilizhushou.ril.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lunar.LunarCalendar;
import model.LabeledValues;

/**
 * The app's shared static helpers (units, dates, bitmaps, toasts, analytics).
 */
public final class AppUtils {

    /** Whether the one-time widget data migration (pref key_data_update_to_19) has run. */
    public static boolean widgetDataMigrated;
    /** First 3x3 and first 3x1 WidgetBean met by that migration. */
    public static WidgetBean legacyWidget3x3;
    public static WidgetBean legacyWidget3x1;

    // ---- units and screen ----

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Screen width in px: the full display when real, else the area apps get. */
    public static int getScreenWidth(Context context, boolean real) {
        DisplayMetrics dm = new DisplayMetrics();
        if (real) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm.widthPixels;
    }

    /** Side in px of a widget background: 180dp for 3x3 and 3x1, 120dp for the 2x2 card, 60dp for 1x1. */
    public static int getWidgetBgSize(Context context, int widgetType) {
        float dp = widgetType == WidgetType.TYPE_CARD_2_2 ? 120 : widgetType == WidgetType.TYPE_CARD_1_1 ? 60 : 180;
        return (int) dp2px(context, dp);
    }

    public static Activity getTopActivity() {
        return (Activity) AppInitializer.instance.activities.peekLast();
    }

    // ---- toasts, clipboard, permissions ----

    public static Toast makeToast(Context context, int duration, String text) {
        return Toast.makeText(context, text, duration);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) XBApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** Every caller handles its permission result itself afterwards; nothing more is done here. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
    }

    // ---- analytics ----

    public static void onEventObject(String event, HashMap map) {
        MobclickAgent.onEventObject(XBApplication.instance, event, map);
    }

    /** The second report of the same event; this build has no second sink. */
    public static void reportEvent(String event, HashMap map) {
    }

    public static void onEvent(String event, String label) {
        MobclickAgent.onEvent(XBApplication.instance, event, label);
    }

    public static void onEvent(String event) {
        MobclickAgent.onEvent(XBApplication.instance, event);
    }

    // ---- dates ----

    /** Whole calendar days from today to the date: 0 today, positive ahead, negative past. */
    public static int daysFromToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{day, today}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounded, so a daylight-saving hour does not lose a day.
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** e.g. "2024-05-01 周三", or in lunar "甲辰年三月廿三 周三". */
    public static String formatDate(Date date, boolean lunar) {
        String week = new SimpleDateFormat("EEE", Locale.CHINA).format(date);
        if (!lunar) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date) + " " + week;
        }
        LunarCalendar calendar = new LunarCalendar(date);
        int year = calendar.get(LunarCalendar.LUNAR_YEAR);
        int month = calendar.get(LunarCalendar.LUNAR_MONTH);
        int day = calendar.get(LunarCalendar.LUNAR_DAY);
        String dayStr = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
        return STEMS[(year - 4) % 10] + BRANCHES[(year - 4) % 12] + "年"
                + (month < 0 ? "闰" : "") + MONTHS[Math.abs(month) - 1] + "月" + dayStr + " " + week;
    }

    public static String formatTime(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /** Title with its "还有/就是今天/已经" word, the day count without sign, and the date. */
    public static void showCountDown(TextView titleView, TextView daysView, TextView dateView, CountDownInfo info) {
        Date target = info.getTargetDate();
        int days = daysFromToday(target);
        int label = days > 0 ? R.string.day_feature : days == 0 ? R.string.today : R.string.day_had;
        titleView.setText(info.getTitle() + titleView.getContext().getString(label));
        daysView.setText(String.valueOf(Math.abs(days)));
        dateView.setText(formatDate(target, info.isLunar()));
    }

    // ---- repeat picker and preset backgrounds ----

    /** Picker item: the wheel shows the label, the value is what the screens parse. */
    private static final class Option implements LabeledValues {
        private final String label;
        private final String value;

        Option(String label, String value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public List getItems() {
            return Collections.emptyList();
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /** Repeat-picker columns: the interval 0..99 (0 = no repeat) and the unit 天/周/月/年 (values "1".."4"). */
    public static List[] getRepeatOptions() {
        List<LabeledValues> intervals = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            intervals.add(new Option(String.valueOf(i), String.valueOf(i)));
        }
        List<LabeledValues> units = new ArrayList<>();
        String[] names = {"天", "周", "月", "年"};
        for (int i = 0; i < names.length; i++) {
            units.add(new Option(names[i], String.valueOf(i + 1)));
        }
        return new List[]{intervals, units};
    }

    /** The preset backgrounds, a new list each call; keys 10101.. are the legacy image keys. */
    public static ArrayList<ImageBean> getPresetImages() {
        int[] res = {R.drawable.bg_preset_1, R.drawable.bg_preset_2, R.drawable.bg_preset_3,
                R.drawable.bg_preset_4, R.drawable.bg_preset_5, R.drawable.bg_preset_6};
        ArrayList<ImageBean> list = new ArrayList<>();
        for (int i = 0; i < res.length; i++) {
            list.add(new ImageBean(BgImageScene.BG_FULL, 10101 + i, res[i]));
        }
        return list;
    }

    // ---- bitmaps and drawables ----

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the file, subsampled by powers of two while it stays at least w x h. */
    public static Bitmap decodeSampledFile(int w, int h, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A w x h rounded rect of the colour at alphaPct percent opacity. */
    public static Bitmap createRoundRectBitmap(int color, int alphaPct, int w, int h, int radius) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(alphaPct * 255 / 100);
        new Canvas(bitmap).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return bitmap;
    }

    /** The bitmap as RemoteViews get it; already in its final form. */
    public static Bitmap forRemoteViews(Bitmap bitmap) {
        return bitmap;
    }

    /** Scales and centre-crops to w x h with rounded corners. */
    public static Bitmap centerCropRound(Bitmap source, int radius, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - source.getWidth() * scale) / 2, (h - source.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return out;
    }

    public static Drawable createCircleDrawable(int size, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    // ---- misc ----

    public static void appendQueryParameters(Uri.Builder builder, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Linear interpolation written as (to - from) * fraction + offset: with offset == from this is
     * from + (to - from) * fraction.
     */
    public static float lerp(float to, float from, float fraction, float offset) {
        return (to - from) * fraction + offset;
    }

    /**
     * Takes the lifecycle listeners and the HTTP cache that are handed on; none of them has
     * anything to do, so it does nothing, and a null argument is fine.
     */
    public static void noOp(Object o) {
    }
}
