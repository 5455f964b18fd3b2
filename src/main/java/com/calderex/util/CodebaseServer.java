/*
 * Serves class files and other resources from registered class loaders over a minimal HTTP/1.0
 * server, and can publish its own URL as the RMI codebase. start binds the first usable port from
 * a delimited list and launches a daemon listener thread. Each accepted connection gets its own
 * daemon handler thread, which reads the request line, resolves the path through the class loaders
 * to a URL and writes the whole resource back. Configuration setters refuse changes while running.
 * stop clears the running flag and waits for the listener to signal that it has closed its socket.
 */
package com.calderex.util;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Simple HTTP server for exporting a class loader.
 *
 * <p>Url and HTTP parameters can be modified prior to starting the HTTP server.
 */
public class CodebaseServer
    implements Serializable
{
    //
    // defaults
    //
    private static final String DEFAULT_PORT_LIST = "8080,8081,8082,80,81,82,0";
    /**
     * Any mix of commas and whitespace separates entries, so "8080, 8081" and "8080 8081" parse
     * alike.
     */
    private static final String PORT_LIST_DELIM = ", \t\n\r\f";
    /**
     * Becomes the accept timeout of the server socket, which bounds how long stop waits: one
     * minute normally.
     */
    private static final int DEFAULT_SO_TIMEOUT = 60 * 1000;
    /**
     * Ten seconds when running inside a bean builder tool at design time.
     */
    private static final int DEFAULT_SO_TIMEOUT_DESIGN_TIME = 10 * 1000;

    //
    // properties
    //
    protected String ports = DEFAULT_PORT_LIST;
    /**
     * Chosen once per instance, at construction, from the design-time flag.
     */
    protected int socketTimeout =
        Beans.isDesignTime() ? DEFAULT_SO_TIMEOUT_DESIGN_TIME : DEFAULT_SO_TIMEOUT;
    protected boolean controlCodebaseProperty = true;
    protected boolean codebaseOnlyProperty = false;

    //
    // dynamic state
    //
    private transient ArrayList classLoaders;
    /**
     * Transient state is rebuilt by sharedInit after deserialization, so a deserialized server
     * starts with port 0 and running false.
     */
    private transient int port;
    /**
     * Maps file extensions, without the dot, to content types read from the mime.types resource.
     */
    private transient Properties mimeTypes;
    private transient boolean running;

    // line terminator of the error status line; "\n" when the IE bug fix is used
    static final String HTTP_RESPONSE_LINE_TERM_HTTP_SPECS = "\r\n";
    static final String HTTP_RESPONSE_LINE_TERM_IE_BUG_FIX = "\n";
    /**
     * Only the status line of error responses uses this terminator; header lines and every success
     * response use CRLF.
     */
    protected String httpResLineTer = HTTP_RESPONSE_LINE_TERM_HTTP_SPECS;
    protected boolean useIEBugFix = false;
    
    // debug
    private boolean debug = false;

    /**
     * Select "\n" instead of "\r\n" as the HTTP response line terminator.
     */
    public synchronized void setUseIEBugFix(boolean use)
    {
        // Terminator and flag change together, so the getter reports what sendError will actually
        // write.
        httpResLineTer =
            use ?
                HTTP_RESPONSE_LINE_TERM_IE_BUG_FIX :
                HTTP_RESPONSE_LINE_TERM_HTTP_SPECS ;
        useIEBugFix = use;
    }

    public synchronized boolean getUseIEBugFix()
    {
        return useIEBugFix;
    }

    /**
     * Construct server instance.
     */
    public CodebaseServer()
    {
        // Transient fields are built here rather than in field initializers because initializers
        // do not run on deserialization, and readObject must rebuild them too.
        sharedInit();
    }

    /**
     * Initialization used by both constructor and deserialization.
     */
    private void sharedInit()
    {
        classLoaders = new ArrayList();
        mimeTypes = new Properties();
        initMimetypes();
    }


    /**
     * Set list of ports to try: <code>"8080,8081"</code>.
     * The bound port is retrieved via <code>getPort()</code> after
     * <code>start()</code> completes.
     *
     * @see getPort
     */
    public synchronized void setPorts(String ports) throws IllegalStateException
    {
        // Ports are read only when the listener binds, so this check makes changes after start
        // fail loudly instead of being ignored.
        if (running) {
            throw new IllegalStateException(
                "cannot change ports on started CodebaseServer");
        }
        this.ports = ports;
    }

    /**
     * Get list of ports.
     * This manifests what is passed to <code>setPorts</code>.
     */
    public synchronized String getPorts()
    {
        return ports;
    }

    protected synchronized void setPort(int port)
    {
        this.port = port;
    }

    public synchronized int getPort()
    {
        // -1 means not running; the last bound port is kept after stop but is not reported.
        if (!running) {
            return -1;
        }
        return this.port;
    }

    /**
     * @see setSocketTimeout
     */
    public synchronized int getSocketTimeout()
    {
        return socketTimeout;
    }
    /**
     * Time, in milliseconds, to wait for a connection to be made before
     * giving up.
     */
    public synchronized void setSocketTimeout(int socketTimeout)
    {
        // The timeout is applied to the server socket at bind time, so it is frozen while running.
        if (running) {
            throw new IllegalStateException(
                "cannot change socketTimeout on started CodebaseServer");
        }
        this.socketTimeout = socketTimeout;
    }

    /**
     * @see setControlCodebaseProperty
     */
    public synchronized boolean getControlCodebaseProperty()
    {
        return controlCodebaseProperty;
    }
    /**
     * Control the <code>java.rmi.server.codebase</code> system property.
     * If true, then that property will be set to point to the URL of
     * this server.
     */
    public synchronized void setControlCodebaseProperty(
        boolean controlCodebaseProperty)
    {
        if (running) {
            throw new IllegalStateException(
                "cannot change controlCodebaseProperty on started" +
                "CodebaseServer");
        }
        this.controlCodebaseProperty = controlCodebaseProperty;
    }


    /**
     * @see setCodebaseOnlyProperty
     */
    public synchronized boolean getCodebaseOnlyProperty()
    {
        return codebaseOnlyProperty;
    }
    /**
     * Control the <code>java.rmi.server.useCodebaseOnly</code> system property.
     *
     * <p>Requires <code>controlCodebaseProperty=true</code>
     *
     * <p>If true, then that property will be set to <code>true</code>
     * when the server is started.
     */
    public synchronized void setCodebaseOnlyProperty(
        boolean codebaseOnlyProperty)
    {
        if (running) {
            throw new IllegalStateException(
                "cannot change codebaseOnlyProperty on started" +
                "CodebaseServer");
        }
        // controlCodebaseProperty must be enabled before this can be set to true; setting it to
        // false is not restricted by this check.
        if (codebaseOnlyProperty && !controlCodebaseProperty) {
            throw new IllegalStateException(
                "setting codebaseOnlyProperty is only supported when " +
                "controlCodebaseProperty is set");
        }
        this.codebaseOnlyProperty = codebaseOnlyProperty;
    }


    /**
     * Synchronized, so the listener thread blocks here until start, which holds the monitor, has
     * finished and running is true.
     */
    protected synchronized boolean isRunning()
    {
        return running;
    }


    public void setDebug(boolean val)
    {
        this.debug = val;
    }
    public boolean getDebug()
    {
        return this.debug;
    }
    public boolean isDebug()
    {
        return this.getDebug();
    }
    private String debugPrefix()
    {
        String n = this.getClass().getName();
        // Strips the package, so com.calderex.util.CodebaseServer prints as CodebaseServer; a
        // subclass shows its own simple name.
        return n.substring(n.lastIndexOf('.')+1);
    }
    protected void debug(String msg)
    {
        if (this.isDebug()) {
            System.err.println(debugPrefix()+": "+msg);
        }
    }
    protected void debugException(String msg, Throwable t)
    {
        if (this.isDebug()) {
            System.err.println(debugPrefix()+" exception: "+msg);
            t.printStackTrace();
        }
    }

    /**
     * Start server.
     *
     * <p>Server will bind to the first free port from the list specified
     * by <code>setPorts</code>. Use <code>getPort</code> to retrieve value.
     */
    public synchronized void start() throws IOException
    {
        // A second start is a no-op rather than binding another port.
        if (running) {
            return;
        }
        try {
            // The constructor binds the socket and starts the listener thread; that thread sees
            // running only after this method returns, because isRunning needs this same monitor.
            new RequestListener();
        }
        catch (IOException e) {
            debugException("cannot start", e);
            throw e;
        }
        // Set only after a successful bind, so a failed start leaves the server stopped and able
        // to retry.
        running = true;

        if (controlCodebaseProperty) {
            // Must follow setting running, since the published URL embeds getPort, which returns
            // -1 until then.
            initCodebaseProperty();
        }

        debug("java.rmi.server.codebase="
            + System.getProperty("java.rmi.server.codebase"));
        debug("java.rmi.server.useCodebaseOnly="
            + System.getProperty("java.rmi.server.useCodebaseOnly"));
    }


    /**
     * Stop server, waiting up to the socket timeout for the listener to end.
     */
    public synchronized void stop()
    {
        // The listener rechecks this flag only between accept timeouts, so it may take up to
        // socketTimeout to notice.
        running = false;
        try {
            // wait releases the monitor so the listener can call isRunning and then notifyAll; it
            // returns on that notify or after socketTimeout, whichever comes first.
            wait(socketTimeout); // wait for RequestListener.run to terminate
        }
        catch (InterruptedException e) { }
    }

    public synchronized void dispose()
    {
        if (running) {
            stop();
        }
    }

    //
    // 'started' bean property
    //

    /**
     * Start/stop server.
     *
     * <p>Server will bind to the first free port from the list specified
     * by <code>setPorts</code>. Use <code>getPort</code> to retrieve value.
     */
    public void setStarted(boolean started) throws Exception
    {
        // only honoured at design time
        if (!Beans.isDesignTime()) {
            debug("ignoring 'started' property at runtime");
            return;
        }
        // Only real transitions act; asking for the current state again does nothing.
        if (!running && started) {
            start();
        }
        else if (running && !started) {
            stop();
        }
    }

    public boolean getStarted()
    {
        return running;
    }

    /**
     * Bean accessor name for {@link getStarted}
     */
    public boolean isStarted()
    {
        return this.getStarted();
    }


    public synchronized void addClassLoader(ClassLoader loader)
    {
        // Copy-on-write: the list is cloned, changed and swapped in, so a handler already
        // iterating the list from getClassLoaders is not disturbed by a later add or remove.
        ArrayList a = (ArrayList) classLoaders.clone();
        a.add(loader);
        classLoaders = a;
    }

    public synchronized void removeClassLoader(ClassLoader loader)
    {
        ArrayList a = (ArrayList) classLoaders.clone();
        // ArrayList.remove drops only the first equal entry, so a loader added twice stays
        // registered once.
        a.remove(loader);
        classLoaders = a;
    }

    public synchronized Collection getClassLoaders()
    {
        return classLoaders;
    }


    /**
     * Binds the first free port of the list and accepts connections
     * in a daemon thread.
     */
    private class RequestListener implements Runnable
    {
        /**
         * Held for the listener thread's lifetime and closed in run's finally block.
         */
        ServerSocket serverSocket;

        RequestListener() throws IOException
        {
            String portList = getPorts();
            if (portList == null) {
                throw new BindException(
                    "Couldn't start RequestListener: "
                    + "'ports' property is not set");
            }
            StringTokenizer st =
                new StringTokenizer(portList, PORT_LIST_DELIM);

            // Tries ports in list order; with the defaults, if 8080 is taken but 8081 is free, the
            // server binds 8081.
            while (true) {
                if (!st.hasMoreTokens()) {
                    // Running out of tokens, including for an empty list, fails start with a
                    // BindException.
                    throw new BindException(
                        "Couldn't start RequestListener: "
                        + "port(s) in use");
                }
                int portNumber;
                try {
                    portNumber = Integer.parseInt(st.nextToken());
                }
                catch (NumberFormatException e) {
                    // Non-numeric tokens are skipped rather than aborting the bind.
                    continue;
                }
                // Only a BindException moves on to the next port; any other IOException from
                // binding propagates out of start.
                try {
                    serverSocket = new ServerSocket(portNumber);
                    // The accept timeout lets run wake periodically and re-check isRunning.
                    serverSocket.setSoTimeout(socketTimeout);
                    setPort(portNumber);
                    break;
                }
                catch (BindException e) {
                }
            }
            Thread t = new Thread(this);
            // Daemon, so a server that is never stopped does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        }

        public void run()
        {
            try {
                while (isRunning()) {
                    try {
                        // Each connection gets a new handler thread, so a slow client does not
                        // block accepting others; an accept timeout throws SocketTimeoutException,
                        // an InterruptedIOException, and only loops back to the running check.
                        new RequestHandler(serverSocket.accept());
                    }
                    catch (InterruptedIOException e) {
                        // check termination condition
                    }
                }
            }
            catch (Throwable t) {
                // Any other failure stops the server so its state matches the dead listener.
                stop();
            }
            finally {
                try {
                    serverSocket.close();
                }
                catch (IOException e) { }
                // Wakes the wait in stop once the socket is closed, so stop returns without
                // sleeping the full timeout.
                synchronized (CodebaseServer.this) {
                    // signal to stop() that the listener is done
                    CodebaseServer.this.notifyAll();
                }
            }
        }
    } // end RequestListener


    /**
     * Responsible for the reading the request, sending any error messages,
     * and closing the connection.
     */
    private class RequestHandler implements Runnable
    {
        private Socket socket;

        RequestHandler(Socket socket)
        {
            // The socket field is assigned before start, so the new thread always sees it.
            Thread t = new Thread(this);
            t.setDaemon(true);
            this.socket = socket;
            t.start();
        }

        public void run()
        {
            DataOutputStream out = null;
            BufferedReader in = null;
            // Starts empty so the catch blocks have a path to report if reading the request line
            // fails.
            String requestPath = "";

            try {
                out = new DataOutputStream(socket.getOutputStream());
                in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream()));
                requestPath = getPath(in);
                if (requestPath != null) {
                    URL url = getURL(requestPath);
                    // The whole resource is read into memory so its length can be sent as
                    // Content-Length.
                    byte[] data = getBytes(url);
                    sendResponse(out, getMimeType(requestPath), data);
                    debug(requestPath + " ok");
                }
                else {
                    debug("error reading request: EOF on connection");
                }
            }
            catch (FileNotFoundException e) {
                // Also reached for paths outside the codebase or unknown to every loader, which
                // getURL reports as FileNotFoundException; this catch must precede the IOException
                // one because it is a subclass.
                sendError(out, "File not found:" + requestPath);
                debug(requestPath + " not found");
            }
            catch (IOException e) {
                sendError(out, "Error reading file:" + e.getMessage());
                debug("error reading " + requestPath);
            }
            finally {
                if (out != null) {
                    try { out.close(); } catch (IOException e) { }
                }
                if (in != null) {
                    try { in.close(); } catch (IOException e) { }
                }
                // Closed separately so a failure closing a stream does not leak the socket.
                try { socket.close(); } catch (IOException e) { }
            }
        }

        /**
         * Extract file path.
         *
         * @return null if EOF recieved or the request line is malformed
         */
        private String getPath(BufferedReader in)
            throws IOException
        {
            // Only the request line is read; headers and any body are ignored.
            String line = in.readLine();
            if (line == null) {
                return null;
            }
            // For "GET /com/x/A.class HTTP/1.0", si is 4, ei is the second space, and starting at
            // si+1 drops the leading slash, giving "com/x/A.class"; without a second space the
            // result is null.
            int si = line.indexOf(" ") + 1;
            if (si < line.length()-1) {
                int ei = line.indexOf(" ", si);
                if (ei >= 0) {
                    return line.substring(si+1, ei);
                }
            }
            return null;
        }

        private URL getURL(String requestPath) throws FileNotFoundException
        {
            String fileName;
            // Absolute paths and ".." segments are turned away before any loader is asked.
            if (!isRelativePathInside(requestPath)) {
                throw new FileNotFoundException(
                    "File not found:" + requestPath);
            }
            if (requestPath.endsWith(".class")) {
                // Drops ".class" (6 characters) and turns slashes into dots, so com/x/A.class
                // becomes the class name com.x.A.
                fileName = requestPath.substring(0, requestPath.length() - 6);
                fileName = fileName.replace('/', '.');
                Iterator i = getClassLoaders().iterator();
                while (i.hasNext()) {
                    try {
                        ClassLoader cl = (ClassLoader) i.next();
                        // The first loader that can load the class wins; its code source location
                        // decides where the bytes come from.
                        Class klass = cl.loadClass(fileName);
                        URL codebaseURL = klass.
                            getProtectionDomain().
                            getCodeSource().
                            getLocation();
                        // A jar location is addressed inside the jar, e.g. file:/lib/app.jar gives
                        // jar:file:/lib/app.jar!/com/x/A.class; a directory location is resolved
                        // against directly.
                        if (codebaseURL.getFile().endsWith(".jar")) {
                            return new URL("jar:"+codebaseURL+"!/"+requestPath);
                        }
                        else {
                            return new URL(codebaseURL, requestPath);
                        }
                    }
                    catch (ClassNotFoundException e) {
                    }
                    catch (MalformedURLException e) {
                        // A bad URL ends the search instead of trying later loaders.
                        throw new FileNotFoundException(
                            "Couldn't create URL for "+requestPath);
                    }
                }
                throw new FileNotFoundException(
                    "Class file not found:" + fileName);
            }
            else {
                fileName = requestPath;
                URL loc = null;
                Iterator i = getClassLoaders().iterator();
                while (i.hasNext()) {
                    ClassLoader cl = (ClassLoader) i.next();
                    // Other resources use plain getResource, and the first loader returning a URL
                    // wins.
                    loc = cl.getResource(fileName);
                    if (loc != null) {
                        break;
                    }
                }
                if (loc != null) {
                    return loc;
                }
                else {
                    throw new FileNotFoundException(
                        "File not found:" + fileName);
                }
            }
        }

        /**
         * Tells whether the path is relative and has no ".." segment,
         * so that it stays below the codebase it is resolved against.
         */
        private boolean isRelativePathInside(String path)
        {
            // Both separators are checked, so a path rooted with a backslash is refused too.
            if (path.startsWith("/") || path.startsWith("\\")) {
                return false;
            }
            StringTokenizer st = new StringTokenizer(path, "/\\");
            while (st.hasMoreTokens()) {
                // Splits on both slash kinds, so "a..b" passes but "a/../b" and "a\..\b" fail;
                // empty segments from doubled slashes are skipped by StringTokenizer.
                if (st.nextToken().equals("..")) {
                    return false;
                }
            }
            return true;
        }

        private byte[] getBytes(URL url) throws IOException
        {
            int b = 0;
            InputStream in =
                new BufferedInputStream(url.openStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Reads byte by byte; the buffered stream keeps each read from going to the URL
                // stream.
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
            }
            finally {
                // Closing in finally releases the underlying stream even when reading fails.
                in.close();
            }
            return out.toByteArray();
        }

        private void sendResponse(DataOutputStream out,
            String mimeType, byte[] data) throws IOException
        {
            // Headers end with a blank line, then the raw bytes follow; the handler closes the
            // socket afterwards.
            out.writeBytes("HTTP/1.0 200 OK\r\n");
            out.writeBytes("Content-Length: " + data.length + "\r\n");
            out.writeBytes(
                "Content-Type: " + mimeType + "\r\n\r\n");
            out.write(data);
            out.flush();
        }

        private void sendError(DataOutputStream out, String msg)
        {
            // out is null when getting the socket's output stream failed, leaving nothing to write
            // to.
            if (out == null) {
                return;
            }
            try {
                // The message serves as the reason phrase of the status line and, escaped, as the
                // page body.
                out.writeBytes(
                    "HTTP/1.0 400 " + msg + httpResLineTer);
                out.writeBytes(
                    "Content-Type: text/html\r\n\r\n");
                out.writeBytes(
                    "<HTML><BODY><H1>Error</H1><B>" + escapeHtml(msg) +
                    "</B></BODY></HTML>");
                out.flush();
            }
            catch (IOException e) {
            }
        }

        /**
         * Escapes HTML markup characters so the text can be placed in a page.
         */
        private String escapeHtml(String s)
        {
            // Null input yields the text "null" instead of throwing.
            if (s == null) {
                return "null";
            }
            StringBuffer sb = new StringBuffer(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '&': sb.append("&amp;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&#39;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }

    } // end RequestHandler


    protected String getMimeType(String file)
    {
        // Takes the text after the last dot, so "com/x/A.class" gives "class"; a name with no dot
        // uses the whole name as the key.
        String ext = file.substring(file.lastIndexOf(".") +1);
        String type = mimeTypes.getProperty(ext);
        // Unknown extensions fall back to text/plain.
        return (type != null) ? type : "text/plain";
    }

    private void initCodebaseProperty()
    {
        // An explicit RMI hostname takes precedence over the local host name.
        String codebaseHost =
            System.getProperty("java.rmi.server.hostname");
        if (codebaseHost == null) {
            try {
                codebaseHost = InetAddress.getLocalHost().getHostName();
            }
            catch (UnknownHostException e) {
                // Without a resolvable host name neither system property is set.
                return;
            }
        }
        String urlbase = "http://"+codebaseHost+":"+getPort()+"/";
        String old = System.getProperty("java.rmi.server.codebase");
        if (old == null || !old.equals(urlbase))
        {
            System.setProperty("java.rmi.server.codebase", urlbase);
        }
        // Always written, so false overrides any earlier true value of the property.
        System.setProperty(
            "java.rmi.server.useCodebaseOnly",
            codebaseOnlyProperty ? "true" : "false");
    }

    private void initMimetypes()
    {
        // Resolved relative to the runtime class's package; a missing resource leaves the table
        // empty, so every type becomes text/plain.
        InputStream is = getClass().getResourceAsStream("mime.types");
        try {
            if (is != null) {
                mimeTypes.load(is);
            }
            debug("mimeTypes = "+mimeTypes);
        }
        catch (IOException e) { }
    }

    private static final long serialVersionUID = 1968197400010001L;

    /**
     * Rebuilds the transient loader list and mime table; registered loaders are not restored and
     * the server comes back stopped.
     */
    private void readObject(ObjectInputStream s)
        throws IOException
    {
        try {
            s.defaultReadObject();
            sharedInit();
        }
        catch (ClassNotFoundException e) {
            // ClassNotFoundException is turned into a plain IOException with no message.
            throw new IOException();
        }
    }
}
