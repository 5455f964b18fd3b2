/*
 * Holds the admin client's shared state in one lazily created instance. That state is the current
 * user and terminal, a codebase server and a cash device manager. Creating the instance first
 * starts the codebase server and then initializes the device manager against an offline directory.
 * A nested daemon poller can watch the device assigned for one device type. It pings the device's
 * admin interface on a separate thread and marks the assignment stale when the ping does not
 * succeed within the timeout.
 */
package com.calderex.rcms.admin;

import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.DeviceManager;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;
import com.calderex.util.CodebaseServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;

import javax.swing.JOptionPane;

import net.jini.admin.Administrable;

/**
 * Singleton holding the admin client's terminal, user, codebase server and device manager.
 */
public class AdminCentral {

    /**
     * The single instance. It is created by the first call to getAdminCentral and reused
     * afterwards.
     */
    private static AdminCentral adminCentral;
    private String user;
    private String terminal;
    private CodebaseServer codebaseServer = new CodebaseServer();
    private CashDeviceManager deviceManager = new CashDeviceManager();
    /**
     * Both values are milliseconds: 60 * 100 = 6000, so a poller sleeps 6 s between rounds and
     * waits up to 6 s for each ping. Polling loops run only while the interval is above zero.
     */
    private long devicePollingInterval = 60 * 100L;
    private long devicePollingTimeout = 60 * 100L;
    private DevicePollingThread cdmPollingThread;
    private DevicePollingThread printerPollingThread;
    private DevicePollingThread msrPollingThread;
    private DevicePollingThread scdPollingThread;

    /**
     * Order matters: the codebase server is set up before the device manager is initialized.
     */
    private AdminCentral() {
        initCodebaseServer();
        initDeviceManger();
    }

    /**
     * The first caller pays for construction, which starts the codebase server and initializes the
     * device manager.
     */
    public static AdminCentral getAdminCentral() {
        return adminCentral == null ? adminCentral = new AdminCentral() : adminCentral;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    private void initCodebaseServer() {
        codebaseServer.addClassLoader(Thread.currentThread().getContextClassLoader());
        codebaseServer.setDebug(true);
        try {
            String codeBase;
            if ((codeBase = System.getProperty("java.rmi.server.codebase")) != null) {
                URL url = new URL(codeBase);
                // only serve the codebase ourselves if it points to the root of this host
                if ((url.getFile() == null) || (url.getFile().length() == 0) || "/".equals(url.getFile())) {
                    InetAddress down = InetAddress.getByName(url.getHost());
                    InetAddress localHost = InetAddress.getLocalHost();
                    if (down.equals(localHost)) {
                        // The port is turned into a String by concatenation; a URL with no
                        // explicit port gives getPort() of -1, passed as "-1".
                        codebaseServer.setPorts(url.getPort() + "");
                        codebaseServer.setControlCodebaseProperty(false);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            codebaseServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The offline directory comes from the offline.dir property and defaults to the current
     * directory. If it is missing and cannot be created, an error dialog is shown and the method
     * returns before init and before the listener is added. An exception from init is only
     * printed, and the listener is still registered.
     */
    private void initDeviceManger() {
        try {
            File offline = new File(System.getProperty("offline.dir", "."));
            if (!offline.exists()) {
                if (!offline.mkdirs()) {
                    JOptionPane.showMessageDialog(null, "Can not create offline directory: " + System.getProperty("offline.dir", "."),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            deviceManager.init(null, null, null, null, new Integer[]{}, new String[]{}, offline);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener reacts to nothing; both callbacks are empty.
        deviceManager.addDeviceManagerListener(new DeviceManagerListener() {
            public void deviceItemChanged(DeviceManagerEvent de) {
            }

            public void assignmentChanged(DeviceManagerEvent de) {
            }
        });
    }

    /**
     * Runs one ping: ok becomes true only if getAdmin returns normally, and any Throwable leaves
     * it false.
     */
    private class DevicePingJob implements Runnable {

        private Administrable service;
        private boolean ok;

        private DevicePingJob(Administrable service) {
            this.service = service;
        }

        public void run() {
            try {
                service.getAdmin();
                ok = true;
            } catch (Throwable t) {}
        }

    }

    /**
     * Polls the device assigned for one device type. The constructor marks the thread as a daemon
     * and starts it, so constructing a poller begins polling at once and it never keeps the JVM
     * alive.
     */
    private static class DevicePollingThread extends Thread {

        private int deviceType;
        private final AdminCentral central;

        private DevicePollingThread(AdminCentral central, int deviceType) {
            this.central = central;
            this.deviceType = deviceType;
            setDaemon(true);
            start();
        }

        /**
         * Each round pings a present, non-stale, Administrable assigned device on a fresh thread
         * and marks it stale if ok is still false once the wait ends. An interrupt is swallowed
         * and the loop rechecks the interval.
         */
        public void run() {
            while (central.devicePollingInterval > 0) {
                try {
                    AssignedDeviceItem assigned = central.deviceManager.getAssignedDevice(deviceType);
                    if (assigned != null && !assigned.isStale() && assigned.getService() instanceof Administrable) {
                        DevicePingJob job = central.new DevicePingJob((Administrable) assigned.getService());
                        Thread thread = new Thread(job);
                        thread.start();
                        // join returns after the timeout even if the ping is still running, so a
                        // slow ping that succeeds later does not stop the device being marked
                        // stale in this round.
                        thread.join(central.devicePollingTimeout);
                        if (!job.ok) {
                            central.deviceManager.setStale(assigned);
                        }
                    }
                    sleep(central.devicePollingInterval);
                } catch (InterruptedException e) {
                    // ignore it
                }
            }
        }

    }

}
