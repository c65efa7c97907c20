/*
 * Adds no behaviour to its base; the manager installs it as the exit transition.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

public class HomeBackTransition extends BaseBookAnimationTransition {
    public HomeBackTransition(String transitionName) {
        super(transitionName);
    }
}
