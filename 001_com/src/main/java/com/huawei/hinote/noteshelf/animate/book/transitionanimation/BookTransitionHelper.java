package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

/**
 * Book transition helper.
 *
 */
public final class BookTransitionHelper {

}
