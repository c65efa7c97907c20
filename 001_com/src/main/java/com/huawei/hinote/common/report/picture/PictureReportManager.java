/*
 * Sends picture events through the shared HiNoteReportManager under ids 270 to 273. Adding a
 * picture and gestures carry no payload; choosing a picture carries a way, size and count, and
 * operations carry a type.
 */
package com.huawei.hinote.common.report.picture;

import com.huawei.hinote.common.report.HiNoteReportManager;

/**
 * Reports what the user does with pictures. Operation types as the editor passes them: 2 move,
 * 5 paste, 6 rotate, 7 rectangle crop, 8 freehand crop, the others from the picture menu. Entrance
 * of a chosen picture: 1 recent picture, 2 camera, 3 gallery. The event ids are this file's own.
 */
public final class PictureReportManager {
    private static final int EVENT_ADD_PICTURE = 270;
    private static final int EVENT_CHOOSE_PICTURE = 271;
    private static final int EVENT_PICTURE_OPERATION = 272;
    private static final int EVENT_PICTURE_GESTURE = 273;
    private static final PictureReportManager INSTANCE = new PictureReportManager();

    private PictureReportManager() {
    }

    public static PictureReportManager getInstance() {
        return INSTANCE;
    }

    public void reportAddPicture() {
        HiNoteReportManager.getInstance().report(EVENT_ADD_PICTURE, null);
    }

    /**
     * The values fill the format in the order entrance, size, count: three gallery pictures of
     * size 2048 give way 3, size 2048, count 3.
     */
    public void reportChoosePicture(int entrance, int size, int count) {
        HiNoteReportManager.getInstance().report(EVENT_CHOOSE_PICTURE,
            "{\"way\":%d,\"size\":%d,\"count\":%d}", entrance, size, count);
    }

    public void reportOperation(int operationType) {
        HiNoteReportManager.getInstance().report(EVENT_PICTURE_OPERATION, "{\"type\":%d}", operationType);
    }

    /**
     * Same event and payload as reportOperation: a rotate reports id 272 with type 6.
     */
    public void reportPictureEvent(int operationType) {
        reportOperation(operationType);
    }

    public void reportGestureOperation() {
        HiNoteReportManager.getInstance().report(EVENT_PICTURE_GESTURE, null);
    }
}
