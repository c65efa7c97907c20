/*
 * Turns a parsed deep link into an Activity launch. handle looks up the Activity class by the
 * link's pageName in a fixed table and rejects unknown names. For the web view page it first
 * requires the data "url" to pass a host whitelist check. It then copies every string-valued entry
 * of the link's data into Intent extras and starts the Activity through
 * ActivityUtil.startActivitySafely. The table is built once in a static block and only read
 * afterwards.
 */
package com.huawei.hinote.rescenter.deeplink.handlers;

import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.deeplink.model.DeepLinkInfo;
import com.huawei.hinote.rescenter.ui.common.webview.RcWebViewActivity;
import com.huawei.hinote.rescenter.ui.main.activity.CategoryListActivity;
import com.huawei.hinote.rescenter.ui.main.activity.DetailsPageActivity;
import com.huawei.hinote.rescenter.ui.main.activity.MixListActivity;
import com.huawei.hinote.rescenter.ui.main.activity.QuickEntryDetailActivity;
import com.huawei.hinote.rescenter.ui.main.activity.RcMainActivity;
import com.huawei.hinote.rescenter.ui.main.activity.StyleTypeActivity;
import com.huawei.hinote.rescenter.ui.rank.WeekRankActivity;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class PageJumpHandler implements DeepLinkHandlerInterface {

    /**
     * Keys are pageName values from the link; two names, BoutiqueRecommend and CoBrandedSeries,
     * open the same StyleTypeActivity.
     */
    private static final Map<String, Class<?>> pageClasses = new HashMap<>();

    static {
        pageClasses.put("WeekRank", WeekRankActivity.class);
        pageClasses.put("ResourceCenter", RcMainActivity.class);
        pageClasses.put("BoutiqueRecommend", StyleTypeActivity.class);
        pageClasses.put("CoBrandedSeries", StyleTypeActivity.class);
        pageClasses.put("Webview", RcWebViewActivity.class);
        pageClasses.put("QuickEntryDetail", QuickEntryDetailActivity.class);
        pageClasses.put("DetailsPage", DetailsPageActivity.class);
        pageClasses.put("CategoryList", CategoryListActivity.class);
        pageClasses.put("MixList", MixListActivity.class);
    }

    /**
     * The array from getBaseBridge().getSupportedLocales() is used as the host whitelist; a
     * missing info, missing data, absent "url" or non-string "url" collapses to an empty string
     * before the check.
     */
    private boolean isUrlInWhiteList(DeepLinkInfo info) {
        String[] url = RcAppManager.getBaseBridge().getSupportedLocales();
        return com.huawei.secure.android.common.webview.UriUtil.isUrlHostInWhitelist((Optional.ofNullable(info)
                        .map(DeepLinkInfo::getData)
                        .map(data -> data.get("url"))
                        .filter(o -> o instanceof String)
                        .map(o -> (String) o))
                        .orElse(""),
                url);
    }

    @Override
    public void handle(DeepLinkInfo info, Context context) {
        // Both a null or empty pageName and a name absent from the table end here without
        // launching anything.
        if (ObjectUtils.isEmpty(info.getPageName()) || !pageClasses.containsKey(info.getPageName())) {
            Logger.error("PageJumpHandler", "handle pagejump error, there has no relative page");
            return;
        }

        Class clickedClass = pageClasses.get(info.getPageName());
        if (clickedClass == null) {
            Logger.warn("PageJumpHandler", "map get class is null");
            return;
        }

        // Only the web view target is gated by the whitelist, so other pages open whatever data
        // they are given.
        if (clickedClass.equals(RcWebViewActivity.class) && !isUrlInWhiteList(info)) {
            Logger.error("PageJumpHandler", "webview url is not in white list");
            return;
        }
        Intent intent = new Intent(context, clickedClass);

        // Non-string values are dropped. For data {"id":"5","n":3} only the extra "id"="5" is
        // added.
        if (info.getData() != null) {
            for (String key : info.getData().keySet()) {
                if (info.getData().get(key) instanceof String) {
                    intent.putExtra(key, String.valueOf(info.getData().get(key)));
                }
            }
        }
        ActivityUtil.startActivitySafely(context, intent);
    }
}
