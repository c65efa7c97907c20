/*
 * An empty interface implemented by AiModerator.
 */
package com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator;

public interface IAiModerator {
}
