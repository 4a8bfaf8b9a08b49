/*
 * Keeps a live view of OBS's record state over its WebSocket protocol. start opens the socket with
 * this object as listener. On Hello (op 0) it sends Identify, subscribed to output events. On
 * Identified (op 2) it asks once for the record status. After that, the status reply (op 7) and
 * RecordStateChanged events (op 5) set the state. A close, an error or a failed connect resets the
 * state to IDLE and schedules start again after RETRY_SECONDS. The state is volatile because the
 * game thread reads it while the HttpClient's threads write it.
 */
package com.dralavan.obsindicator.obs;

import com.dralavan.obsindicator.RecordState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Follows OBS's record state through its WebSocket server (protocol 5, no authentication). */
public final class ObsWebSocketClient implements WebSocket.Listener {
    private static final Logger LOGGER = LoggerFactory.getLogger("obs_rec_indicator");
    private static final long RETRY_SECONDS = 5;
    /**
     * The eventSubscriptions mask sent with Identify; 64 is bit 6, the Outputs category in
     * protocol 5.
     */
    private static final int OUTPUTS_EVENTS = 64;
    private final URI uri;
    private final HttpClient http = HttpClient.newHttpClient();
    /**
     * Gathers a message's parts until the part marked last; only onText touches it.
     */
    private final StringBuilder pending = new StringBuilder();
    /**
     * The Identify send's future; the status request waits on it.
     */
    private CompletableFuture<WebSocket> identifying;
    private volatile RecordState state = RecordState.IDLE;

    public ObsWebSocketClient(String host, int port) {
        uri = URI.create("ws://" + host + ":" + port);
    }

    public void start() {
        // A refused or unreachable connect fails the build, and that path retries as well.
        http.newWebSocketBuilder().buildAsync(uri, this).whenComplete((socket, error) -> {
            if (error != null) lost("could not be made (" + error + ")");
        });
    }

    public RecordState currentRecordState() {
        return state;
    }

    @Override
    public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
        pending.append(data);
        if (last) {
            String message = pending.toString();
            // Cleared before handling, so the next message starts from an empty buffer.
            pending.setLength(0);
            handle(socket, JsonParser.parseString(message).getAsJsonObject());
        }
        // Asks for one more message; without this the socket delivers nothing further.
        socket.request(1);
        // Returning null lets the socket reuse the data at once.
        return null;
    }

    @Override
    public CompletionStage<?> onClose(WebSocket socket, int code, String reason) {
        lost("closed (" + code + ")");
        return null;
    }

    @Override
    public void onError(WebSocket socket, Throwable error) {
        lost("failed (" + error + ")");
    }

    private void lost(String why) {
        // Clearing the state first hides the indicator while OBS is unreachable.
        state = RecordState.IDLE;
        LOGGER.debug("OBS connection to {} {}; trying again in {} s", uri, why, RETRY_SECONDS);
        // The new try runs on a pool thread, never on the game thread.
        CompletableFuture.delayedExecutor(RETRY_SECONDS, TimeUnit.SECONDS).execute(this::start);
    }

    private void handle(WebSocket socket, JsonObject message) {
        JsonObject data = message.getAsJsonObject("d");
        switch (message.get("op").getAsInt()) {
            // Hello: reply with Identify at RPC version 1, and keep the send's future for the next
            // text.
            case 0 -> identifying = socket.sendText("{\"op\":1,\"d\":{\"rpcVersion\":1,\"eventSubscriptions\":" + OUTPUTS_EVENTS + "}}", true);
            case 2 -> {
                LOGGER.info("Connected to OBS at {}", uri);
                // A text may only be sent once the one before it is out.
                identifying.thenRun(() -> socket.sendText("{\"op\":6,\"d\":{\"requestType\":\"GetRecordStatus\",\"requestId\":\"record-status\"}}", true));
            }
            case 7 -> {
                JsonObject status = data.getAsJsonObject("responseData");
                // Only a GetRecordStatus reply that carries responseData is used; every other
                // response is ignored.
                if (status == null || !data.get("requestType").getAsString().equals("GetRecordStatus")) return;
                // If outputActive is false the state is IDLE, whatever outputPaused says; active
                // and paused gives PAUSED, and active and not paused gives RECORDING.
                state = !status.get("outputActive").getAsBoolean() ? RecordState.IDLE
                        : status.get("outputPaused").getAsBoolean() ? RecordState.PAUSED : RecordState.RECORDING;
            }
            case 5 -> {
                if (!data.get("eventType").getAsString().equals("RecordStateChanged")) return;
                // Starting and stopping are passing states; the state changes once they are done.
                switch (data.getAsJsonObject("eventData").get("outputState").getAsString()) {
                    case "OBS_WEBSOCKET_OUTPUT_STARTED", "OBS_WEBSOCKET_OUTPUT_RESUMED" -> state = RecordState.RECORDING;
                    case "OBS_WEBSOCKET_OUTPUT_PAUSED" -> state = RecordState.PAUSED;
                    case "OBS_WEBSOCKET_OUTPUT_STOPPED" -> state = RecordState.IDLE;
                    default -> { }
                }
            }
            // Any other opcode is ignored.
            default -> { }
        }
    }
}
