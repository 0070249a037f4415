/*
 * Builds ring contour geometry once the server starts and serves it to clients, with per-point
 * ring lookups. Four config files are read and parsed into ring metadata and world bounds. Contour
 * segments are then built on a single daemon worker thread by sampling RingAccess distances. A
 * finished snapshot is published on the server thread only if `epoch` still equals the generation
 * that started the build. It is then sent in chunked parts to each player that has the channel,
 * and login and `/ringmap resend` reuse it. `query` answers tier and climate for one point,
 * throttled per player.
 */
package com.melbezo.ringmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.melbezo.radial.RingAccess;

import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = RingMap.ID)
public final class RingServer {

    /**
     * Latest published snapshot; null until a build completes or after a stop or restart, and
     * login, resend and query all return early on null.
     */
    private static volatile RingData.Snapshot ready;

    /**
     * Generation counter bumped by every start and stop; the worker's cancel check and the publish
     * task both compare against it, so any older build is dropped.
     */
    private static volatile long epoch;

    /**
     * Replaced on each start; `shutdownNow` interrupts a build still running for the previous
     * generation.
     */
    private static ExecutorService worker;

    /**
     * Last accepted query time per player in `nanoTime` units, used for throttling; cleared on
     * start and stop, and per player on logout.
     */
    private static final Map<UUID, Long> queryTimes = new HashMap<>();

    /**
     * Width of the hemisphere transition band read from config; points within half of it of the
     * dividing line get climate 0.
     */
    private static double climateBlend = 2400.0D;

    /**
     * When false, every answer carries climate 0.
     */
    private static boolean hemispheres = true;

