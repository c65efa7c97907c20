/*
 * Describes one note element, such as a sticker, text or image, together with the operation
 * applied to it. The uuid and operation type are fixed at construction. Position, size, angle,
 * image path, tag timestamp, content type and sticker entity are filled in later through setters.
 * The reload flag is turned on by the constructor and turned off by buildTextElementMsgBody, which
 * supplies a full geometry itself.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.edit.constants.NoteElementOperationType;

import java.util.UUID;

/**
 * Note notification for note element (sticker, text, image, etc.)
 */
public class NoteElementMsgBody extends MessageBody {
    private final NoteElementOperationType mOperationType;
    private final String mUuid;
    private float mPositionX;
    private float mPositionY;
    private float mPositionZ;
    private float mWidth;
    private float mHeight;
    private int mAngle;
    private String mImgPath;
    private int mTagTimestamp;
    private int mContentType;
    /**
     * The false initializer never survives, because the constructor always sets this flag to true.
     */
    private boolean mIsNeedReloadPostionInfo = false;
    private StickerEntity mStickerEntity;

    public NoteElementMsgBody(String uuid, int contentType, NoteElementOperationType operationType) {
        this.mUuid = uuid;
        this.mContentType = contentType;
        this.mOperationType = operationType;
        setNeedReloadPostionInfo(true);
    }

    /**
     * buildTextElementMsgBody
     *
     * @param posX posX
     * @param posY posY
     * @return NoteElementMsgBody
     */
    public static NoteElementMsgBody buildTextElementMsgBody(float posX, float posY) {
        // A new random UUID is drawn on each call, so two text elements built at the same point
        // still get distinct ids.
        NoteElementMsgBody noteElementMsgBody = new NoteElementMsgBody(
                UUID.randomUUID().toString(), 0, NoteElementOperationType.ADD);
        noteElementMsgBody.setPositionX(posX);
        noteElementMsgBody.setPositionY(posY);
        // Z is the current epoch millisecond count converted to float, so later elements get equal
        // or larger values. Calls made close together may round to the same Z.
        noteElementMsgBody.setPositionZ(System.currentTimeMillis());
        // Width and height are fixed defaults for a new text element. Callers can overwrite them
        // with setWidth and setHeight after this method returns.
        noteElementMsgBody.setWidth(0.378F);
        noteElementMsgBody.setHeight(0.04F);
        // Cleared here because the constructor set it to true and this builder has already
        // supplied position and size.
        noteElementMsgBody.setNeedReloadPostionInfo(false);
        return noteElementMsgBody;
    }

    public int getAngle() {
        return mAngle;
    }

    public int getContentType() {
        return mContentType;
    }

    public float getHeight() {
        return mHeight;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public NoteElementOperationType getOperationType() {
        return mOperationType;
    }

    public float getPositionX() {
        return mPositionX;
    }

    public float getPositionY() {
        return mPositionY;
    }

    public float getPositionZ() {
        return mPositionZ;
    }

    public StickerEntity getStickerEntity() {
        return mStickerEntity;
    }

    public int getTagTimestamp() {
        return mTagTimestamp;
    }

    public String getUuid() {
        return mUuid;
    }

    public float getWidth() {
        return mWidth;
    }

    public boolean isNeedReloadPostionInfo() {
        return mIsNeedReloadPostionInfo;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public void setImgPath(String imgPath) {
        mImgPath = imgPath;
    }

    public void setNeedReloadPostionInfo(boolean isNeedReloadPostionInfo) {
        mIsNeedReloadPostionInfo = isNeedReloadPostionInfo;
    }

    public void setPositionX(float positionX) {
        mPositionX = positionX;
    }

    public void setPositionY(float positionY) {
        mPositionY = positionY;
    }

    public void setPositionZ(float positionZ) {
        mPositionZ = positionZ;
    }

    /**
     * setStickerEntity
     *
     * @param stickerEntity stickerEntity
     */
    public void setStickerEntity(StickerEntity stickerEntity) {
        mStickerEntity = stickerEntity;
    }

    public void setTagTimestamp(int tagTimestamp) {
        mTagTimestamp = tagTimestamp;
    }

    public void setWidth(float width) {
        mWidth = width;
    }
}
