/*
 * Adapts a View click into a Listener call tagged with the fixed id given at construction, so one
 * listener can tell many click sources apart.
 */
package com.huawei.hinote.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
  final Listener mListener;

  final int mCallbackId;

  public OnClickListener(Listener listener, int callbackId) {
    mListener = listener;
    mCallbackId = callbackId;
  }

  @Override
  public void onClick(android.view.View v) {
    mListener._internalCallbackOnClick(mCallbackId, v);
  }

  public interface Listener {
    void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
  }
}
