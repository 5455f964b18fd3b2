package com.calderex.stubs.devicehost;

import com.calderex.rcms.cash.device.discovery.DeviceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the device host program for the tests in its own process, as the README
 * does but on a free port, once per test run, and points the device discovery of
 * this process at it.
 */
public class DeviceHostProcess {
    private static File dir;

    /**
     * Starts the device host with the given settings ("name=value") unless it runs
     * already, and returns its working directory; the printed pages are in its
     * "printer" directory.
     */
    public static synchronized File start(String[] settings) throws Exception {
        if (dir != null) {
            return dir;
        }
        // a free port, as other device hosts may run on this machine
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        System.setProperty(DeviceManager.LOOKUP_LOCATORS, "jini://127.0.0.1:" + port);
        File workDir = File.createTempFile("devicehost", "");
        workDir.delete();
        workDir.mkdirs();
        List command = new ArrayList();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-XX:+UnlockDiagnosticVMOptions");
        command.add("-XX:-BytecodeVerificationRemote");
        command.add("-Djava.rmi.server.hostname=127.0.0.1");
        command.add("-Ddevicehost.port=" + port);
        for (int i = 0; i < settings.length; i++) {
            command.add("-D" + settings[i]);
        }
        String[] classPath = System.getProperty("java.class.path").split(File.pathSeparator);
        StringBuffer absoluteClassPath = new StringBuffer();
        for (int i = 0; i < classPath.length; i++) {
            absoluteClassPath.append(new File(classPath[i]).getAbsolutePath()).append(File.pathSeparator);
        }
        command.add("-cp");
        command.add(absoluteClassPath.toString());
        command.add(DeviceHost.class.getName());
        File log = new File(workDir, "devicehost.log");
        final Process process = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true)
            .redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                process.destroy();
            }
        });
        for (long end = System.currentTimeMillis() + 60000; read(log).indexOf("Device host ready") < 0;) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                process.destroy();
                throw new IllegalStateException("the device host did not start:\n" + read(log));
            }
            Thread.sleep(200);
        }
        dir = workDir;
        return dir;
    }

    public static String read(File file) throws IOException {
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        int n = in.read(data);
        in.close();
        return new String(data, 0, Math.max(n, 0), "UTF-8");
    }
}
