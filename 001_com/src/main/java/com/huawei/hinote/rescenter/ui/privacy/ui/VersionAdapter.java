/*
 * Lists the history versions of one legal document. Row 0 is labelled as the current version, and
 * later rows show their formatted update date. Tapping a row builds a URL with
 * PrivacyUtils.buildUrl from that row's version number and opens it in the privacy web view.
 * isUserAgreement chooses between the terms path and the privacy path.
 */
package com.huawei.hinote.rescenter.ui.privacy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.privacy.bean.VersionResponseBean;
import com.huawei.hinote.rescenter.ui.privacy.utils.PrivacyConst;
import com.huawei.hinote.rescenter.ui.privacy.utils.PrivacyUtils;
import com.huawei.hinote.rescenter.utils.TimeUtil;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.VersionHolder> {

    /**
     * The list is kept by reference, not copied; a null list gives zero rows through getItemCount.
     */
    public VersionAdapter(Context context, ArrayList<VersionResponseBean.HistoryVersion> versions,
        boolean isUserAgreement, SimpleDateFormat dateFormat) {
        this.context = context;
        this.dateFormat = dateFormat;
        this.versions = versions;
        this.isUserAgreement = isUserAgreement;
    }

    private void openVersionLink(int position, View view) {
        // For example, versionNo 3 becomes the string "3". It is passed as the version argument,
        // while clientVersion is left empty.
        String version = String.valueOf(versions.get(position).getVersionNo());
        String path = isUserAgreement ? PrivacyConst.REQUEST_PATH_TERMS : PrivacyConst.REQUEST_PATH_PRIVACY;
        String privacyPath = PrivacyUtils.buildUrl(PrivacyConst.DOMAIN_RESOURCE_CENTER_TRUSTLIST_PRIVACY_HTML, path,
            "default", version, "");
        ActivityUtil.startPrivacyWebViewActivity(context, privacyPath);
    }

    @Override
    @NonNull
    public VersionAdapter.VersionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_procotol_version_layout, parent, 
            false);
        return new VersionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionHolder holder, int position) {
        // An out-of-range position returns early and leaves the row as it was inflated.
        if (!ListUtil.isValidIndex(versions, position)) {
            return;
        }
        // Position 0 gets the fixed current-version label and no divider; every other row shows
        // its update date with a visible divider.
        if (position == 0) {
            holder.versionText.setText(R.string.hinote_protocol_current_version);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.versionText.setText(TimeUtil.formatDate(context, dateFormat, 
                versions.get(position).getUpdateAt()));
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The listener captures the position at bind time and is replaced each time the holder is
        // rebound.
        holder.layout.setOnClickListener(v -> openVersionLink(position, v));
    }

    @Override
    public int getItemCount() {
        return versions == null ? 0 : versions.size();
    }

    /**
     * Looks up the three row views once per inflated row so binding does not search the view tree
     * again.
     */
    static class VersionHolder extends RecyclerView.ViewHolder {
        final View layout;

        final TextView versionText;

        final View divider;

        public VersionHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.version_layout);
            versionText = itemView.findViewById(R.id.tv_version);
            divider = itemView.findViewById(R.id.list_divider);
        }
    }

    private final SimpleDateFormat dateFormat;

    private final ArrayList<VersionResponseBean.HistoryVersion> versions;

    /**
     * true selects PrivacyConst.REQUEST_PATH_TERMS and false selects REQUEST_PATH_PRIVACY in
     * openVersionLink.
     */
    private final boolean isUserAgreement;

    private final Context context;
}
