/*
 * Builds permission-list text for a dialog. buildPermissionText applies the two given spans to
 * each permission name. It then inserts a leading type string and the names into a count-specific
 * string resource through formatPlaceholders, which substitutes %N$s markers inside a
 * SpannableStringBuilder so that the styling survives where String.format would flatten it.
 * formatPhonePermissionList is the plain-string path for up to five names, formatted with
 * getLocale. setupDialogWindow adjusts a dialog's window before it is shown.
 */
package com.huawei.ohos.localability.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.LocaleList;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Window;

import com.huawei.ohos.localability.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionTextBuilder {
    /**
     * Captures N in positional markers such as %2$s; a bare %s does not match and stays as literal
     * text.
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([0-9]+)\\$s");

    /**
     * Picks resource permission_list_N for N names, from 1 to 11, and returns null for more than
     * eleven. preTypeStr is passed as args[0], so in the resource %1$s is the type string and %2$s
     * onward are the names.
     */
    public static SpannableStringBuilder buildPermissionText(Context context, List<String> permissionList, SpannableStringBuilder preTypeStr, TypefaceSpan tpfBold, ForegroundColorSpan blueFgColor) {
        int permissionSize = permissionList.size();
        if (permissionSize > 11) {
            return null;
        }
        List<SpannableStringBuilder> spannableList = new ArrayList<>();
        for (String permission : permissionList) {
            SpannableStringBuilder builder = new SpannableStringBuilder(permission);
            // CharacterStyle.wrap gives every name its own span objects. If all names shared one
            // instance, inserting them into a single result would leave it attached to only one
            // range.
            builder.setSpan(CharacterStyle.wrap(tpfBold), 0, builder.length(), 33);
            builder.setSpan(CharacterStyle.wrap(blueFgColor), 0, builder.length(), 33);
            spannableList.add(builder);
        }
        // Reached with an empty input list, because size 0 passed the first check.
        if (spannableList.isEmpty()) {
            return null;
        }
        if (permissionSize == 1) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_1), preTypeStr, spannableList.get(0));
        }
        if (permissionSize == 2) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_2), preTypeStr, spannableList.get(0), spannableList.get(1));
        }
        if (permissionSize == 3) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_3), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2));
        }
        if (permissionSize == 4) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_4), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3));
        }
        if (permissionSize == 5) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_5), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3), spannableList.get(4));
        }
        if (permissionSize == 6) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_6), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3), spannableList.get(4), spannableList.get(5));
        }
        if (permissionSize == 7) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_7), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3), spannableList.get(4), spannableList.get(5), spannableList.get(6));
        }
        if (permissionSize == 8) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_8), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3), spannableList.get(4), spannableList.get(5), spannableList.get(6), spannableList.get(7));
        }
        if (permissionSize == 9) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_9), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3), spannableList.get(4), spannableList.get(5), spannableList.get(6), spannableList.get(7), spannableList.get(8));
        }
        if (permissionSize == 10) {
            return formatPlaceholders(context.getResources().getString(R.string.permission_list_10), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3), spannableList.get(4), spannableList.get(5), spannableList.get(6), spannableList.get(7), spannableList.get(8), spannableList.get(9));
        }
        if (permissionSize != 11) {
            return null;
        }
        return formatPlaceholders(context.getResources().getString(R.string.permission_list_11), preTypeStr, spannableList.get(0), spannableList.get(1), spannableList.get(2), spannableList.get(3), spannableList.get(4), spannableList.get(5), spannableList.get(6), spannableList.get(7), spannableList.get(8), spannableList.get(9), spannableList.get(10));
    }

    /**
     * Each argument must be a CharSequence and each marker number must be between 1 and
     * args.length; otherwise a cast or index exception is thrown. Searching resumes after the
     * inserted text, so markers inside arguments are not expanded. Example: "%1$s uses %2$s" with
     * "App" and "Camera" becomes "App uses Camera".
     */
    public static SpannableStringBuilder formatPlaceholders(CharSequence format, Object... args) {
        SpannableStringBuilder formatSpannableBuilder = new SpannableStringBuilder(format);
        int beginIndex = 0;
        while (beginIndex < formatSpannableBuilder.length()) {
            // Creates a fresh matcher each pass because replace changes the text and the length
            // that the previous matcher was built over.
            Matcher matcher = PLACEHOLDER_PATTERN.matcher(formatSpannableBuilder);
            if (!matcher.find(beginIndex)) {
                return formatSpannableBuilder;
            }
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            // Placeholders are 1-based: "%1$s" takes args[0]
            Object obj = args[Integer.parseInt(matcher.group(1)) - 1];
            if (obj instanceof SpannableStringBuilder) {
                formatSpannableBuilder.replace(startIndex, endIndex, (SpannableStringBuilder) obj);
            } else {
                formatSpannableBuilder.replace(startIndex, endIndex, (CharSequence) obj);
            }
            // Continues right after the replacement. In the example, beginIndex becomes 3 after
            // "App", and the next search finds %2$s at 9.
            beginIndex = startIndex + ((CharSequence) obj).length();
        }
        return formatSpannableBuilder;
    }

    /**
     * Returns null for zero names or more than five. It uses String.format with getLocale, so only
     * plain text comes back.
     */
    public static String formatPhonePermissionList(Context context, List<String> permissionList) {
        String message;
        int permissionSize = permissionList.size();
        if (permissionSize > 5) {
            return null;
        }
        Locale locale = getLocale(context);
        if (permissionSize == 1) {
            message = String.format(locale, context.getResources().getString(R.string.phone_permission_list_1), new Object[]{permissionList.get(0)});
        } else if (permissionSize == 2) {
            message = String.format(locale, context.getResources().getString(R.string.phone_permission_list_2), new Object[]{permissionList.get(0), permissionList.get(1)});
        } else if (permissionSize == 3) {
            message = String.format(locale, context.getResources().getString(R.string.phone_permission_list_3), new Object[]{permissionList.get(0), permissionList.get(1), permissionList.get(2)});
        } else if (permissionSize == 4) {
            message = String.format(locale, context.getResources().getString(R.string.phone_permission_list_4), new Object[]{permissionList.get(0), permissionList.get(1), permissionList.get(2), permissionList.get(3)});
        } else if (permissionSize != 5) {
            return null;
        } else {
            message = String.format(locale, context.getResources().getString(R.string.phone_permission_list_5), new Object[]{permissionList.get(0), permissionList.get(1), permissionList.get(2), permissionList.get(3), permissionList.get(4)});
        }
        return message;
    }

    /**
     * The context is only tested for null: a non-null context gives the first entry of
     * LocaleList.getDefault(), and null falls back to Locale.getDefault().
     */
    public static Locale getLocale(Context context) {
        if (context != null) {
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * Does nothing when the dialog has no window. requestFeature must run before the dialog's
     * content is set, so this has to be called before that point.
     */
    public static void setupDialogWindow(Dialog dialog) {
        final Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.requestFeature(1);
            dialogWindow.setFlags(131072, 131072);
            dialogWindow.addFlags(8);
            // The flag added just above is cleared in onShow, so it applies only until the dialog
            // appears. setOnShowListener also replaces any show listener set earlier on this
            // dialog.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override // android.content.DialogInterface.OnShowListener
                public void onShow(DialogInterface dialog) {
                    dialogWindow.clearFlags(8);
                }
            });
        }
    }
}
