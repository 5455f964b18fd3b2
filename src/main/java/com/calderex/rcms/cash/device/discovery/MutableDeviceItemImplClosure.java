/*
 * Declares an empty package-private class that holds no state or behavior.
 */
package com.calderex.rcms.cash.device.discovery;

class MutableDeviceItemImplClosure {}
