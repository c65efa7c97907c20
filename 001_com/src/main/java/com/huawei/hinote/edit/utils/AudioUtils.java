/*
 * Manages one AudioRecord that captures 16 kHz mono 16-bit PCM, either from the microphone or,
 * through a MediaProjection, from other apps' playback, and handles the file work around those
 * captures. Static state (the source type and the projection) decides which record initAudioRecord
 * builds. setSourceType releases the current record, so the next initAudioRecord or restartRecord
 * builds one for the new source. Raw PCM is wrapped into WAV files, and sources larger than about
 * 595,000,000 bytes are split into numbered segments. Existing WAV files are joined behind one new
 * header, and M4A files are joined by remuxing their audio samples with shifted timestamps.
 * Speech-recognition results are written to the record database or to text files.
 */
package com.huawei.hinote.edit.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.text.TextUtils;

import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.asr.AsrMsg;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.record.RecordSrcType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音核心业务方法
 */
public class AudioUtils {
    private static final String TAG = "AudioUtils";
    /**
     * Static and shared by all callers; initAudioRecord reads it to choose between playback
     * capture and the microphone, and it starts as the microphone.
     */
    private static RecordSrcType sourceType = RecordSrcType.MIC_SOURCE;
    /**
     * Must be stored through setMediaProjection before a MEDIA_SOURCE record can be built; while
     * it is null, createPlaybackRecord builds nothing.
     */
    private static MediaProjection mediaProjection;//投屏类
    private static MediaProjectionManager mediaProjectionManager;//投屏管理类
    /**
     * The single capture object. It stays null until initAudioRecord succeeds, and is set back to
     * null when creation yields an uninitialized record or when setSourceType changes the source.
     */
    private AudioRecord audioRecord;
    /**
     * Starts at 1 so splitAudioToWav passes its positive check before any recording.
     * initAudioRecord replaces it with the platform minimum, and splitAudioToWav raises it to at
     * least 1024 and keeps that value.
     */
    private int bufferSizeInBytes = 1;
    /**
     * Start time in microseconds for the next file's samples while mergeM4aFiles runs; each merge
     * resets it, and copyTrackSamples grows it.
     */
    private long timeOffsetUs;

    private AudioUtils() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例
     */
    public static AudioUtils getInstance() {
        // Delegates to the holder class, so the instance is created on first use.
        return InstanceHolder.getInstance();
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // Does nothing until initAudioRecord has stored a record.
        if (audioRecord == null) {
            return;
        }
        audioRecord.startRecording();
    }

    /**
     * 结束录音
     */
    public void stopRecording() {
        if (audioRecord == null) {
            Logger.logInfoFormatted(TAG, "stopAudioRecord : mAudioRecorder is null");
            return;
        }
        audioRecord.stop();
    }

