package com.huawei.hinote.edit.resource.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * the message about a sticker collection that was deleted
 *
 */
@Getter
@EqualsAndHashCode
@ToString
public class StickerCollectionDeletionMsg {
    /**
     * No constructor or setter is declared, so this stays null unless assigned reflectively.
     */
    private String collectionId;
}
