/*
 * Stores one named blob in a directory so that an interrupted write leaves either the old or the
 * new contents readable. Data goes to numbered files name__N, name__v records the current N, and
 * name__nv records a newer N being committed. A write syncs the new data file, then the pending
 * version, then commits by rewriting name__v and deleting name__nv and the old data file. The
 * first read, write or delete finishes any interrupted commit, and the version is then kept in
 * memory.
 */
package com.calderex.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ReliableFile {
    private static final String VERSION_SUFFIX = "__v";
    private static final String NEW_VERSION_SUFFIX = "__nv";
    private File dir;
    private String name;
    private File versionFile;
    private File newVersionFile;
    private int version;
    /**
     * After the first getVersion the cached version is trusted and the files are not read again.
     */
    private boolean versionRead;

    public ReliableFile(File dir, String name) {
        this.dir = dir;
        this.name = name;
        versionFile = new File(dir, name+VERSION_SUFFIX);
        newVersionFile = new File(dir, name+NEW_VERSION_SUFFIX);
    }

    private void getVersion() throws IOException {
        // With neither file present version stays 0, so the first write creates name__1.
        if (versionFile.exists() || newVersionFile.exists()) {
            boolean doCommit = false;
            try {
                // A readable name__nv means its data file was already synced, so the commit is
                // finished; a missing or truncated one throws and falls back to name__v.
                version = readVersion(newVersionFile);
                doCommit = true;
            } catch (IOException ignore) {
            }
            if (doCommit) {
                commitToNewVersion();
            } else {
                version = readVersion(versionFile);
            }
        }
        versionRead = true;
    }

    public String getName() {
        return name;
    }

    private File getDataFile(int version) {
        return new File(dir, name+"__"+version);
    }

    /**
     * Returns the data in the file.
     */
    public byte[] read() throws IOException {
        if (!versionRead) {
            getVersion();
        }
        // With no committed version this opens name__0, which normally does not exist, so it
        // throws FileNotFoundException.
        FileInputStream in = new FileInputStream(getDataFile(version));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copyStream(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Writes the given data to the file.
     */
    public void write(byte[] data) throws IOException {
        if (!versionRead) {
            getVersion();
        }

        // At version 3 the data goes to name__4, while name__3 stays intact until commit.
        int newVersion = version+1;
        FileOutputStream dataFileOut =
            new FileOutputStream(getDataFile(newVersion));

        try {
            dataFileOut.write(data);
            // Syncing the data before any version file names it means a version found after a
            // crash refers to data already on disk.
            dataFileOut.getFD().sync();
        } finally {
            dataFileOut.close();
        }

        // Once name__nv is synced, recovery will commit this version even if the steps below are
        // interrupted.
        writeVersion(newVersionFile, newVersion);
        this.version = newVersion;
        commitToNewVersion();
    }

    public void delete() throws IOException {
        if (!versionRead) {
            getVersion();
        }
        if (versionFile.exists()) {
            deleteFile(versionFile);
            deleteFile(getDataFile(version));
        }
    }

    /**
     * Reads input stream and writes it to output stream.
     */
    public static void copyStream(InputStream in, OutputStream out)
        throws IOException
    {
        int size = 32*1024;
        byte[] buffer = new byte[size];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Returns all available files.
     */
    public static ReliableFile[] list(File dir) {
        ArrayList l = new ArrayList();
        HashSet names = new HashSet();
        // listFiles returns null when dir is not a readable directory, giving an empty result.
        File[] flist = dir.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                String fname = flist[i].getName();
                if (fname.endsWith(VERSION_SUFFIX) ||
                    fname.endsWith(NEW_VERSION_SUFFIX))
                {
                    DataInputStream in = null;
                    try {
                        in = new DataInputStream(new FileInputStream(flist[i]));
                        int version = in.readInt();
                        // Strips the suffix at its last occurrence, so notes__v and notes__nv both
                        // give notes, and the set keeps one entry.
                        String name = fname.endsWith(VERSION_SUFFIX) ?
                            fname.substring(0, fname.lastIndexOf(VERSION_SUFFIX)) :
                            fname.substring(0, fname.lastIndexOf(NEW_VERSION_SUFFIX));
                        if (new File(dir, name+"__"+version).exists()) {
                            // Don't add reliable files with no data
                            names.add(name);
                        }
                    } catch (IOException ignore) {
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignore) {
                            }
                        }
                    }
                }
            }
        }
        // HashSet order is unspecified, so the order of the returned array is too.
        Iterator i = names.iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            l.add(new ReliableFile(dir, name));
        }

        return (ReliableFile[]) l.toArray(new ReliableFile[l.size()]);
    }

    /**
     * Deletes file.
     */
    private void deleteFile(File f) throws IOException {
        if (!f.delete()) {
            throw new IOException("Cannot delete file "+f.getAbsolutePath());
        }
    }

    /**
     * Performs various operations required to finish committing new file
     * version.
     */
    private void commitToNewVersion() throws IOException {
        writeVersion(versionFile, version);
        deleteFile(newVersionFile);
        // The result is not checked, since the previous data file may already be gone; on a first
        // write this targets name__0.
        getDataFile(version-1).delete();
    }

    /**
     * Writes version number to the file.
     */
    private void writeVersion(File vfile, int version)
        throws IOException
    {
        FileOutputStream vfileFOS = new FileOutputStream(vfile);
        DataOutputStream vfileDOS = new DataOutputStream(vfileFOS);
        try {
            vfileDOS.writeInt(version);
            vfileDOS.flush();
            vfileFOS.getFD().sync();
        } finally {
            vfileDOS.close();
        }
    }

    /**
     * Reads version number from the file.
     */
    private int readVersion(File vfile) throws IOException {
        DataInputStream vfileDIS =
            new DataInputStream(new FileInputStream(vfile));
        try {
            // readInt throws EOFException on a file shorter than four bytes, which getVersion
            // treats as no pending version.
            return vfileDIS.readInt();
        } finally {
            vfileDIS.close();
        }
    }
}
