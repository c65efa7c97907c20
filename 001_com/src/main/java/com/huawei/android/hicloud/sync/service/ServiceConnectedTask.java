package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

/**
 * Timer task that passes the "onServiceConnected" tag to the connection's client, which ends the
 * app's sync unless that is switched off.
 */
class ServiceConnectedTask
  extends TimerTask
{
  final ServiceConnectionImpl owner;
  
  ServiceConnectedTask(ServiceConnectionImpl owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    owner.owner.endSyncIfNeeded("onServiceConnected");
  }
}
