package com.calderex.rcms.cash.device.discovery;

/**
 * A device item that also reports whether verification is supported.
 */
public interface SignatureCaptureItem extends DeviceItem
{
	/**<p>Return true if the device is a signature capture and verify
  * device, false otherwise.</p>
  */
  public boolean isSignatureCaptureAndVerify();
}
