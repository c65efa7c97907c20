/*
 * Wraps one value in a one-element array and returns UnmodifiableListUtil's list built from it.
 */
package lists;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

public final class ListUtil {
    public static List toList(Object value) {
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{value});
    }
}
