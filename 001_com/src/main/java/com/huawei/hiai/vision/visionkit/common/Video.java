package com.huawei.hiai.vision.visionkit.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.video.VideoUtils;

/**
 * Holds a video path plus options, and checks duration and frame size before use.
 */
public class Video {
    private static final int FRAME_WIDTH_MIN = 144; // Minimum length of the shorter frame side

    private static final int FRAME_WIDTH_MAX = 2160; // Maximum length of the shorter frame side

    private static final String TAG = "Video";

    private String mPath;

    private int mVideoSource;

    private boolean isDecrease;

    /**
     * Treats both null and empty paths as missing.
     */
    private boolean checkVideoNotNull(String path) {
        if (TextUtils.isEmpty(path)) {
            HiAILog.e(TAG, "Input video is null");
            return false;
        }
        return true;
    }

    /**
     * check video valid
     *
     * @param context
     * @param maxDuration maximum allowed duration
     * @param mindDuration minimum allowed duration
     * @return 210 if the video is valid, 200 otherwise
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public int checkVideoValid(Context context, int maxDuration, int mindDuration) {
        // A null or empty path skips metadata reading and is rejected with 200.
        if (!TextUtils.isEmpty(mPath)) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            String durationStr;
            String heightStr;
            String widthStr;
            try {
                // The finally block closes the descriptor and releases the retriever on every
                // path, including the early returns in the catch blocks.
                mediaMetadataRetriever.setDataSource(VideoUtils.getFileDescriptor(mPath, context));
                // Video length retrieved using MediaMetadataRetriever
                durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                heightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                widthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "IllegalArgumentException");
                return 200;
            } catch (IllegalStateException e) {
                HiAILog.e(TAG, "IllegalStateException");
                return 200;
            } finally {
                VideoUtils.close();
                mediaMetadataRetriever.release();
            }

            // Missing metadata leaves these strings null, and parsing null throws
            // NumberFormatException, which yields 200.
            HiAILog.v(TAG, "duration of the video.java selected, onActivityResult: " + durationStr);
            try {
                // Duration is in milliseconds and the bounds are inclusive, so a value equal to
                // mindDuration or maxDuration passes.
                long durationLong = Long.parseLong(durationStr);
                // Reject videos outside the given duration range
                if (durationLong < mindDuration || durationLong > maxDuration) {
                    HiAILog.e(TAG, "Invalid video length, less than 5s or larger than 10min");
                    return 200;
                }
                // Takes the shorter side, e.g. 1920x1080 gives 1080, which lies within 144..2160
                // and passes.
                int minFrameSize = Integer.parseInt(heightStr) > Integer.parseInt(widthStr)
                        ? Integer.parseInt(widthStr)
                        : Integer.parseInt(heightStr);
                // Reject videos whose shorter side is smaller than 144 or larger than 2160
                if (minFrameSize < FRAME_WIDTH_MIN || minFrameSize > FRAME_WIDTH_MAX) {
                    HiAILog.e(TAG, "Video is smaller than 144 or larger than 2160");
                    return 200;
                }
            } catch (NumberFormatException e) {
                HiAILog.e(TAG, "NumberFormatException");
                return 200;
            }
            return 210;
        } else {
            return 200;
        }
    }

    /**
     * convert video path to video uri
     *
     * @param path , video path
     * @return video uri
     */
    public Uri convertPathToUri(String path) {
        // Parses the string as is; a plain file path becomes a Uri without a scheme.
        return Uri.parse(path);
    }

    /**
     * Get the video path.
     *
     * @return the video path
     */
    public String getPath() {
        return mPath;
    }

    /**
     * Get video source
     *
     * @return video source
     */
    public int getVideoSource() {
        return mVideoSource;
    }

    /**
     * Whether to decrease the video resolution.
     *
     * @return if decrease return true or false
     */
    public boolean isDecrease() {
        return isDecrease;
    }

    /**
     * Whether to decrease the video resolution.
     *
     * @param decrease is video needs to be decreased
     */
    public void setDecrease(boolean decrease) {
        this.isDecrease = decrease;
    }

    /**
     * Set the video path
     *
     * @param path of the video
     */
    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * Set video source
     *
     * @param videoSource the video source
     */
    public void setVideoSource(int videoSource) {
        this.mVideoSource = videoSource;
    }
}
