/*
 * Puts a single value into a one-element array and returns UnmodifiableListUtil's list for it.
 */
package listhelper;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

public final class ListHelper {
    public static List toList(Object value) {
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{value});
    }
}
