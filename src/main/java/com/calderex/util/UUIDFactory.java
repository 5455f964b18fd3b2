package com.calderex.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;

/**
 * UUIDFactory.
 * 
 * <p>
 * Generates a 128-bit (UUID) pseudo number.
 * </p>
 * 
 */
public class UUIDFactory {

    private String midValue = null;
    private SecureRandom random;
    private static UUIDFactory factory = null;

    /**
     * Builds the host/instance part of the UUID and seeds the random generator
     * with thread-scheduling jitter.
     */
    private UUIDFactory() throws UnknownHostException {
        // Fixed for the factory's life: the first four bytes of the local host address, then the
        // identity hash of this instance, each as 8 hex digits. Only the time and random parts
        // vary between calls.
        midValue = hexFormat(getInt(InetAddress.getLocalHost().getAddress()), 8) + "-" + hexFormat(System.identityHashCode(this), 8);
        random = new SecureRandom();
        byte[] bytes = new byte[20];
        // Durations grow 5, 7, 10, 15, 22, 33, 49, 73, 109 ms under integer division. The cap of
        // 100 keeps each of the 20 seeding spins below 100 ms of sleep.
        long guessedTime = Math.min(Spinner.guessTime(1024), 100);
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps only the low 8 bits of the yield count, and that count varies with
            // thread scheduling.
            bytes[i] = (byte)Spinner.spin(guessedTime);
        }
        // setSeed on a SecureRandom adds to its own seeding rather than replacing it.
        random.setSeed(bytes);
    }

    /**
     * Returns a reference to the singleton instance of UUIDFactory.
     */
    public static UUIDFactory getFactory() throws UnknownHostException {
        if (factory == null) {
            factory = new UUIDFactory();
        }
        return factory;
    }

    /**
     * Returns a UUID as an hexadecimal string.
     */
    public String getUUID() {
        // Only the low 32 bits of the millisecond clock are kept. 2^32 ms is about 49.7 days,
        // after which the values repeat.
        int  time = (int)System.currentTimeMillis();
        int rand = random.nextInt();
        // Four dash-separated groups of 8 hex digits (time, host, instance, random), 35 characters
        // in all.
        return hexFormat(time, 8) + "-" + midValue + "-" + hexFormat(rand, 8);
    }

    /**
     * Returns an hexadecimal string representation of the specified int number. Leading
     * zeros are added if the length of the resulting string is < padding.
     * 
     * @param i     the number to be converted to a hexa string
     * @param padding   the size of the string to be returned. If the   length of the hexa string 
     *                  of i is < padding, leading zeros are added.
     */
    private String hexFormat(int i, int padding) {
        // toHexString treats a negative int as unsigned, so it already yields 8 digits. 255 with
        // padding 8 gives "000000ff".
        StringBuffer buf = new StringBuffer(Integer.toHexString(i)); 
        while (buf.length() < padding) buf.insert(0, "0");
        return buf.toString();
    }

    /** 
     * Returns an int number representation from its byte representation.
     */
    private int getInt(byte[] bytes) {
        int i = 0;
        int shift = 24;
        int j = 0;
        // Big-endian over exactly the first four bytes: {10, 0, 0, 1} gives 0x0A000001. Later
        // bytes are ignored, and fewer than four throws ArrayIndexOutOfBoundsException.
        while (shift >= 0) {
            // The mask stops bytes above 127 from sign-extending into the higher bits.
            i += (bytes[j] & 0xFF) << shift;
            shift -= 8;
            j++;
        }
        return i;
    }


    /**
     * Thread that sleeps for a given time and then raises a flag.
     */
    private static class Spinner extends Thread {
        private long t;
        private Bool done;

        /**
         * Counts yield loops until a spinner thread sleeping for t milliseconds finishes.
         */
        private static int spin(long t) {
            int count = 0;
            // The flag is read and written under a lock, so this loop sees the set made by the
            // sleeper thread.
            Bool continueSpinning = new Bool(false);
            (new Spinner(t, continueSpinning)).start();
            do {
                count++;
                Thread.yield();
            } while (!continueSpinning.get());
            return count;
        }

        private Spinner(long t, Bool done) {
            // Raising the priority above Thread.MAX_PRIORITY throws IllegalArgumentException, so
            // the creating thread must run below the maximum.
            setPriority(getPriority() + 1);
            this.t = t;
            this.done = done;
        }

        public void run() {
            try {
                sleep(t);
            } catch (InterruptedException e) {
            }
            // The flag is set even after an interrupt, so the spin loop always ends.
            done.set(true);
        }
    
        /**
         * Grows the sleep time until a spin takes at least the given number of loops.
         */
        private static int guessTime(int cycles) {
            int duration = 5;
            // Returns only once a spin reaches the requested number of yields. A machine that
            // yields faster keeps growing the duration.
            while (true) {
                int spins = spin(duration);
                if (spins >= cycles) break;
                duration = (duration * 3) / 2;
            }
            return duration;
        }
    } 
    
    /**
     * Synchronized boolean holder.
     */
    private static class Bool {
        private boolean bool = false;
        
        public Bool(boolean bool) {
            this.bool = bool;
        }

        public synchronized void set(boolean bool) {
            this.bool = bool;
        }

        public synchronized boolean get() {
            return this.bool;
        }
    }
    
    public static void main(String[] args) throws Exception {
        System.out.println(System.getSecurityManager());
        UUIDFactory factory = UUIDFactory.getFactory();
        for (int i = 0; i < 100; i++) {
            String s = factory.getUUID();
            System.out.println(s);
        }
    }
}
