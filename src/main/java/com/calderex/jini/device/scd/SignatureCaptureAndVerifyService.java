package com.calderex.jini.device.scd;

/**
 * A signature pad whose capture is started by reading a smart card.
 */
public interface SignatureCaptureAndVerifyService extends SignatureCaptureService {
}