    @SubscribeEvent
    public static void started(ServerStartedEvent event) {
        start(event.getServer());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppingEvent event) {
        // Bumping first makes an in-flight build's cancel check and its queued publish both fail.
        epoch++;
        ready = null;
        queryTimes.clear();
        if (worker != null) worker.shutdownNow();
        worker = null;
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Players who join before the build finishes receive contours from the publish loop
        // instead.
        if (event.getEntity() instanceof ServerPlayer p && ready != null) send(p, ready);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        queryTimes.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("ringmap")
            .requires(s -> s.hasPermission(2))
            .then(Commands.literal("resend").executes(c -> {
                RingData.Snapshot data = ready;
                if (data == null) {
                    c.getSource().sendFailure(Component
                        .literal("Ring Map: contours are not ready."));
                    return 0;
                }
                for (ServerPlayer player : c.getSource().getServer().getPlayerList().getPlayers())
                    send(player, data);
                c.getSource().sendSuccess(() -> Component
                    .literal("Ring Map: current contours sent."), false);
                return 1;
            })));
    }

    public static void start(MinecraftServer server) {
        // The captured generation lets the worker and the publish task detect that a newer start
        // or a stop has happened since.
        long generation = ++epoch;
        ready = null;
        queryTimes.clear();
        if (worker != null) worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "steamsteel-ringmap-contours");
            t.setDaemon(true);
            return t;
        });
        // Any read or parse failure here leaves `ready` null with no task submitted, and is only
        // logged.
        try {
            var config = FMLPaths.CONFIGDIR.get();
            String radial = Files.readString(config.resolve("steamsteelradial-common.toml"));
            String ores = Files.readString(config.resolve("steamsteel-ore-rings.json"));
            String dungeons = Files.readString(config.resolve("steamsteel-dungeon-rings.json"));
            String border = Files.readString(config.resolve("worldborder.json5"));
            // Hash of the raw files taken before building, compared again afterwards.
            String fingerprint = fingerprint();
            RingData.Meta meta = metadata(radial, ores, dungeons, border);
            double[] levels = new double[5];
            // Five boundary levels separate the six rings.
            for (int i = 0; i < 5; i++) levels[i] = RingAccess.boundary(i + 1);
            long seed = server.overworld().getSeed();
            // These two fields are set before the build runs, so `query` uses them even while
            // contours are still pending.
            climateBlend = value(radial, "hemisphere_transition_width");
            // Only an exact `north_south_enabled = true` line enables hemispheres; an absent key
            // or any other value disables them.
            hemispheres = Pattern.compile("(?m)^north_south_enabled\\s*=\\s*true\\s*$")
                .matcher(radial).find();
            worker.submit(() -> {
                try {
                    long start = System.nanoTime();
                    List<Contours.Segment> lines = Contours.build(
                        (x,z) -> RingAccess.distance(x,z,seed),
                        meta.bounds(), levels, () -> epoch != generation);
                    // If any of the four files changed during the build, the snapshot is discarded
                    // and the failure is logged.
                    if (!fingerprint.equals(fingerprint()))
                        throw new IllegalStateException(
                            "Configuration changed during contour build; restart after native ring configuration is applied");
                    RingData.Snapshot snapshot = new RingData.Snapshot(UUID.randomUUID(), meta, lines);
                    server.execute(() -> {
                        // Re-checked on the server thread because a stop or restart may land
                        // between the end of the build and this task running.
                        if (epoch != generation) return;
                        ready = snapshot;
                        for (ServerPlayer p : server.getPlayerList().getPlayers())
                            send(p, snapshot);
                        LogUtils.getLogger().info("STEAMSTEEL_RING_MAP_READY: {} segments, {} ms, no seed sent",
                            lines.size(), (System.nanoTime() - start) / 1_000_000L);
                    });
                } catch (CancellationException ignored) {
                } catch (Exception e) {
                    LogUtils.getLogger().error("Ring Map contours unavailable", e);
                }
            });
        } catch (Exception e) {
            LogUtils.getLogger().error("Ring Map configuration unavailable; no overlay enabled", e);
        }
    }

    /**
     * SHA-256 over the four files fed in a fixed order, returned as a hex string.
     */
    static String fingerprint() throws Exception {
        var digest = MessageDigest.getInstance("SHA-256");
        for (String n : List.of("steamsteelradial-common.toml","steamsteel-ore-rings.json","steamsteel-dungeon-rings.json","worldborder.json5"))
            digest.update(Files.readAllBytes(FMLPaths.CONFIGDIR.get().resolve(n)));
        return HexFormat.of().formatHex(digest.digest());
    }

    public static RingData.Meta metadata(String radial, String ores, String dungeons, String border) {
        // Removes everything from `//` to line end so the JSON5 file parses as plain JSON.
        var world = JsonParser.parseString(border.replaceAll("(?m)//[^\\r\\n]*", "")).getAsJsonObject();
        // A disabled custom border throws, and a missing key throws as well, which aborts `start`.
        if (!world.get("enableCustomOverworldBorder").getAsBoolean())
            throw new IllegalArgumentException("Custom Overworld bounds required");
        Contours.Bounds bounds = new Contours.Bounds(
            world.get("overworldBorderNegativeX").getAsDouble(),
            world.get("overworldBorderNegativeZ").getAsDouble(),
            world.get("overworldBorderPositiveX").getAsDouble(),
            world.get("overworldBorderPositiveZ").getAsDouble());
        JsonArray rules = JsonParser.parseString(ores).getAsJsonObject().getAsJsonArray("rules");
        JsonObject dungeon = JsonParser.parseString(dungeons).getAsJsonObject();
        List<RingData.Info> info = new ArrayList<>();
        // For each ring 1 to 6, lists only ores whose `minRing` equals that ring, so ores are not
        // carried into later rings. It also counts distinct structure ids across groups listing
        // the ring; an id shared by two such groups counts once through the set.
        for (int ring = 1; ring <= 6; ring++) {
            List<RingData.Ore> added = new ArrayList<>();
            Set<String> structures = new HashSet<>();
            for (JsonElement e : rules) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("minRing").getAsInt() == ring)
                    added.add(new RingData.Ore(r.get("id").getAsString(), nullableInt(r.get("minY")), nullableInt(r.get("maxY"))));
            }
            for (JsonElement e : dungeon.getAsJsonArray("groups")) {
                JsonObject group = e.getAsJsonObject();
                if (has(group.getAsJsonArray("rings"), ring))
                    for (JsonElement id : group.getAsJsonArray("ids")) structures.add(id.getAsString());
            }
            info.add(new RingData.Info(added, structures.size(), has(dungeon.getAsJsonArray("monster_room_rings"), ring)));
        }
        return new RingData.Meta(bounds, info);
    }

    private static boolean has(JsonArray a, int n) {
        for (JsonElement e : a) if (e.getAsInt() == n) return true;
        return false;
    }

    /**
     * A missing or JSON-null bound becomes null, which the client shows as a native-height ore.
     */
    private static Integer nullableInt(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    /**
     * Matches a whole line of key, `=` and a bare number; quoted values or trailing comments fail
     * to match and throw "Missing".
     */
    private static double value(String text, String key) {
        Matcher m = Pattern.compile("(?m)^" + Pattern.quote(key)
            + "\\s*=\\s*([-+0-9.eE]+)\\s*$").matcher(text);
        if (!m.find()) throw new IllegalArgumentException("Missing " + key);
        return Double.parseDouble(m.group(1));
    }

    private static void send(ServerPlayer player, RingData.Snapshot data) {
        // Players without the mod's channel get nothing.
        if (!player.connection.hasChannel(RingNetwork.Part.TYPE)) return;
        // Segments go out in parts of 1024; only the first part carries the metadata
        int count = Math.max(1, (data.segments().size() + 1023) / 1024);
        for (int i = 0; i < count; i++)
            PacketDistributor.sendToPlayer(player, new RingNetwork.Part(data.id(), i, count,
                i == 0 ? RingData.JSON.toJson(data.meta()) : "",
                data.segments().subList(i * 1024, Math.min(data.segments().size(), (i + 1) * 1024))));
    }

    public static void query(ServerPlayer player, RingNetwork.Query q) {
        RingData.Snapshot data = ready;
        // Silently drops queries made before contours exist, queries for an older snapshot id, and
        // points outside the bounds.
        if (data == null || !data.id().equals(q.id()) || !data.meta().bounds().contains(q.x(), q.z())) return;
        long now = System.nanoTime();
        // Defaulting to `Long.MIN_VALUE / 2` keeps `now - last` large and positive for a first
        // query, where `Long.MIN_VALUE` would overflow.
        long last = queryTimes.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2);
        // Requires 200 ms between accepted queries; a rejected query does not reset the timer.
        if (now - last < 200_000_000L) return;
        queryTimes.put(player.getUUID(), now);
        long seed = player.server.overworld().getSeed();
        int tier = RingAccess.tierAt(q.x(), q.z(), seed);
        double side = RingAccess.hemisphereDistance(q.x(), q.z(), seed);
        // Climate is 0 when hemispheres are off, at tier 1, or within half the blend width;
        // otherwise it is the sign of `side`. With a blend of 2400, a side of -1500 exceeds 1200
        // and gives -1.
        int climate = !hemispheres || tier == 1 || Math.abs(side) <= climateBlend / 2.0D ? 0 : side < 0 ? -1 : 1;
        PacketDistributor.sendToPlayer(player,
            new RingNetwork.Answer(data.id(), q.x(), q.z(), tier, climate));
    }

    private RingServer() {
    }
}
