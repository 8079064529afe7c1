// Stand-in for the host that loads this mod (Fabric Loader starting Minecraft), written from this
// mod's needs: it reads fabric.mod.json, calls the mod's entrypoints and runs a small server.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * The host's part, kept short: the mod is started as the loader would start it, then one server
 * with one world and one joined player runs for a number of ticks, firing the events the mod
 * subscribed to; a stand-in client beside it runs the client entrypoint, its ticks and frames,
 * and opens the Mod Menu settings screen once.
 */
public final class StandInHost {

    private static boolean started, clientStarted;

    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = new class_3218();
    /** The joined player; a respawn of it puts the new player entity here. */
    public class_3222 player;

    private StandInHost() {
        server.addWorld(world);
        player = join();
    }

    /** Starts the mod once per JVM (as the loader does), then a fresh server with one joined player. */
    public static synchronized StandInHost start() {
        if (!started) {
            started = true;
            for (String name : entrypoints("main")) {
                ((ModInitializer) create(name)).onInitialize();
            }
        }
        return new StandInHost();
    }

    /** A new player in the world, joined to the server as a connection would join it. */
    public class_3222 join() {
        class_3222 p = enter();
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, null, server);
        return p;
    }

    /** A new player entity, in the world and on the server. */
    private class_3222 enter() {
        class_3222 p = new class_3222(null, world);
        p.field_13995 = server;
        world.method_8649(p);
        server.method_3760().method_14571().add(p);
        return p;
    }

    /** The player leaves: its connection closes (firing the disconnect event), then it leaves the server and world. */
    public void leave(class_3222 p) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.field_13987, server);
        server.method_3760().method_14571().remove(p);
        p.method_31472();
    }

    /**
     * The player respawns after death, as the server respawns one: a new player entity takes its place
     * in the world and on the server, the attachments marked to survive death pass to it, and the
     * after-respawn event fires.
     */
    public class_3222 respawn(class_3222 old) {
        server.method_3760().method_14571().remove(old);
        old.method_31472();
        class_3222 p = enter();
        old.fabric_getAttachments().forEach((type, value) -> {
            if (type.copyOnDeath()) p.fabric_getAttachments().put(type, value);
        });
        if (player == old) player = p;
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, p, false);
        return p;
    }

    /** The world unloads, as when the server stops: the unload event fires, then the server drops it. */
    public void unloadWorld() {
        ServerWorldEvents.UNLOAD.invoker().onWorldUnload(server, world);
        server.removeWorld(world);
    }

    /** Runs server ticks: each world ticks and hears its end-of-tick event, then the server's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tickWorld();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            server.runTasks();
        }
    }

    /**
     * Calls the client entrypoints once per JVM, then gives the stand-in client a fresh world and
     * local player.
     */
    public static synchronized class_310 startClient() {
        if (!clientStarted) {
            clientStarted = true;
            for (String name : entrypoints("client")) {
                ((ClientModInitializer) create(name)).onInitializeClient();
            }
        }
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        client.field_1687.method_8649(client.field_1724);
        return client;
    }

    /** Runs client ticks: start and end of each tick, then one frame's after-translucent pass. */
    public static void tickClient(int ticks) {
        class_310 client = class_310.method_1551();
        class_4184 camera = new class_4184();
        WorldRenderContext frame = new WorldRenderContext() {
            public org.joml.Matrix4f positionMatrix() { return new org.joml.Matrix4f(); }
            public class_4184 camera() { return camera; }
            public class_9779 tickCounter() { return ignoreFreeze -> 0f; }
        };
        for (int i = 0; i < ticks; i++) {
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            client.field_1687.tickWorld();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(frame);
        }
    }

    /** The settings screen the modmenu entrypoint's factory makes, opened on the client. */
    public static class_437 openConfigScreen() {
        ModMenuApi api = (ModMenuApi) create(entrypoints("modmenu").get(0));
        class_437 screen = api.getModConfigScreenFactory().create(null);
        class_310.method_1551().method_1507(screen);
        return screen;
    }

    /** The class names fabric.mod.json lists for an entrypoint. */
    static List<String> entrypoints(String key) {
        String json;
        try (InputStream in = StandInHost.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("no fabric.mod.json on the classpath");
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<String> out = new ArrayList<>();
        Matcher list = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (list.find()) {
            Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.group(1));
            while (name.find()) out.add(name.group(1));
        }
        return out;
    }

    static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + className, e);
        }
    }

    /** How many entries of the registry are in the namespace. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static long count(net.minecraft.class_2378 registry, String namespace) {
        long n = 0;
        for (Object value : (Iterable<Object>) registry) {
            if (registry.method_10221(value).method_12836().equals(namespace)) n++;
        }
        return n;
    }

    /** Starts the mod, ticks the server and prints what happened. */
    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        StandInHost host = start();
        host.tick(ticks);
        String ns = "kitchenparkour";
        System.out.println("[host] entrypoints main: " + entrypoints("main"));
        System.out.println("[host] registered: " + count(class_7923.field_41175, ns) + " blocks, "
                + count(class_7923.field_41178, ns) + " items, "
                + count(class_7923.field_41177, ns) + " entity types, "
                + count(class_7923.field_41181, ns) + " block entity types, "
                + count(class_7923.field_41172, ns) + " sounds, "
                + count(class_7923.field_41144, ns) + " features");
        System.out.println("[host] ran " + ticks + " ticks; world time " + host.world.method_8510());
        class_2487 saved = new class_2487();
        host.player.fabric_writeAttachmentsToNbt(saved);
        System.out.println("[host] player saved data: " + saved);
        startClient();
        tickClient(ticks);
        System.out.println("[host] entrypoints client: " + entrypoints("client") + "; ran " + ticks + " client ticks");
        class_437 screen = openConfigScreen();
        class_310.method_1551().method_1507(null);
        System.out.println("[host] modmenu: opened and closed " + screen.getClass().getSimpleName());
    }
}
