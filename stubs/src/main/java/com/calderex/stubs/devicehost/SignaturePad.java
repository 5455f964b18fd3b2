/*
 * Stands in for a signature pad with its Jini service: a capture answers with a
 * signature drawn by the simulated signer, different at each capture.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;
import com.calderex.device.scd.SCDCaptureResult;
import com.calderex.device.scd.data.SCDPoint;
import com.calderex.device.scd.data.SCDSignature;
import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.scd.SignatureCaptureAttributes;
import com.calderex.jini.device.scd.SignatureCaptureCapabilities;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simulated signature pad.
 */
class SignaturePad extends SimDevice {
    private static final long serialVersionUID = 1L;

    static final SignatureCaptureCapabilities CAPABILITIES = new SignatureCaptureCapabilities(640, 200, 300, 300);

    private int captures;

    SignaturePad(String name) throws RemoteException {
        super(name);
    }

    public DeviceAttributes getAttributes() {
        return new Attributes(isClaimed());
    }

    DeviceResult perform(Command command) throws DeviceErrorException {
        if (!command.name.equals("capture")) {
            throw new DeviceErrorException("unknown command " + command.name);
        }
        return new SCDCaptureResult(sign(++captures), true);
    }

    /**
     * Draws a signature: a wave across the pad, its phase given by the capture
     * number, and a stroke underneath.
     */
    private static SCDSignature sign(int capture) {
        List points = new ArrayList();
        int width = CAPABILITIES.getXCoordinates();
        int height = CAPABILITIES.getYCoordinates();
        for (int x = width / 16; x < width * 15 / 16; x += 8) {
            int y = (int) (height * 0.4 + height * 0.25 * Math.sin(x / 30.0 + capture));
            points.add(new SCDPoint(x, y, points.isEmpty() ? 1 : 2));
        }
        points.add(new SCDPoint(width / 8, height * 7 / 8, 1));
        points.add(new SCDPoint(width * 7 / 8, height * 7 / 8, 2));
        return new SCDSignature((SCDPoint[]) points.toArray(new SCDPoint[0]));
    }

    static class Attributes implements SignatureCaptureAttributes {
        private static final long serialVersionUID = 1L;

        private boolean claimed;

        Attributes(boolean claimed) {
            this.claimed = claimed;
        }

        public boolean isClaimed() {
            return claimed;
        }

        public boolean isActive() {
            return true;
        }
    }
}
