/*
 * Stands in for a passbook and receipt printer with its Jini service: each page it
 * prints (from insert to eject) is written to a text file of its directory (a
 * passbook only read or written on its stripe gives none); the magnetic stripe
 * of the passbook keeps what was last written to it.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;
import com.calderex.device.printer.control.passbook.MSRReadResult;
import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.printer.control.passbook.PassbookPrinterAttributes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.rmi.RemoteException;

/**
 * A simulated passbook printer writing its pages to files "1.txt", "2.txt", ...
 */
class PassbookPrinter extends SimDevice {
    private static final long serialVersionUID = 1L;

    private File directory;

    private int pages;

    private boolean inserted;

    private StringBuffer page = new StringBuffer();

    private BigDecimal cpi = new BigDecimal(10);

    private BigDecimal lpi = new BigDecimal(6);

    /** The data on the magnetic stripe of the passbook. */
    private String stripe;

    PassbookPrinter(String name, File directory, String stripe) throws RemoteException {
        super(name);
        this.directory = directory;
        this.stripe = stripe;
        directory.mkdirs();
        while (new File(directory, (pages + 1) + ".txt").exists()) {
            pages++;
        }
    }

    public synchronized DeviceAttributes getAttributes() {
        return new Attributes(isClaimed(), !inserted);
    }

    DeviceResult perform(Command command) throws DeviceErrorException {
        DeviceResult result = null;
        synchronized (this) {
            if (command.name.equals("insert")) {
                inserted = true;
                page.setLength(0);
            }
            else if (command.name.equals("setCpi")) {
                cpi = (BigDecimal) command.arguments[0];
            }
            else if (command.name.equals("setLpi")) {
                lpi = (BigDecimal) command.arguments[0];
            }
            else if (command.name.equals("absMove")) {
                // moves down to the line of the position; the column is not kept
                int line = ((BigDecimal) command.arguments[1]).multiply(lpi).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                for (int lines = count(page, '\n'); lines < line; lines++) {
                    page.append('\n');
                }
            }
            else if (command.name.equals("print")) {
                page.append((String) command.arguments[0]);
            }
            else if (command.name.equals("eject")) {
                if (page.length() > 0) {
                    write();
                }
                inserted = false;
            }
            else if (command.name.equals("reset")) {
                inserted = false;
                page.setLength(0);
            }
            else if (command.name.equals("msrRead")) {
                if (stripe == null) {
                    throw new DeviceErrorException("the passbook has no magnetic stripe data");
                }
                result = new MSRReadResult(stripe);
            }
            else if (command.name.equals("msrWrite")) {
                stripe = (String) command.arguments[0];
            }
            else if (!command.name.equals("acknowledge")) {
                throw new DeviceErrorException("unknown command " + command.name);
            }
        }
        attributesChanged("passbookEmpty");
        return result;
    }

    private void write() throws DeviceErrorException {
        File file = new File(directory, ++pages + ".txt");
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(page.toString());
            writer.close();
            System.out.println(name + ": printed " + file + " (" + cpi + " cpi, " + lpi + " lpi)");
        }
        catch (IOException e) {
            throw new DeviceErrorException("cannot write " + file + ": " + e.getMessage());
        }
        page.setLength(0);
    }

    private static int count(StringBuffer text, char c) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    static class Attributes implements PassbookPrinterAttributes {
        private static final long serialVersionUID = 1L;

        private boolean claimed;

        private boolean passbookEmpty;

        Attributes(boolean claimed, boolean passbookEmpty) {
            this.claimed = claimed;
            this.passbookEmpty = passbookEmpty;
        }

        public boolean isClaimed() {
            return claimed;
        }

        public boolean isPassbookEmpty() {
            return passbookEmpty;
        }
    }
}
