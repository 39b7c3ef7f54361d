/*
 * Runs a small blocking HTTP server on a port read from MMKV, routing every request path to one
 * FileHandler. start() sets running and hands run() to the shared thread pool. run() binds a
 * ServerSocket and accepts connections in a loop, passing each socket to a ConnectionHandler task
 * on the same pool. Each task binds an Apache HttpCore connection, lets the shared HttpService
 * answer one request, then shuts the connection down. stop() clears running and closes the socket
 * to break the blocked accept.
 */
package app.http.handler;

import app.common.util.MmkvStore;
import app.common.util.ThreadPools;

import android.content.Context;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpFileServer implements Runnable {
    public static final String WILDCARD = "*";
    public boolean running = false;
    public ServerSocket serverSocket;
    public Context context = null;
    public int port = 0;
    public BasicHttpProcessor httpProcessor = null;
    public BasicHttpContext httpContext = null;
    public HttpService httpService = null;
    public HttpRequestHandlerRegistry handlerRegistry = null;

    public HttpFileServer(Context context) {
        super();
        setContext(context);
        // The port is stored as text under prefServerPort, with "8080" as the default; a
        // non-numeric value makes parseInt throw NumberFormatException out of the constructor.
        String prefPort = MmkvStore.getStringOrDefault("prefServerPort", "8080");
        port = Integer.parseInt(prefPort);
        httpProcessor = new BasicHttpProcessor();
        httpContext = new BasicHttpContext();
        // These response interceptors add the Date, Server, Content-Length or Transfer-Encoding,
        // and Connection headers before each response is sent.
        httpProcessor.addInterceptor(new ResponseDate());
        httpProcessor.addInterceptor(new ResponseServer());
        httpProcessor.addInterceptor(new ResponseContent());
        httpProcessor.addInterceptor(new ResponseConnControl());
        httpService = new HttpService(httpProcessor, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
        handlerRegistry = new HttpRequestHandlerRegistry();
        // The "*" pattern matches every request URI, and FileHandler is given the same port the
        // server binds.
        handlerRegistry.register(WILDCARD, new FileHandler(context, port));
        httpService.setHandlerResolver(handlerRegistry);
    }

    public void executeTask(Runnable r, boolean useUIThread) {
        ThreadPools.getThreadPool().execute(r);
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Sets the flag before submitting so run() enters its accept loop; the socket itself is opened
     * on the pool thread, not here.
     */
    public synchronized void start() {
        running = true;
        executeTask(this, false);
    }

    /**
     * Closing the socket makes a blocked accept throw, which run() catches; it then sees running
     * as false and leaves the loop. If stop comes before run() has created the socket, nothing is
     * closed here, but run() then skips the loop and closes its new socket.
     */
    public synchronized void stop() throws IOException {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            // A bind failure, for example a port already in use, lands in the outer catch and ends
            // the thread without resetting running.
            serverSocket = new ServerSocket(port);
            serverSocket.setReuseAddress(true);
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    executeTask(new ConnectionHandler(socket), false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class ConnectionHandler implements Runnable {
        public DefaultHttpServerConnection conn;
        public Socket socket;

        public ConnectionHandler(Socket socket) {
            super();
            this.socket = socket;
            this.conn = new DefaultHttpServerConnection();
        }

        @Override
        public void run() {
            // A freshly constructed connection is not open, so binding happens here; bind errors
            // are only printed.
            if (!conn.isOpen()) {
                try {
                    conn.bind(socket, new BasicHttpParams());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The child BasicHttpContext keeps attributes set during this request out of the
                // shared context while still reading through to it.
                HttpFileServer.getHttpService(HttpFileServer.this)
                        .handleRequest(conn, new BasicHttpContext(HttpFileServer.getHttpContext(HttpFileServer.this)));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
            try {
                // Runs after a single request even when the reuse strategy would keep the
                // connection alive, and closes the underlying socket.
                conn.shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every connection task reads the same HttpService and BasicHttpContext through these
     * accessors, and wraps the context in its own.
     */
    public static HttpService getHttpService(HttpFileServer instance) {
        return instance.httpService;
    }

    public static BasicHttpContext getHttpContext(HttpFileServer instance) {
        return instance.httpContext;
    }

}
