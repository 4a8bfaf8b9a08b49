// Stand-in for the game that loads the mod: it starts the mod from fabric.mod.json as the Fabric loader
// does, then runs one command a line from standard input and prints what each frame draws.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.polyfrost.compose.node.CanvasNode;
import org.polyfrost.compose.render.RenderContext;
import org.polyfrost.oneconfig.api.config.v1.Config;
import org.polyfrost.oneconfig.api.config.v1.Node;
import org.polyfrost.oneconfig.api.hud.v1.Hud;
import org.polyfrost.oneconfig.api.hud.v1.HudManager;
import org.polyfrost.oneconfig.api.hud.v1.LegacyHud;

public final class GameStandIn {
    private GameStandIn() {
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                System.out.print(command(line));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        System.exit(0);
    }

    /** Creates each client entrypoint named in fabric.mod.json and initializes it. */
    public static void start() throws Exception {
        try (Reader reader = new InputStreamReader(GameStandIn.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                // Each entry is read as a plain class name and only the client list is run, unlike
                // the Fabric loader, which also accepts object entries with an adapter and runs
                // main entrypoints first.
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    /** Runs one command line and returns what it prints, a line each. */
    public static String command(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+", 4);
        List<Hud> huds = HudManager.INSTANCE.getActiveInstances();
        Hud hud = words.length > 1 && words[1].matches("\\d+") ? huds.get(Integer.parseInt(words[1])) : null;
        List<String> out = new ArrayList<>();
        switch (words[0]) {
            case "frame" -> {
                for (Hud each : huds) {
                    each.update();
                    if (each instanceof LegacyHud legacy) legacy.render(new GuiGraphicsExtractor(out, each.getX(), each.getY()));
                    for (Object child : each.getRuntime().getRoot().getChildren()) {
                        if (child instanceof CanvasNode canvas) canvas.draw(new RenderContext(out), each.getX(), each.getY());
                    }
                }
                for (HudElement element : HudElementRegistry.elements()) {
                    element.render(new GuiGraphicsExtractor(out, 0f, 0f), DeltaTracker.ZERO);
                }
            }
            case "editor" -> {
                HudManager.INSTANCE.setEditorOpen(words[1].equals("on"));
                for (int i = 0; HudManager.INSTANCE.isEditorOpen() && i < huds.size(); i++) {
                    StringBuilder listed = new StringBuilder(i + " " + huds.get(i).getTitle() + ":");
                    for (Map.Entry<String, Node> property : huds.get(i).serialize().map.entrySet()) {
                        if (property.getValue().getMetadata("hudInternal") == null) {
                            listed.append(' ').append(property.getKey()).append('=').append(property.getValue().get());
                        }
                    }
                    out.add(listed.toString());
                }
            }
            case "set" -> {
                hud.serialize().map.get(words[2]).set(words.length > 3 ? words[3] : "");
                if (hud.updatesWhenChanged(words[2])) hud.update();
            }
            case "drag" -> {
                hud.setPosition(Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                hud.onEditorDragEnd();
            }
            case "copy" -> HudManager.INSTANCE.add(hud.clone());
            case "delete" -> {
                if (hud.deletable()) huds.remove(hud);
            }
            case "page" -> {
                for (Config page : Config.PAGES) {
                    new Node(page, page.getClass().getField(words[1])).set(words.length > 2 ? words[2] : "");
                    page.save();
                }
            }
            case "reload" -> ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).reload(new ResourceManager() {});
            default -> out.add("unknown command: " + line);
        }
        return out.isEmpty() ? "" : String.join("\n", out) + "\n";
    }
}
