package com.dralavan.obsindicator.obs;

import static com.dralavan.obsindicator.Harness.await;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.RecordState;

import org.junit.jupiter.api.Test;

import standin.ObsStandIn;

class ObsWebSocketClientTest {
    @Test
    void followsObsThroughItsStatesAndComesBackAfterItWasGone() throws Exception {
        int port = Harness.freePort();
        ObsWebSocketClient client = new ObsWebSocketClient("127.0.0.1", port);
        // OBS is not running yet: the client tries again until it is.
        client.start();
        Thread.sleep(1000);
        ObsStandIn obs = new ObsStandIn(port);
        // The state is set before the server listens, so no client is identified yet and the
        // client can only learn RECORDING from its status request after connecting.
        obs.command("start");
        obs.start();
        await(() -> client.currentRecordState() == RecordState.RECORDING);
        String[][] steps = {{"pause", "PAUSED"}, {"resume", "RECORDING"}, {"stop", "IDLE"}, {"start", "RECORDING"}};
        for (String[] step : steps) {
            obs.command(step[0]);
            await(() -> client.currentRecordState() == RecordState.valueOf(step[1]));
        }
        obs.stop();
        await(() -> client.currentRecordState() == RecordState.IDLE);
        ObsStandIn back = new ObsStandIn(port);
        // Likewise PAUSED must come from the new server's status reply, since no event reaches the
        // client before it connects.
        back.command("pause");
        back.start();
        await(() -> client.currentRecordState() == RecordState.PAUSED);
        back.stop();
    }
}
