/*
 * Stand-in for the feedback SDK's feedback screen (the tree lacks it), opened by
 * SdkFeedbackProblemManager.gotoFeedback: the user writes the problem, adds pictures and chooses to
 * send the app's logs; the screen sends it (UploadPresenter) and lists the user's feedbacks
 * (HistoryPresenter). An empty description is not sent.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.adapter.FeedListAdapter;
import com.huawei.phoneservice.feedback.adapter.ProblemSuggestPhotoAdapter;
import com.huawei.phoneservice.feedback.mvp.contract.HistoryView;
import com.huawei.phoneservice.feedback.mvp.contract.UploadView;
import com.huawei.phoneservice.feedback.mvp.presenter.HistoryPresenter;
import com.huawei.phoneservice.feedback.mvp.presenter.UploadPresenter;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

public class ProblemSuggestActivity extends Activity implements UploadView, HistoryView {
    private static final int REQUEST_PICTURE = 1;

    private static final int FLAG_WITH_LOGS = 2;

    private final List<MediaItem> pictures = new ArrayList<>();

    private final FeedbackInfo feedbackInfo = new FeedbackInfo();

    private ProblemSuggestPhotoAdapter photoAdapter;

    private FeedListAdapter historyAdapter;

    private UploadPresenter uploadPresenter;

    private HistoryPresenter historyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_sdk_activity_problem_suggest);
        photoAdapter = new ProblemSuggestPhotoAdapter(this);
        photoAdapter.setMediaItems(pictures);
        photoAdapter.setListener(new ProblemSuggestPhotoAdapter.PhotoActionListener() {
            @Override
            public void onPhotoClick(int position) {
            }

            @Override
            public void onPhotoDelete(int position) {
                pictures.remove(position);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAddClick() {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
            }
        });
        ((GridView) findViewById(R.id.feedback_sdk_gv_pictures)).setAdapter(photoAdapter);
        historyAdapter = new FeedListAdapter();
        ((ListView) findViewById(R.id.feedback_sdk_lv_history)).setAdapter(historyAdapter);
        findViewById(R.id.feedback_sdk_btn_submit).setOnClickListener(v -> submit());
        uploadPresenter = new UploadPresenter(this, this);
        uploadPresenter.onStart();
        historyPresenter = new HistoryPresenter(this);
        historyPresenter.setContext(this);
        historyPresenter.loadHistory(new FeedBackRequest());
    }

    @Override
    protected void onDestroy() {
        uploadPresenter.onStop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && uri != null
            && pictures.size() < SdkProblemManager.getMaxFileCount()) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            pictures.add(new MediaItem("image", path, 0L, 0L, null, uri.toString()));
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        String description = ((EditText) findViewById(R.id.feedback_sdk_et_desc)).getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            Toast.makeText(this, R.string.feedback_sdk_desc_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!uploadPresenter.isIdle()) {
            return;
        }
        feedbackInfo.setProblemDesc(description);
        if (((CheckBox) findViewById(R.id.feedback_sdk_cb_logs)).isChecked()) {
            feedbackInfo.setFlag(FLAG_WITH_LOGS);
            feedbackInfo.setZipFileName(SdkProblemManager.LOG_ZIP_NAME);
            uploadPresenter.compressLogs();
        } else {
            feedbackInfo.setFlag(0);
            uploadPresenter.startUpload(this, false);
        }
    }

    @Override
    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }

    @Override
    public List<String> getImagePaths() {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : pictures) {
            paths.add(item.getFilePath());
        }
        return paths;
    }

    @Override
    public void onUploadStarted() {
        findViewById(R.id.feedback_sdk_btn_submit).setEnabled(false);
    }

    @Override
    public void onUploadFinished() {
        findViewById(R.id.feedback_sdk_btn_submit).setEnabled(true);
    }

    @Override
    public void onUploadSuccess(String feedbackId) {
        ((EditText) findViewById(R.id.feedback_sdk_et_desc)).setText("");
        pictures.clear();
        photoAdapter.notifyDataSetChanged();
        historyPresenter.loadHistory(new FeedBackRequest());
    }

    @Override
    public void onUploadFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showHistory(List<FeedBackResponse.ProblemEnity> page, List<FeedBackResponse.ProblemEnity> all) {
        historyAdapter.setResource(all);
    }

    @Override
    public void setThrowableView(Throwable throwable) {
        historyAdapter.setResource(null);
    }

    @Override
    public void setErrorView(FaqConstants.FaqErrorCode errorCode) {
        historyAdapter.setResource(null);
    }
}
