/*
 * Previews the image URI passed through getStartIntent and, on save, copies its bytes into a new
 * randomly named .png under the app's private files directory. The path of that file is returned
 * as the file_path result extra. Cancel finishes with no result; a failure while saving logs and
 * keeps the page open.
 */
package com.huawei.hinote.noteshelf.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Optional;
import java.util.UUID;

/**
 * 自定义封面页：预览选中的图片，保存为用户封面文件后把文件路径返回给调用方
 */
public class CustomCoverPageActivity extends CommonBaseActivity {
    private static final String TAG = "CustomCoverPageActivity";

    private static final String EXTRA_IMAGE_URI = "image_uri";

    private static final String EXTRA_REQUEST_CODE = "request_code";

    private Uri imageUri;

    /**
     * 自定义封面页的启动Intent
     *
     * @param activity 发起界面
     * @param uri 选中的图片
     * @param requestCode 选图来源的请求码
     * @return 图片为空时为空
     */
    public static Optional<Intent> getStartIntent(Activity activity, Uri uri, int requestCode) {
        // A null activity or URI gives an empty Optional, so callers must handle the case where
        // nothing can be started.
        if (activity == null || uri == null) {
            return Optional.empty();
        }
        Intent intent = new Intent(activity, CustomCoverPageActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, uri);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        return Optional.of(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_cover_page);
        imageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        ImageView preview = findViewById(R.id.custom_cover_preview);
        preview.setImageURI(imageUri);
        findViewById(R.id.custom_cover_cancel).setOnClickListener(view -> finish());
        findViewById(R.id.custom_cover_save).setOnClickListener(view -> saveCover());
    }

    private void saveCover() {
        // Files go to <filesDir>/cover/user; mkdirs runs only when that directory is missing.
        File dir = new File(getFilesDir(), "cover" + File.separator + "user");
        // A random UUID name makes each save a new file rather than overwriting an earlier cover.
        File coverFile = new File(dir, UUID.randomUUID() + ".png");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.logWarnWithTag(TAG, "create cover dir failed");
            return;
        }
        // Try-with-resources closes both streams even when the copy fails.
        try (InputStream in = getContentResolver().openInputStream(imageUri);
             OutputStream out = new FileOutputStream(coverFile)) {
            if (in == null) {
                return;
            }
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "save cover failed");
            return;
        }
        // The result is set only after the copy completes without an exception.
        setResult(RESULT_OK, new Intent().putExtra("file_path", coverFile.getPath()));
        finish();
    }
}
