/*
 * Builds a launcher shortcut whose icon is the app icon with a red circle at its top-right corner,
 * optionally holding a number. addNumShortCut turns the app icon into a bitmap and paints a copy
 * of it in badge, then broadcasts an uninstall followed by an install of a shortcut that opens
 * LauncherActivity. deleteShortCut sends only the uninstall. Both paths build their broadcasts
 * through target and send, so install and uninstall carry the same launch intent and the same
 * name.
 */
package com.valdevio.htjq.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valdevio.htjq.ui.LauncherActivity;

/**
 * 桌面快捷方式角标：应用图标右上角画红圈和未读数
 */
public class AppShortCutUtil {

    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * @param showNum 是否在红圈里写数字
     * @param num     未读数
     * @param stroke  红圈是否带白边
     */
    public static void addNumShortCut(Context context, boolean showNum, String num, boolean stroke) {
        PackageManager pm = context.getPackageManager();
        Intent launch = target(context, LauncherActivity.class);
        Bitmap icon = badge(toBitmap(pm.getApplicationIcon(context.getApplicationInfo())), showNum, num, stroke);
        // 先删旧的，角标数字才能换
        send(context, ACTION_UNINSTALL, launch, null);
        send(context, ACTION_INSTALL, launch, icon);
    }

    public static void deleteShortCut(Context context, Class<?> clazz) {
        send(context, ACTION_UNINSTALL, target(context, clazz), null);
    }

    /** 角标快捷方式打开的界面：装、删同一个 intent，启动器才认得是同一个快捷方式 */
    private static Intent target(Context context, Class<?> clazz) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, clazz);
    }

    private static void send(Context context, String action, Intent target, Bitmap icon) {
        Intent shortcut = new Intent(action);
        // The shortcut name is always the app's label, the same for install and uninstall.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        // Only the install carries an icon; for an uninstall the icon is null, so the icon and the
        // "duplicate" extra are left out.
        if (icon != null) {
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        context.sendBroadcast(shortcut);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned as is; badge paints on a copy, so this bitmap is
        // never drawn on.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Other drawables are rendered at their intrinsic size onto a new ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap badge(Bitmap icon, boolean showNum, String num, boolean stroke) {
        // The copy is mutable so the Canvas can draw on it.
        Bitmap bitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // The radius is a fifth of the width, and the centre sits one radius in from the top and
        // right edges, so the circle touches both: for a 100 px icon, radius 20 and centre (80,
        // 20) cover x 60–100 and y 0–40.
        float radius = bitmap.getWidth() / 5f;
        float cx = bitmap.getWidth() - radius;
        float cy = radius;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With stroke, a full-radius white circle is drawn first and the red one at 0.85 of the
        // radius over it, leaving a white ring 15% of the radius wide (3 px for radius 20).
        if (stroke) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, stroke ? radius * 0.85f : radius, paint);
        if (showNum) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
            // Up to two characters use 1.1 × radius and three or more use 0.8 × radius: with
            // radius 20 that is 22 or 16. num must not be null when showNum is true, because its
            // length is read.
            paint.setTextSize(radius * (num.length() > 2 ? 0.8f : 1.1f));
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline until the glyphs are centred vertically on cy.
            canvas.drawText(num, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }
}
