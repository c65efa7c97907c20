/*
 * Turns attachment files into the UnstructData and Unstruct records that describe unstructured
 * files for cloud sync. The file name is taken from an attachment's path, and the file on disk is
 * hashed with CloudFileUtils.getFileHash. The attachment's id and unstruct uuid are then added;
 * Unstruct keeps only the hash and the name. Each step returns null when its input is null or
 * yields no name, and attachmentToUnstruct passes that null along.
 */
package com.huawei.hinote.cloud.mapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.AttachmentEntity;

import java.io.File;

/**
 * UnStructMapper
 *
 */
public class UnStructMapper {
    /** instance */
    public static final UnStructMapper instance = new UnStructMapper();

    private UnStructMapper() {
    }

    /**
     * 附件转换为Unstruct
     *
     * @param attachment 附件
     * @return Unstruct
     */
    public Unstruct attachmentToUnstruct(AttachmentEntity attachment) {
        // Chains the two conversions. A null from the first step gives null here, because
        // unstructDataToUnstruct returns null for null input.
        return unstructDataToUnstruct(attachmentToUnstructData(attachment));
    }

    /**
     * 附件转换为UnstructData
     *
     * @param attachment 参数
     * @return 结果
     */
    @Nullable
    public UnstructData attachmentToUnstructData(AttachmentEntity attachment) {
        if (attachment == null) {
            return null;
        }

        // The id and uuid are added only when the path produced data.
        UnstructData unstructData = filePathToUnstructData(attachment.getFilePath());
        if (unstructData == null) {
            return null;
        }
        unstructData.setId(attachment.getId());
        unstructData.setUnstruct_uuid(attachment.getUnStructUuid());
        return unstructData;
    }

    /**
     * 文件路径转换为UnstructData
     *
     * @param filePath 文件路径
     * @return 文件数据
     */
    @Nullable
    public UnstructData filePathToUnstructData(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        UnstructData unstructData = new UnstructData();
        File unstructFile = new File(filePath);

        // Takes the text after the last slash. For /data/a/rec.m4a the last slash is at index 7,
        // so the name is rec.m4a. For /data/a/ the slash is the last character, and rec.m4a has no
        // slash; both of those log an error and use an empty name.
        int index = filePath.lastIndexOf('/');
        String fileName;

        if (index < 0 || filePath.length() <= index + 1) {
            Logger.logError("AcmeHiNoteCloud: UnStructMapper",
                    "filePathToUnStructData: file name doesn't exist.");
            fileName = "";
        } else {
            fileName = filePath.substring(index + 1);
        }

        String hash = null;
        // Name and hash are set only when the file exists. A hash that comes back null is logged,
        // but the data is still returned with its name.
        if (unstructFile.exists()) {
            hash = CloudFileUtils.getFileHash(unstructFile);
            if (hash == null) {
                Logger.logError("AcmeHiNoteCloud: UnStructMapper",
                        "filePathToUnStructData: file exists but md5 is null.");
            }
            unstructData.setName(fileName);
            unstructData.setHash(hash);
        }

        // Returns null when no usable name was set, as with the empty name above.
        if (StringUtils.isEmpty(unstructData.getName())) {
            return null;
        }
        return unstructData;
    }

    /**
     * unstructData 转 unstruct
     *
     * @param unstructData unstructData
     * @return unstruct
     */
    public Unstruct unstructDataToUnstruct(UnstructData unstructData) {
        if (unstructData == null) {
            return null;
        }

        return new Unstruct(unstructData.getHash(),
                unstructData.getName());
    }

    /**
     * unstruct 转 unstructData
     *
     * @param unstruct unstruct
     * @return unstructData
     */
    public UnstructData unstructToUnstructData(@NonNull Unstruct unstruct) {
        // Only the hash and name are carried over; the id and unstruct uuid stay unset.
        UnstructData unstructData = new UnstructData();
        unstructData.setHash(unstruct.getHash());
        unstructData.setName(unstruct.getName());
        return unstructData;
    }
}
