// Stand-in for the backend's call signalling (a WebSocket server on 127.0.0.1; JSON text frames):
// {"type":"join","name":..} → {"type":"joined","id":<a number>}; {"type":"offer"|"answer","to":id,..} goes to that id with "from" added;
// a closed socket leaves.
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class SignalingServer extends WebSocketServer {

    private final Map<String, WebSocket> peers = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private SignalingServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static SignalingServer start(int port) throws Exception {
        SignalingServer server = new SignalingServer(port);
        server.start();
        server.started.await();
        if (server.failure != null) {
            throw server.failure;
        }
        return server;
    }

    public void stop() {
        try {
            super.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String id = conn.getAttachment();
        if (id != null) {
            peers.remove(id);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            if ("join".equals(type)) {
                String id = String.valueOf(nextId.getAndIncrement());
                conn.setAttachment(id);
                peers.put(id, conn);
                conn.send(new JSONObject().put("type", "joined").put("id", Integer.parseInt(id)).toString());
            } else if ("offer".equals(type) || "answer".equals(type)) {
                WebSocket to = peers.get(json.optString("to"));
                if (to != null && to.isOpen()) {
                    to.send(json.put("from", (String) conn.getAttachment()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
