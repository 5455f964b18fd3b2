package com.calderex.device.cdm;

import com.calderex.device.DeviceResult;

/**
 * The result of opening the door of a cash dispenser: the seconds until the
 * door unlocks and the seconds it stays unlocked (-1 unknown, -2 not limited).
 */
public class CDMOpenDoorResult implements DeviceResult {
    private static final long serialVersionUID = 1L;

    private int delayDuration;
    private int unlockedDuration;

    public CDMOpenDoorResult(int delayDuration, int unlockedDuration) {
        this.delayDuration = delayDuration;
        this.unlockedDuration = unlockedDuration;
    }

    public int getDelayDuration() {
        return delayDuration;
    }

    public int getUnlockedDuration() {
        return unlockedDuration;
    }
}
