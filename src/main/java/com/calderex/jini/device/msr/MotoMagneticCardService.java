package com.calderex.jini.device.msr;

/**
 * A card reader with motorized card transport.
 */
public interface MotoMagneticCardService extends MagneticCardService {
}
