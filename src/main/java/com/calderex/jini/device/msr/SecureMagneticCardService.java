package com.calderex.jini.device.msr;

/**
 * A card reader that checks the cards it reads.
 */
public interface SecureMagneticCardService extends MagneticCardService {
}
