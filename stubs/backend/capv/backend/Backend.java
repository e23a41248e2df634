package capv.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Replaces the app's backend for tests and the start command. One port on 127.0.0.1 serves both:
 * each connection is routed by its first request, a WebSocket upgrade to the socket server
 * ({@link SocketApi}, /capv by token and /tryit by user name), anything else to the HTTP server
 * ({@link HttpApi}); both listen on internal ports. The app finds everything from the global
 * config at {@link #configUrl()}, whose um_url is {@code url() + "/common"}.
 */
public class Backend {

    private final int requestedPort;
    final Store store = new Store();
    private volatile boolean encryption;
    private volatile boolean scheduler;
    private ServerSocket front;
    private HttpServer http;
    private SocketApi sockets;
    private ExecutorService pool;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    /** @param port the public port; 0 takes a free one */
    public Backend(int port) {
        this.requestedPort = port;
    }

    /** Whether the global config says "capv.encryption" is "enabled" (off unless set). */
    public void setEncryption(boolean enabled) {
        encryption = enabled;
    }

    public boolean isEncryption() {
        return encryption;
    }

    /** Whether the global config says "capv.scheduler" is "true" (off unless set). */
    public void setScheduler(boolean enabled) {
        scheduler = enabled;
    }

    public boolean isScheduler() {
        return scheduler;
    }

    /**
     * Registers an account the way the app's register does. The full name is split at its first
     * space into first and last name.
     *
     * @return the login name (lower case + "_10048")
     */
    public String addUser(String name, String password, String fullName, String email) {
        String[] names = (fullName == null ? "" : fullName.trim()).split(" ", 2);
        JsonObject result;
        synchronized (store) {
            result = store.register(Store.obj("userName", name, "password", password, "firstName", names[0],
                    "lastName", names.length > 1 ? names[1] : "", "email", email, "registrationSource", "manual"));
        }
        if (!"success".equals(Store.str(result, "status"))) {
            throw new IllegalArgumentException(Store.str(result, "message"));
        }
        return Store.str(result, "userName");
    }

    /** The mails the backend sent (password resets, invites), each "To: ...\nSubject: ...\n\ntext". */
    public List<String> mails() {
        synchronized (store) {
            return new ArrayList<>(store.mails);
        }
    }

    public int getPort() {
        return front != null ? front.getLocalPort() : requestedPort;
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The um_url the global config hands out. */
    public String umUrl() {
        return url() + "/common";
    }

    /** Where the app fetches the global config ("configUrl" setting). */
    public String configUrl() {
        return url() + "/global/configuration/service/" + Store.CLIENT_ID + "/,/";
    }

    public synchronized void start() {
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            pool = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "capv-backend");
                thread.setDaemon(true);
                return thread;
            });
            http = HttpServer.create(new InetSocketAddress(local, 0), 0);
            http.createContext("/", new HttpApi(this));
            http.setExecutor(pool);
            http.start();
            int socketPort;
            try (ServerSocket probe = new ServerSocket(0, 1, local)) {
                socketPort = probe.getLocalPort();
            }
            sockets = new SocketApi(this, new InetSocketAddress(local, socketPort));
            sockets.start();
            awaitListening(socketPort);
            front = new ServerSocket();
            front.setReuseAddress(true);
            front.bind(new InetSocketAddress(local, requestedPort), 50);
            pool.execute(() -> accept(http.getAddress().getPort(), socketPort));
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void stop() {
        try {
            if (front != null) {
                front.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket socket : open) {
            close(socket);
        }
        if (sockets != null) {
            try {
                // Java-WebSocket 1.3.0's stop() closes the connections while it holds their set, which
                // deadlocks with a selector thread closing one of them: close them first.
                for (WebSocket socket : connectionsOf(sockets)) {
                    socket.close(CloseFrame.GOING_AWAY);
                }
                for (int i = 0; i < 50 && !sockets.connections().isEmpty(); i++) {
                    Thread.sleep(20);
                }
                sockets.stop(1000);
            } catch (IOException | InterruptedException e) {
                // closing anyway
            }
        }
        if (http != null) {
            http.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    private static List<WebSocket> connectionsOf(SocketApi sockets) {
        while (true) {
            try {
                return new ArrayList<>(sockets.connections());
            } catch (ConcurrentModificationException e) {
                // the selector thread changed the set: copy it again
            }
        }
    }

    SocketApi sockets() {
        return sockets;
    }

    /** Closes every open socket from the server's side, as a dropped line or a server restart would. */
    public void dropSockets() {
        for (WebSocket socket : connectionsOf(sockets)) {
            socket.close(CloseFrame.GOING_AWAY);
        }
    }

    public static void main(String[] args) {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1 && args[1].equals("--encryption")) {
            backend.setEncryption(true);
        }
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("CapV backend on " + backend.url() + ", global config at " + backend.configUrl());
    }

    // ---- the public port: route each connection by its first request ----

    private void accept(int httpPort, int socketPort) {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                open.add(client);
                pool.execute(() -> route(client, httpPort, socketPort));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket client, int httpPort, int socketPort) {
        Socket target = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            int last = 0;
            while (last != 0x0D0A0D0A && head.size() < 65536 && (b = in.read()) != -1) {
                head.write(b);
                last = last << 8 | b;
            }
            boolean upgrade = head.toString(StandardCharsets.ISO_8859_1).toLowerCase()
                    .matches("(?s).*\r\nupgrade:\\s*websocket.*");
            target = new Socket("127.0.0.1", upgrade ? socketPort : httpPort);
            open.add(target);
            target.getOutputStream().write(head.toByteArray());
            Socket server = target;
            AtomicInteger done = new AtomicInteger();
            Runnable finished = () -> {
                if (done.incrementAndGet() == 2) {
                    close(client);
                    close(server);
                }
            };
            pool.execute(() -> {
                pipe(server, client);
                finished.run();
            });
            pipe(client, server);
            finished.run();
        } catch (IOException e) {
            close(client);
            if (target != null) {
                close(target);
            }
        }
    }

    /** Copies one direction until its end, then half-closes; a failure closes both sides. */
    private void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private void close(Socket socket) {
        open.remove(socket);
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void awaitListening(int port) throws IOException {
        for (int i = 0; i < 200; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new IOException("socket server did not start on port " + port);
    }
}
