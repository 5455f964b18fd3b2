package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.scd.SignatureCaptureService;

/**
 * Interface for an assigned signature capture item.
 */
public interface AssignedSignatureCaptureItem
  extends AssignedDeviceItem, SignatureCaptureItem
{
  /**
   * Returns signature capture service that is provided by this assigned
   * signature capture item.
   * 
   * @return the signature capture service
   */
  SignatureCaptureService getSignatureCaptureService();
}
