// Stand-in for OBS Studio's WebSocket server: the part of protocol 5 that the mod uses, on 127.0.0.1 at
// the port given (4455 by default). The words start, pause, resume and stop on standard input change the
// record state, as OBS's buttons do.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class ObsStandIn extends WebSocketServer {
    private static final Map<String, String> OUTPUT_STATES =
            Map.of("start", "STARTED", "pause", "PAUSED", "resume", "RESUMED", "stop", "STOPPED");
    private final Set<WebSocket> identified = ConcurrentHashMap.newKeySet();
    private volatile boolean active;
    private volatile boolean paused;

    public ObsStandIn(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static void main(String[] args) throws Exception {
        ObsStandIn obs = new ObsStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 4455);
        obs.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) obs.command(line.trim());
        }
        obs.stop();
    }

    /** Changes the record state and sends RecordStateChanged to each identified client. */
    public void command(String word) {
        String state = OUTPUT_STATES.get(word);
        if (state == null) {
            System.out.println("unknown command: " + word + " (start, pause, resume or stop)");
            return;
        }
        // The state jumps straight to the final one, unlike OBS, which also announces STARTING and
        // STOPPING states around a start or stop.
        active = !state.equals("STOPPED");
        paused = state.equals("PAUSED");
        String event = String.format("{\"op\":5,\"d\":{\"eventType\":\"RecordStateChanged\",\"eventIntent\":64,"
                + "\"eventData\":{\"outputActive\":%b,\"outputState\":\"OBS_WEBSOCKET_OUTPUT_%s\"}}}", active, state);
        // Every identified client gets the event whatever it subscribed to, unlike OBS, which
        // sends events only for the subscriptions given at Identify.
        identified.forEach(client -> client.send(event));
        System.out.println("recording " + state.toLowerCase());
    }

    @Override
    public void onStart() {
        System.out.println("OBS stand-in listening on ws://127.0.0.1:" + getPort());
    }

    @Override
    public void onOpen(WebSocket client, ClientHandshake handshake) {
        client.send("{\"op\":0,\"d\":{\"obsWebSocketVersion\":\"5.0.0\",\"rpcVersion\":1}}");
    }

    @Override
    public void onMessage(WebSocket client, String message) {
        JsonObject request = JsonParser.parseString(message).getAsJsonObject();
        JsonObject data = request.getAsJsonObject("d");
        int op = request.get("op").getAsInt();
        if (op == 1) {
            identified.add(client);
            client.send("{\"op\":2,\"d\":{\"negotiatedRpcVersion\":1}}");
        } else if (op == 6 && data.get("requestType").getAsString().equals("GetRecordStatus")) {
            client.send(String.format("{\"op\":7,\"d\":{\"requestType\":\"GetRecordStatus\",\"requestId\":%s,"
                    + "\"requestStatus\":{\"result\":true,\"code\":100},"
                    + "\"responseData\":{\"outputActive\":%b,\"outputPaused\":%b}}}", data.get("requestId"), active, paused));
        }
    }

    @Override
    public void onClose(WebSocket client, int code, String reason, boolean remote) {
        identified.remove(client);
    }

    @Override
    public void onError(WebSocket client, Exception error) {
        System.out.println("OBS stand-in error: " + error);
    }
}
