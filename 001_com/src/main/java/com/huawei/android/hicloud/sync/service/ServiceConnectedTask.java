package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

/**
 * Timer task that passes the "onServiceConnected" tag to the owner's SyncServiceProtocol.
 */
class ServiceConnectedTask
  extends TimerTask
{
  final ServiceBindingHolder owner;
  
  ServiceConnectedTask(ServiceBindingHolder paramServiceBindingHolder)
  {
    owner = paramServiceBindingHolder;
  }
  
  @Override
  public void run()
  {
    SyncServiceProtocol.access$5300(owner.syncProtocol, "onServiceConnected");
  }
}
