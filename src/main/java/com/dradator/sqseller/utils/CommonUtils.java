/*
 * Static Android helpers with no shared state: activity and context lookup, theme and screen
 * dimensions, view geometry, backgrounds, popup sizing, file URIs, list and array utilities, and
 * NumberPicker styling. inflateNumberPicker gathers pickers with findNumberPicker, then styles
 * each with setNumberPickerDividerColor.
 */
package com.dradator.sqseller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {



    /**
     * Finishes an activity that is not its task's root yet was started by a launcher MAIN intent,
     * and returns true so the caller knows it is closing.
     */
    public static boolean fixRestartApp(Activity activity) {
        if (activity != null && !activity.isTaskRoot()) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    activity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        // Used only when the system status_bar_height dimension is not found; otherwise the
        // platform value in pixels replaces it.
        int result = 19;
        int resourceId;
        Resources resources = context.getResources();
        if ((resourceId = resources.getIdentifier(
                "status_bar_height", "dimen", "android")) > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }


    public static <T> void remove(List<T> big, List<T> small) {

        // Iterating a copy keeps this working when big and small are the same list. Each element
        // removes one occurrence: big [a, a, b] minus small [a] gives [a, b].
        List<T> toRemove = new ArrayList<>(small);

        for (T d : toRemove) {

            if (big.contains(d)) {
                big.remove(d);
            }
        }
    }

    public static Uri file2uri(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, file URIs cannot be shared with other apps, so a FileProvider
            // content URI is built; its authority must match the manifest's provider.
            uri = FileProvider.getUriForFile(context, "com.dradator.sqseller.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static boolean isPointInChildBounds(ViewGroup parent, View child, int x, int y) {
        Rect r = new Rect();
        r.set(0, 0, child.getWidth(), child.getHeight());
        // Child bounds are mapped into parent coordinates and shifted by the child's scroll, so x
        // and y are in parent coordinates.
        parent.offsetDescendantRectToMyCoords(child, r);
        r.offset(child.getScrollX(), child.getScrollY());
        return r.contains(x, y);
    }

    public static Activity scanForActivity(Context context) {
        if (null == context)
            return null;

        if (context instanceof Activity)
            return (Activity) context;

        if (context instanceof ContextWrapper) {
            // Unwraps wrapper contexts one level per call until an Activity appears; a chain
            // ending in a non-Activity base gives null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public static int getAttrDimen(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
    }

    public static int getAttrColor(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return tv.data;
    }

    public static void setBackgroundKeepingPadding(View view, Drawable drawable) {
        // Padding is saved first because setting a background drawable can replace the view's
        // padding with the drawable's own.
        int[] padding = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    public static void showAsDropDown(final PopupWindow popup, final View anchor, final int xoffInPixels, final int yoffInPixels) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Limits the popup to the space below the anchor: a 1920-pixel screen with the anchor
            // ending at 400 gives 1520.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popup.setHeight(height);
            popup.showAsDropDown(anchor, xoffInPixels, yoffInPixels);

        } else {
            popup.showAsDropDown(anchor, xoffInPixels, yoffInPixels);
        }
    }

    public static long[] fill(long[] arr, long start, long step) {
        for (int i = 0; i < arr.length; i++) {
            // Example: start 10, step 5, length 3 gives [10, 15, 20]; the array is filled in place
            // and returned.
            arr[i] = start + i * step;
        }
        return arr;
    }

    public static void inflateNumberPicker(View view) {
        List<NumberPicker> findNpList = CommonUtils.findNumberPicker((ViewGroup) view, new ArrayList<NumberPicker>());
        // All pickers share one params object with zero width and weight 1, so in a horizontal
        // LinearLayout they split the row equally.
        LinearLayout.LayoutParams np_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        np_lp.weight = 1;
        for (NumberPicker np : findNpList) {
            np.setLayoutParams(np_lp);
            CommonUtils.setNumberPickerDividerColor(np);
        }
        findNpList.clear();
    }

    /**
     * 通过反射设置NumberPicker分割线颜色的方法
     */
    public static void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
            pf.setAccessible(true);
            // The private divider field is replaced by reflection; on failure the picker keeps its
            // default divider.
            pf.set(picker, new ColorDrawable(0xddcc3333));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<NumberPicker> findNumberPicker(ViewGroup viewGroup, List<NumberPicker> list) {
        if (viewGroup == null) return list;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof NumberPicker) {
                list.add((NumberPicker) child);
            } else if (child instanceof ViewGroup) {
                // Recursion appends into the same list; a NumberPicker's own children are not
                // searched.
                findNumberPicker((ViewGroup) child, list);
            }
        }
        return list;
    }

    /**
     * 判断listView是否可以滑动
     */
    public static boolean listViewCanScroll(ListView listView) {
        int itemNum = listView.getCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // False only when every item is on screen: 5 items with positions 0 to 4 visible gives
        // false.
        if (firstVisiblePosition == 0 && itemNum == (lastVisiblePosition + 1)) return false;
        return true;
    }

    public static void openWebActivity(String url) {
    }



}
