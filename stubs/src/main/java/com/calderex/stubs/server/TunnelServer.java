/* Stand-in for the application server and its HttpTunnelServlet (the stateless tunnel's server side); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.statelesstunnel.MethodHash;
import com.calderex.statelesstunnel.Request;
import com.calderex.statelesstunnel.Response;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the application server with its HttpTunnelServlet: serves
 * http://localhost:&lt;port&gt;/servlet/HttpTunnelServlet (port from the system
 * property tunnel.port, default 8080). Each POST carries a serialized
 * statelesstunnel.Request; the bean for its dispatchId (the home interface's
 * name) is com.calderex.stubs.server.&lt;Name&gt;Bean for the home &lt;Name&gt;Home,
 * or the generic DTOFactoryBean for a *DTOFactoryHome without a bean of its
 * own. The member of the business interface whose MethodHash is the request's
 * is invoked on the bean (the bean's own public member of that name and
 * parameters, else DTOFactoryBean.invoke), and a Response with the result or
 * the thrown exception is written back. The store is seeded from
 * /server-seed.txt when the server starts.
 */
public class TunnelServer {

  public static final String PATH = "/servlet/HttpTunnelServlet";

  private static HttpServer server;

  /** home interface name -> bean */
  private static Map beans = new HashMap();

  public static void main(String[] args) throws Exception {
    int port = start(Integer.getInteger("tunnel.port", 8080).intValue());
    System.out.println("Server stand-in serving http://localhost:" + port + PATH);
  }

  /** starts the server on a port (0: a free one) with a freshly seeded store; returns the port */
  public static synchronized int start(int port) throws IOException {
    stop();
    Store store = new Store();
    InputStream seed = TunnelServer.class.getResourceAsStream("/server-seed.txt");
    try {
      Seed.load(seed, store);
    } finally {
      seed.close();
    }
    Store.setCurrent(store);
    beans.clear();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        serve(exchange);
      }
    });
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    return server.getAddress().getPort();
  }

  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /**
   * For tests: starts the server once per JVM on a free port and points the
   * client settings (sessionObjectProvider, httpTunnelURL) at it; call it
   * before SessionObjectFactory is first used. Returns the tunnel URL.
   */
  public static synchronized String startForClients() throws IOException {
    if (server == null) {
      int port = start(0);
      System.setProperty("sessionObjectProvider", "com.calderex.ejb.TunneledSessionObjectProvider");
      System.setProperty("httpTunnelURL", "http://localhost:" + port + PATH);
    }
    return System.getProperty("httpTunnelURL");
  }

  private static void serve(HttpExchange exchange) throws IOException {
    Response response;
    try {
      Request request = (Request) new ObjectInputStream(exchange.getRequestBody()).readObject();
      response = new Response(null, invoke(request));
    } catch (Throwable t) {
      response = new Response(t, null);
    }
    byte[] body;
    try {
      body = serialize(response);
    } catch (IOException e) {
      body = serialize(new Response(new RemoteException("result cannot be sent: " + e), null));
    }
    exchange.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  private static Object invoke(Request request) throws Throwable {
    Method method = method(request.businessInterface, request.methodHash);
    Object bean = bean((String) request.dispatchId, request.businessInterface);
    try {
      Method own = null;
      try {
        own = bean.getClass().getMethod(method.getName(), method.getParameterTypes());
      } catch (NoSuchMethodException e) {
        if (!(bean instanceof DTOFactoryBean)) {
          throw new RemoteException(bean.getClass().getName() + " has no member " + method);
        }
      }
      if (own != null) {
        return own.invoke(bean, request.args);
      }
      return ((DTOFactoryBean) bean).invoke(method, request.args);
    } catch (InvocationTargetException e) {
      throw declared(method, e.getTargetException());
    } catch (Throwable t) {
      throw declared(method, t);
    }
  }

  /** a checked exception the member does not declare reaches the client as a RemoteException */
  private static Throwable declared(Method method, Throwable t) {
    if (t instanceof RuntimeException || t instanceof Error || t instanceof RemoteException) {
      if (!(t instanceof RemoteException)) {
        t.printStackTrace();
      }
      return t;
    }
    Class[] declared = method.getExceptionTypes();
    for (int i = 0; i < declared.length; i++) {
      if (declared[i].isInstance(t)) {
        return t;
      }
    }
    return new RemoteException(t.toString(), t);
  }

  private static Method method(Class businessInterface, long hash) throws RemoteException {
    Method[] methods = businessInterface.getMethods();
    for (int i = 0; i < methods.length; i++) {
      if (MethodHash.get(methods[i]) == hash) {
        return methods[i];
      }
    }
    throw new RemoteException("no member of " + businessInterface.getName() + " has the hash " + hash);
  }

  private static Object bean(String home, Class businessInterface) throws Exception {
    synchronized (beans) {
      Object bean = beans.get(home);
      if (bean == null) {
        String name = home.substring(home.lastIndexOf('.') + 1);
        if (name.endsWith("Home")) {
          name = name.substring(0, name.length() - 4);
        }
        Class beanClass = null;
        try {
          beanClass = Class.forName(TunnelServer.class.getPackage().getName() + "." + name + "Bean");
        } catch (ClassNotFoundException e) {
          if (!name.endsWith("DTOFactory")) {
            throw new RemoteException("the server stand-in has no bean for " + home);
          }
        }
        if (beanClass == null) {
          bean = new DTOFactoryBean(businessInterface);
        } else {
          try {
            bean = beanClass.getConstructor(new Class[] {Class.class}).newInstance(new Object[] {businessInterface});
          } catch (NoSuchMethodException e) {
            bean = beanClass.newInstance();
          }
        }
        beans.put(home, bean);
      }
      return bean;
    }
  }

  private static byte[] serialize(Object o) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(o);
    out.close();
    return bytes.toByteArray();
  }
}