    /**
     * 初始化录音方法
     */
    public void initAudioRecord() {
        // 1、判断录音权限
        boolean hasPermission = PermissionUtil.isPermissionGranted(
            AppGlobalContext.getApplication(), android.Manifest.permission.RECORD_AUDIO);
        // Without microphone permission it returns before touching any field, so a previous record
        // and buffer size stay as they were.
        if (!hasPermission) {
            return;
        }
        // 2、根据采样率，采样精度，单双声道来得到frame的大小。计算一下录音时需要的buffer大小。保证可以覆盖一段时间录音
        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
            // An existing initialized record is reused as it is, so a new source type only takes
            // effect after setSourceType has released the old record.
            Logger.logInfoFormatted(TAG, "mAudioRecorder.getState : {0}",
                    audioRecord.getState());
            return;
        }
        try {
            // The minimum is computed for the 16 kHz mono 16-bit format, and the same size is used
            // by both the microphone path and the playback path.
            bufferSizeInBytes = AudioRecord.getMinBufferSize(getSampleRate(),
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            Logger.logInfoFormatted(TAG, "mBufferSizeInBytes : {0}", bufferSizeInBytes);
            // The platform reports an unsupported configuration with these negative codes instead
            // of a size, and in that case no record is built.
            if (bufferSizeInBytes == AudioRecord.ERROR_BAD_VALUE
                    || bufferSizeInBytes == AudioRecord.ERROR) {
                Logger.logError(TAG, "Unable to getMinBufferSize");
                audioRecord = null;
                return;
            }
            // MEDIA_SOURCE captures other apps' playback; every other source type falls through to
            // the microphone.
            if (sourceType == RecordSrcType.MEDIA_SOURCE) {
                createPlaybackRecord();
            } else {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, getSampleRate(),
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
                Logger.logInfoFormatted(TAG, "create AudioRecord object success");
            }

            // The constructor can return an object in STATE_UNINITIALIZED instead of throwing;
            // such a record is dropped so callers find null.
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                Logger.logError(TAG, "The AudioRecord is not uninitialized");
                audioRecord = null;
            }
        } catch (IllegalArgumentException e) {
            // The exception is only logged, and in that case the field is not assigned by this
            // attempt.
            Logger.logErrorAndCollect(TAG, "create AudioRecord object occur exception");
        }
    }

    /**
     * 支持播放录制
     */
    private void createPlaybackRecord() {
        // Without a stored projection no record is created, and initAudioRecord leaves audioRecord
        // as it was.
        if (getMediaProjection() == null) {
            Logger.logError(TAG, "createMediaRecord mMediaProjection is null");
            return;
        }
        AudioFormat audioFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(getSampleRate())
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            .build();
        // Only playback tagged with media, game or unknown usage is captured.
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        // Same format and buffer size as the microphone path, so the PCM produced feeds the same
        // WAV writers.
        audioRecord = new AudioRecord.Builder().setAudioFormat(audioFormat)
            .setBufferSizeInBytes(bufferSizeInBytes)
            .setAudioPlaybackCaptureConfig(config)
            .build();
        Logger.logInfoFormatted(TAG, "create MediaRecord object success!");
    }

    /**
     *
     * @param audioPathList Wav音频文件列表
     * @param targetPath 输出文件路径
     */
    public void mergeWavFiles(List<String> audioPathList, String targetPath) {
        // A null or empty list, or an empty target, returns without creating a file.
        if (audioPathList == null || audioPathList.isEmpty() || StringUtils.isEmpty(targetPath)) {
            return;
        }
        // All inputs are opened before the output is created, and they are closed together in the
        // finally block.
        List<InputStream> isList = new ArrayList<>(audioPathList.size());
        FileOutputStream fos = null;
        try {
            long totalLength = 0;
            for (String str : audioPathList) {
                // The summed data-chunk sizes become the new data length. A missing file makes
                // FileInputStream throw on the next line, which ends the merge through the catch.
                totalLength = totalLength + readWavDataSize(new File(str));
                isList.add(new FileInputStream(str));
            }

            // 输出流
            fos = new FileOutputStream(targetPath);

            // Each input's first 44 bytes are read into this buffer and discarded, so only the
            // bytes after a 44-byte header are copied.
            byte[] fileHeaderBuffer = new byte[44];
            int index;
            byte[] buffer = new byte[1024];

            // The RIFF size is the data length plus 36, because it counts everything after the
            // first 8 bytes of the 44-byte header.
            long totalAudioLen = totalLength;
            // RIFF数据块大小
            long totalDataLen = totalAudioLen + 36;
            // Declares mono at 32000 bytes per second, which is 16000 samples per second times 2
            // bytes per sample.
            writeWavHeader(fos, totalAudioLen, totalDataLen, 1, 32000L);
            for (InputStream is : isList) {
                index = is.read(fileHeaderBuffer);
                Logger.logDebugFormatted(TAG, "fileHeaderBuffer:{0}", index);
                // 把内容到目标文件
                while ((index = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, index);
                }
            }
            fos.flush();
        } catch (IOException ignored) {
            // Any read or write failure ends up here, not only a missing input, and the target may
            // be left partly written.
            Logger.logErrorAndCollect(TAG, "mergeWavFiles: input path error, file not found.");
        } finally {
            closeStreams(isList, fos);
        }
    }

    /**
     * 合并M4A文件
     *
     * @param audioPathList 音频文件列表
     * @param targetPath 生成路径
     */
    public void mergeM4aFiles(List<String> audioPathList, String targetPath) {
        if (audioPathList == null || audioPathList.isEmpty() || TextUtils.isEmpty(targetPath)) {
            Logger.logWarnWithTag(TAG, "check resource error, resource is empty");
            return;
        }

        MediaMuxer muxer;
        try {
            // The output is an MPEG-4 container, so the joined result is again an M4A file.
            muxer = new MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackIndex = -1;
            // Reset so the first file's samples keep their own timestamps.
            timeOffsetUs = 0;
            int frameIndex = 0;
            for (String filePath : audioPathList) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    // A failed setDataSource is only logged, and the loop goes on with this
                    // extractor.
                    extractor.setDataSource(filePath);
                } catch (IOException setExceptionByIo) {
                    Logger.logError(TAG, "setDataSource occur ioException");
                }
                int audioTrackIndex = findAudioTrack(extractor);
                // A file without an audio track ends the whole merge at that point.
                if (audioTrackIndex < 0) {
                    Logger.logWarnWithTag(TAG, "trackIndex is " + audioTrackIndex + ", occur error");
                    return;
                }
                extractor.selectTrack(audioTrackIndex);
                MediaFormat inputFormat = extractor.getTrackFormat(audioTrackIndex);
                // The output track and the muxer start come from the first file's format alone;
                // every later file is written into that same track.
                if (frameIndex == 0) {
                    trackIndex = muxer.addTrack(inputFormat);
                    muxer.start();
                }
                frameIndex++;

                // Copies this file's samples, releases its extractor and advances timeOffsetUs for
                // the next file.
                copyTrackSamples(extractor, muxer, trackIndex, inputFormat);
            }
            // The output file is finished only when the loop completes and stop and release are
            // reached.
            muxer.stop();
            muxer.release();
        } catch (IOException ioException) {
            Logger.logError(TAG, "mergeM4AFiles occur ioException");
        }
    }

    /**
     * 查找音频对应通道
     *
     * @param extractor 媒体提取器
     * @return 轨道
     */
    private int findAudioTrack(MediaExtractor extractor) {
        // Returns the first track whose MIME type starts with "audio/", or -1 if there is none.
        // For example, a file with video at track 0 and audio at track 1 gives 1.
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 复制轨道数据
     *
     * @param extractor 抽取器
     * @param muxer 写入器
     * @param muxerTrackIndex 输出通道
     * @param format 媒体format
     */
    private void copyTrackSamples(MediaExtractor extractor, MediaMuxer muxer, int muxerTrackIndex, MediaFormat format) {
        // The capacity equals the sample-rate number in bytes, for example 16000 bytes for a 16
        // kHz track, and this one buffer is reused for every sample.
        ByteBuffer inputBuffer = ByteBuffer.allocate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        int sampleSize;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // readSampleData returns a negative value at the end of the track, which ends the loop; a
        // zero-size read ends it too.
        while ((sampleSize = extractor.readSampleData(inputBuffer, 0)) > 0) {
            bufferInfo.offset = 0;
            bufferInfo.size = sampleSize;
            // Shifting by timeOffsetUs places this file after all earlier ones on one timeline.
            // For example, after a first file of 5,000,000 µs, every sample of the second file
            // gets 5,000,000 added.
            bufferInfo.presentationTimeUs = extractor.getSampleTime() + timeOffsetUs;
            muxer.writeSampleData(muxerTrackIndex, inputBuffer, bufferInfo);
            extractor.advance();
        }
        // Released here, so the caller must not use the extractor afterwards.
        extractor.release();
        // Advances by the track's declared duration, not by the last sample's time.
        timeOffsetUs += format.getLong(MediaFormat.KEY_DURATION);
    }

    /**
     * 获取.wav拓展名
     *
     * @return 拓展名
     */
    public String getWavExtension() {
        return ".wav";
    }

    /**
     * 获取.m4a拓展名
     *
     * @return 拓展名
     */
    public String getM4aExtension() {
        return ".m4a";
    }

    /**
     * 获取录音对象
     *
     * @return AudioRecord
     */
    public AudioRecord getAudioRecord() {
        // Can be null when permission, buffer sizing, the projection or initialization failed.
        return audioRecord;
    }

    /**
     * 切换录音设置
     */
    public void restartRecord() {
        Logger.logInfoFormatted(TAG, "switchAudioRecord");
        // Stops the current capture first. initAudioRecord then keeps a record that is still
        // initialized and only builds one when the field is null, for example after setSourceType
        // released it.
        stopRecording();
        initAudioRecord();
        // The recording-state check keeps an already running record from being started again, and
        // a failed start is only logged.
        if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Logger.logError(TAG, "mAudioRecorder startRecording occur IllegalStateException");
            }
        }
    }

    /**
     * 保存翻译结果
     *
     * @param audioRecord 音频记录对象
     * @param asrMsg 请求类型
     * @param transResult 结果文本
     */
    private void saveTransText(RecordItemEntity audioRecord, AsrMsg asrMsg, String transResult) {
        // The audioRecord parameter is a database entity; it shadows the field of the same name.
        Logger.logDebugFormatted(TAG, "saveTransText");
        // 1.更新云同步状态
        audioRecord.setCloudSyncState(1);
        // 2.更新转文本结果
        audioRecord.setTransText(transResult);
        // 3.更新数据库中转文本任务状态
        int transStatus = asrMsg.getType().ordinal();
        // The stored status is the enum ordinal of the message type, so the order of the
        // TransFuncType constants is what the database holds.
        audioRecord.setTransStatus(transStatus);
        // insertOrReplace writes the whole entity, so the sync state, text and status land
        // together.
        AppDatabase.getInstance().getRecordItemDao().insertOrReplace(audioRecord);
    }

    /**
     * 更新转文本信息
     *
     * @param asrMsg 信息体
     */
    public void updateRecordTrans(AsrMsg asrMsg) {
        // A null message, an empty id or an id with no stored record each end the method without
        // writing anything.
        if (asrMsg == null) {
            return;
        }
        String id = asrMsg.getRecordId();
        if (StringUtils.isEmpty(id)) {
            Logger.logErrorAndCollect(TAG, "the audio file list is empty.");
            return;
        }
        RecordItemEntity recordItemEntity = AppDatabase.getInstance().getRecordItemDao().getEntityById(id);
        if (recordItemEntity == null) {
            return;
        }
        // For message types other than success and failure, the stored text is saved back
        // unchanged, while the status and sync state still change.
        String transResult = recordItemEntity.getTransText();
        if (asrMsg.getType() == AsrMsg.TransFuncType.TASK_SUCCESS) {
            // On success, the recognition text is parsed and stored as a JSON string.
            transResult = FastJsonUtil.toJsonString(AsrResultParser.parseAsrResultForNonRealTime(asrMsg.getAsrText()));
        } else if (asrMsg.getType() == AsrMsg.TransFuncType.TASK_FAILED) {
            transResult = AppGlobalContext.getApplication().getString(R.string.consumed_order_canceled);
        }
        saveTransText(recordItemEntity,asrMsg, transResult);
    }

    /**
     *
     * @return 获取音频采样率 16kHz
     */
    public int getSampleRate() {
        // Used for buffer sizing, for both capture formats and for the rate field of every WAV
        // header; the fixed 32000 byte rate passed to writeWavHeader matches this value for mono
        // 16-bit audio.
        return 16000;
    }

    /**
     * 将录制音频切割成小段Wav文件
     *
     * @param srcPath 源文件路径
     * @param targetPath 分割文件路径
     * @return 路径列表
     */
    public List<String> splitAudioToWav(String srcPath, String targetPath) {
        // empty path and buffer size check
        if (StringUtils.isNullOrLiteralNull(srcPath)
                || StringUtils.isNullOrLiteralNull(targetPath)
                || bufferSizeInBytes <= 0) {
            // Paths rejected by isNullOrLiteralNull, or a non-positive buffer size, give an empty
            // list rather than null.
            return CollectionUtils.newEmptyArrayList();
        }

        List<String> result = new ArrayList<>();
        // Small platform buffers are raised to 1024 bytes, and the raised value stays in the
        // shared field for later calls.
        bufferSizeInBytes = Math.max(bufferSizeInBytes, 1024);
        // close stream
        try (FileInputStream inputStream = new FileInputStream(srcPath)) {
            // The whole source is treated as raw PCM, and its byte size becomes the declared data
            // length.
            long fileTotalSize = inputStream.getChannel().size();
            // 每段文件包含的缓冲块数及对应的最大切割长度
            int loopTimes = 595000000 / bufferSizeInBytes;
            // The segment size is a whole number of blocks below 595,000,000 bytes. For example,
            // 1024-byte blocks give 581054 blocks of 594,999,296 bytes, and 1280-byte blocks give
            // 464843 blocks of 594,999,040 bytes.
            int loopSizePerTime = bufferSizeInBytes * loopTimes;

            // 源文件大小小于最大切割长度，不分割
            if (fileTotalSize <= loopSizePerTime) {
                // A source exactly one segment long still goes to the single-file path.
                String createFileName = writeSingleWavFile(targetPath, fileTotalSize, inputStream);
                // An empty name means the single write failed, so the list stays empty.
                if (!StringUtils.isEmpty(createFileName)) {
                    result.add(createFileName);
                }
            } else { // 源文件大小大于最大切割长度，拆分
                List<String> splitFileNames = writeMultipleWavFiles(targetPath, fileTotalSize, inputStream,
                        loopSizePerTime, loopTimes);
                result.addAll(splitFileNames);
            }
        } catch (IOException ioException) {
            Logger.logErrorAndCollect(TAG, "write to file occur exception");
            // Only failures opening or sizing the source reach here; the two writers catch their
            // own errors.
            return CollectionUtils.newEmptyArrayList();
        }
        return result;
    }

    /**
     * Writes target + ".wav": a header declaring fileTotalSize data bytes, then every remaining
     * byte of the stream. It returns the empty string from StringUtils if writing fails.
     */
    private String writeSingleWavFile(String targetPath, long fileTotalSize, FileInputStream inputStream) {
        String singleFileName = targetPath + ".wav";
        // 创建Wav文件
        long wavFileTotalSize = fileTotalSize + 36L;
        try (FileOutputStream outputStream = new FileOutputStream(singleFileName)) {
            // 输出流 添加头文件
            writeWavHeader(outputStream, fileTotalSize, wavFileTotalSize, 1,
                    32000L);
            byte[] wavStreamBlock = new byte[bufferSizeInBytes];
            int len;
            // 将源文件写入wav文件中
            while ((len = inputStream.read(wavStreamBlock)) != -1) {
                outputStream.write(wavStreamBlock, 0, len);
            }
        } catch (IOException ioException) {
            Logger.logErrorAndCollect(TAG, "write to single file occur exception");
            return StringUtils.emptyString();
        }
        return singleFileName;
    }

    /**
     * Cuts the stream into consecutive files named target-1.wav, target-2.wav and so on, each
     * declaring its own data size. For example, 1,200,000,000 bytes with 1024-byte blocks give two
     * segments of 594,999,296 bytes and a third of 10,001,408.
     */
    private List<String> writeMultipleWavFiles(String targetPath, long fileTotalSize, FileInputStream inputStream,
            int loopSizePerTime, int loopTimes) {
        List<String> multipleCreatedFileNames = new ArrayList<>();
        long remainJoinSize = 0L;
        int suffix = 0;
        while (fileTotalSize - remainJoinSize > 0) {
            suffix = suffix + 1;
            long splitSize = loopSizePerTime;
            // Only the last segment can be shorter, and it takes the remainder.
            if (fileTotalSize - remainJoinSize < loopSizePerTime) {
                splitSize = fileTotalSize - remainJoinSize;
            }
            // The counter is advanced before writing, so a segment whose write fails is skipped
            // rather than retried, and the loop still ends.
            remainJoinSize += splitSize;
            // 创建Wav文件
            String multipleFileName = targetPath + "-" + suffix + ".wav";
            long wavFileTotalSize = splitSize + 36L;

            try (FileOutputStream outputStream = new FileOutputStream(multipleFileName)) {
                // 输出流 添加头文件
                writeWavHeader(outputStream, splitSize, wavFileTotalSize, 1,
                        32000L);
                byte[] wavStreamBlock = new byte[bufferSizeInBytes];
                int blockCount = 0;
                int len;
                // 先判断是否已达到本段的块数上限，再读取数据块
                while (blockCount < loopTimes && (len = inputStream.read(wavStreamBlock)) != -1) {
                    outputStream.write(wavStreamBlock, 0, len);
                    blockCount = blockCount + 1;
                }
                multipleCreatedFileNames.add(multipleFileName);
            } catch (IOException ioException) {
                // A failed segment is logged and left out of the returned list.
                Logger.logErrorAndCollect(TAG, "write to multi file occur exception");
            }
        }
        return multipleCreatedFileNames;
    }

    /**
     * saveAsrTaskResultFile
     * 语音合成时保存asrTask结果
     *
     * @param asrTaskFileRealPath    realPath
     * @param asrTaskResultToFileEnd 需写入的字符串内容
     */
    public void saveAsrTaskResultFile(String asrTaskFileRealPath, String asrTaskResultToFileEnd) {
        Logger.logInfo("saveToAsrTaskResultFile...start");
        // getFileOutputStream replaces any existing file; null means the file could not be
        // prepared, and nothing is written.
        OutputStream outputStream = getFileOutputStream(asrTaskFileRealPath);
        if (outputStream == null) {
            return;
        }
        try {
            // The string is written once as UTF-8 bytes, and the finally block closes the stream
            // even if the write fails.
            outputStream.write(asrTaskResultToFileEnd.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ioException) {
            Logger.logErrorAndCollect(TAG, "Exception while write asrTaskResult bytes.");
        } finally {
            try {
                outputStream.close();
            } catch (IOException ioException) {
                Logger.logErrorAndCollect(TAG, "Exception occurs when closing os");
            }
        }
    }

    /**
     * get file output stream according to the file name
     *
     * @param fileName file name
     * @return OutputStream
     */
    private OutputStream getFileOutputStream(String fileName) {
        Logger.logInfo("getFileOutputStream...start");
        // An empty name gives null without touching the file system.
        if (TextUtils.isEmpty(fileName)) {
            Logger.logErrorObject("fileName be null");
            return null;
        }
        OutputStream outputStream;
        File file = new File(fileName);
        try {
            // A failed delete is only logged, but createNewFile then returns false because the
            // file still exists, so null is returned.
            if (file.exists() && !file.delete()) {
                Logger.logErrorObject("delete file failed.");
            }
            if (!file.createNewFile()) {
                Logger.logErrorObject("create new file failed.");
                return null;
            }
        } catch (IOException ioException) {
            Logger.logErrorAndCollect(TAG, "file not fouond exception");
            return null;
        }
        try {
            Logger.logInfo("prepare to construct file out put stream");
            // Opens the freshly created file for writing from its start.
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException notFoundException) {
            Logger.logErrorAndCollect(TAG, "the file not exist");
            return null;
        }
        return outputStream;
    }

    private int readLittleEndianInt(byte[] subChunkData) {
        // Reads the first four bytes as a little-endian int, the byte order WAV headers use. For
        // example, bytes 16, 0, 0, 0 give 16.
        return ByteBuffer.wrap(subChunkData).order(ByteOrder.LITTLE_ENDIAN).getInt();

    }

    /**
     * Compares the bytes at i, i+1 and i+2 against the constants below, advancing i as it goes.
     */
    private boolean isFmtChunk(byte[] subChunkId, int i) {
        final int sc1 = 116;
        final int sc2 = 32;
        int firstCharacter = subChunkId[i++];
        boolean isFmtChunk = false;
        if (firstCharacter == 102) {
            if (subChunkId[i++] == 109) {
                isFmtChunk = true;
            }
        }
        if (isFmtChunk) {
            if (subChunkId[i] == sc1) {
                if (firstCharacter == sc2) {
                    isFmtChunk = true;
                } else {
                    isFmtChunk = false;
                }
            } else {
                isFmtChunk = false;
            }
        }
        return isFmtChunk;
    }

    /**
     * readWavDataSize
     *
     * @param file file
     * @return long
     */
    public long readWavDataSize(File file) {
        // A missing file gives -1, the same value returned when reading fails.
        if (!file.exists()) {
            return -1;
        }
        // offsetSize:1 subChunkSize:4
        byte[] subChunkId = new byte[4];
        long dataSubChunkLen = -1;
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            // cnt only totals bytes for the debug log, and short reads are not checked.
            int cnt = 0;
            // ChunkID
            cnt += fileInputStream.read(subChunkId);
            // ChunkSize
            cnt += fileInputStream.read(subChunkId);
            // Format
            cnt += fileInputStream.read(subChunkId);
            // SubChunk1ID
            cnt += fileInputStream.read(subChunkId);
            // SubChunk1Size
            cnt += fileInputStream.read(subChunkId);
            // The format chunk's declared size decides how many bytes are skipped next; a plain
            // PCM header declares 16.
            int formatChunkLen = readLittleEndianInt(subChunkId);
            byte[] chunkBuffer = new byte[1024];
            // SubChunk1 数据
            cnt += fileInputStream.read(chunkBuffer, 0, formatChunkLen);
            // SubChunk2ID
            cnt += fileInputStream.read(subChunkId);
            // When the check passes, an extra chunk (its size, its body and the following id) is
            // skipped before the size is read. Otherwise the id just read is taken as the data
            // chunk's.
            if (isFmtChunk(subChunkId, 0)) {
                // 读chunkSize
                cnt += fileInputStream.read(subChunkId);
                // 读chunk数据
                cnt += fileInputStream.read(chunkBuffer, 0, readLittleEndianInt(subChunkId));
                // 读"data"
                cnt += fileInputStream.read(subChunkId);
            }
            // SubChunk2Size
            cnt += fileInputStream.read(subChunkId);
            Logger.logDebugFormatted(TAG, "cnt：{0}", cnt);
            // The last four bytes read are the data chunk's size field, and that value is returned
            // widened to long.
            dataSubChunkLen = readLittleEndianInt(subChunkId);
        } catch (IOException ioException) {
            Logger.logErrorAndCollect(TAG, "occur error.");
            return -1;
        }
        return dataSubChunkLen;
    }

    /**
     * 主要是完成音频编码参数说明,如果不了解可以忽略，但勿修改
     *
     * @param fos FileOutputStream
     * @param audioLen long
     * @param fileLen long
     * @param channels int
     * @param bitRate long
     * @exception IOException IOException
     */
    private void writeWavHeader(FileOutputStream fos, long audioLen, long fileLen, int channels, long bitRate)
            throws IOException {
        Logger.logInfoFormatted(TAG, "write wav head into stream data.");
        // A fixed 44-byte PCM header whose multi-byte fields are stored low byte first.
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Only the low 32 bits of fileLen are stored.
        header[4] = (byte) (fileLen & 0xff); // 数据大小
        header[5] = (byte) ((fileLen >> 8) & 0xff);
        header[6] = (byte) ((fileLen >> 16) & 0xff);
        header[7] = (byte) ((fileLen >> 24) & 0xff);
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // FMT Chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' '; // 过渡字节
        // 数据大小
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // 编码方式 1为PCM编码格式
        header[20] = 1; // format = 1
        header[21] = 0;
        // 通道数
        header[22] = (byte) (channels & 0xff);
        header[23] = 0;
        // 采样率，每个通道的播放速度
        header[24] = (byte) (getSampleRate() & 0xff);
        header[25] = (byte) ((getSampleRate() >> 8) & 0xff);
        header[26] = 0;
        header[27] = 0;
        // 音频数据传送速率,采样率*通道数*采样深度/8
        header[28] = (byte) (bitRate & 0xff);
        header[29] = (byte) ((bitRate >> 8) & 0xff);
        header[30] = (byte) ((bitRate >> 16) & 0xff);
        header[31] = (byte) ((bitRate >> 24) & 0xff);
        // 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数
        header[32] = (byte) (channels * 2); // block align
        header[33] = 0;
        // 每个样本的数据位数
        header[34] = 16; // bits per sample
        header[35] = 0;
        // Data Chunk
        header[36] = 'd'; // data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data chunk's length, truncated to 32 bits like fileLen.
        header[40] = (byte) (audioLen & 0xff);
        header[41] = (byte) ((audioLen >> 8) & 0xff);
        header[42] = (byte) ((audioLen >> 16) & 0xff);
        header[43] = (byte) ((audioLen >> 24) & 0xff);
        // Written at the stream's current position, so callers must write the header before any
        // audio bytes.
        fos.write(header, 0, 44);
    }

    /**
     * 关闭所有流
     *
     * @param inputStreams 输入流
     * @param fileOutputStream 输出流
     */
    private void closeStreams(List<InputStream> inputStreams, FileOutputStream fileOutputStream) {
        // Closes every input through IoUtils.closeQuietly and then the output; an empty list skips
        // straight to the output.
        if (!CollectionUtils.isEmpty(inputStreams)) {
            for (InputStream inputStream : inputStreams) {
                IoUtils.closeQuietly(inputStream);
            }
        }
        IoUtils.closeQuietly(fileOutputStream);
    }

    /**
     * Changing the source releases and clears the singleton's record, so the next initAudioRecord
     * builds one for the new source; setting the same type keeps the current record.
     */
    public static void setSourceType(RecordSrcType info) {
        if (sourceType != info) {
            Logger.logInfoFormatted(TAG, "set diff SourceType");
            if (AudioUtils.getInstance().audioRecord != null) {
                AudioUtils.getInstance().audioRecord.release();
                AudioUtils.getInstance().audioRecord = null;
            }
        }
        sourceType = info;
    }

    public static RecordSrcType getSourceType() {
        return sourceType;
    }

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public static void setMediaProjection(MediaProjection mediaProjection) {
        // The stored projection is what createPlaybackRecord passes to the playback-capture
        // configuration.
        AudioUtils.mediaProjection = mediaProjection;
    }

    public static MediaProjectionManager getMediaProjectionManager() {
        return mediaProjectionManager;
    }

    public static void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager) {
        // Only stored here and returned by the getter.
        AudioUtils.mediaProjectionManager = mediaProjectionManager;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance lazily, and class initialization is thread-safe.
     */
    private static class InstanceHolder {
        private static final AudioUtils instance = new AudioUtils();

        /**
         * 获取实例
         *
         * @return 单例
         */
        static AudioUtils getInstance() {
            return instance;
        }
    }
}
