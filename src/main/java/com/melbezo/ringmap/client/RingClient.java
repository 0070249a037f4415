/*
 * Client side of the ring map. Server parts are reassembled into a snapshot, and a RingRenderer is
 * attached to the world map's element handler. The map screen gets a visibility toggle saved to a
 * properties file. Hovered blocks are sent as throttled queries, and a tooltip panel is drawn from
 * the answer matching the hovered block. State lives in package-visible static fields shared with
 * the renderer; `init` installs the network callbacks lazily, and any change of connection wipes
 * all state.
 */
package com.melbezo.ringmap.client;

import com.mojang.logging.LogUtils;
import com.melbezo.ringmap.RingData;
import com.melbezo.ringmap.RingMap;
import com.melbezo.ringmap.RingNetwork;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import xaero.map.WorldMap;
import xaero.map.element.MapElementRenderHandler;
import xaero.map.gui.GuiMap;

@EventBusSubscriber(modid = RingMap.ID, value = Dist.CLIENT)
public final class RingClient {

    /**
     * Assembled geometry; null until every part of a snapshot has arrived.
     */
    static RingData.Snapshot snapshot;

    /**
     * Latest validated server answer; `render` only uses it when its coordinates equal the current
     * hover block.
     */
    static RingNetwork.Answer answer;

    static boolean enabled = true;

    /**
     * Floored block coordinates under the cursor, set by `hover`.
     */
    static int hoverX;
    static int hoverZ;

    /**
     * Time of the last `hover` call; `render` hides the panel once it is over 150 ms old.
     */
    static long frameTime;

    private static long queryTime;

    /**
     * `Integer.MIN_VALUE` is a sentinel that forces the next hover to send a query.
     */
    private static int lastX = Integer.MIN_VALUE;

    private static int lastZ = Integer.MIN_VALUE;

    private static final RingData.Assembly assembly = new RingData.Assembly();

    /**
     * Compared by identity so the renderer is added again only when the map replaces its handler.
     */
    private static MapElementRenderHandler installed;

    private static boolean initialized;

    /**
     * Connection seen last tick; an identity change triggers `clear`.
     */
    private static Object connection;

    /**
     * ARGB colors indexed by ring minus one.
     */
    public static final int[] COLORS = {
        0xFF79C995, 0xFFE6CB72, 0xFF71BBDD, 0xFFCB94DD, 0xFFE39D6D, 0xFFE06F78
    };

    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI"};

    private static void init() {
        // Guard so the network callbacks and preference load run only once.
        if (initialized) return;
        initialized = true;
        RingNetwork.parts = part -> {
            try {
                RingData.Snapshot completed = assembly.accept(part.id(), part.index(), part.count(),
                    part.header(), part.lines());
                // A non-null result is a finished snapshot; resetting the answer and the query
                // sentinels makes the next hover query it fresh.
                if (completed != null) {
                    snapshot = completed;
                    answer = null;
                    lastX = lastZ = Integer.MIN_VALUE;
                    queryTime = 0L;
                }
            } catch (RuntimeException e) {
                // Any rejected part discards the partial assembly and the current snapshot.
                assembly.clear();
                snapshot = null;
                answer = null;
                LogUtils.getLogger().warn("Rejected incomplete/invalid Ring Map geometry", e);
            }
        };
        RingNetwork.answers = received -> {
            // Accepted only for the current snapshot and in-range values, since `render` indexes
            // `COLORS` and `ROMAN` with ring minus one.
            if (snapshot != null && snapshot.id().equals(received.id())
                && received.ring() >= 1 && received.ring() <= 6
                && received.climate() >= -1 && received.climate() <= 1)
                answer = received;
        };
        try {
            Properties p = new Properties();
            // A missing file is ignored and leaves `enabled` true; a value other than "true" in
            // any letter case reads as false.
            try (var r = Files.newBufferedReader(preference())) { p.load(r); }
            enabled = Boolean.parseBoolean(p.getProperty("visible", "true"));
        } catch (IOException ignored) {}
    }

    private static Path preference() {
        return FMLPaths.CONFIGDIR.get().resolve("steamsteel-ringmap-client.properties");
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        init();
        var current = Minecraft.getInstance().getConnection();
        if (current != connection) {
            clear();
            connection = current;
        }
        // The handler stays null until the map has initialized.
        if (WorldMap.mapElementRenderHandler != null && installed != WorldMap.mapElementRenderHandler) {
            installed = WorldMap.mapElementRenderHandler;
            installed.add(new RingRenderer());
        }
    }

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn event) {
        init();
        clear();
        connection = Minecraft.getInstance().getConnection();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
        connection = null;
    }

    private static void clear() {
        snapshot = null;
        answer = null;
        assembly.clear();
        frameTime = queryTime = 0L;
        lastX = lastZ = Integer.MIN_VALUE;
    }

    @SubscribeEvent
    public static void screenInit(ScreenEvent.Init.Post event) {
        init();
        if (!(event.getScreen() instanceof GuiMap map)) return;
        // Toggles and saves immediately; a failed write is only logged and the in-memory toggle
        // stays.
        event.addListener(Button.builder(buttonText(), b -> {
            enabled = !enabled;
            b.setMessage(buttonText());
            try { Files.writeString(preference(), "# Ring Map local display preference\nvisible=" + enabled + "\n"); }
            catch (IOException e) { LogUtils.getLogger().warn("Could not save Ring Map preference", e); }
        }).bounds(8, 8, 112, 20).build());
    }

    private static Component buttonText() {
        return Component.translatable("ringmap.toggle", Component.translatable(enabled ? "options.on" : "options.off"));
    }

    static boolean active() {
        // The panel and overlay also hide while the map UI is hidden.
        return enabled && snapshot != null && !GuiMap.hiddenUI;
    }

    static void hover(double x, double z) {
        // Rejects NaN, infinite and out-of-int coordinates before casting; below this point
        // `snapshot` is dereferenced, so a snapshot must be held.
        if (!Double.isFinite(x + z) || x < Integer.MIN_VALUE || x > Integer.MAX_VALUE
            || z < Integer.MIN_VALUE || z > Integer.MAX_VALUE) return;
        hoverX = (int) Math.floor(x);
        hoverZ = (int) Math.floor(z);
        frameTime = System.nanoTime();
        // Outside the bounds the answer is cleared and no query is sent, mirroring the server's
        // bounds check.
        if (!snapshot.meta().bounds().contains(hoverX, hoverZ)) { answer = null; return; }
        var c = Minecraft.getInstance().getConnection();
        long now = System.nanoTime();
        // Ask the server at most every 250 ms and only when the hovered block changed
        if (c != null && c.hasChannel(RingNetwork.Query.TYPE)
            && now - queryTime >= 250_000_000L && (lastX != hoverX || lastZ != hoverZ)) {
            queryTime = now; lastX = hoverX; lastZ = hoverZ;
            PacketDistributor.sendToServer(new RingNetwork.Query(snapshot.id(), hoverX, hoverZ));
        }
    }

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post event) {
        // Draws only while hover has been reported in the last 150 ms.
        if (!(event.getScreen() instanceof GuiMap) || !active()
            || System.nanoTime() - frameTime > 150_000_000L) return;
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics g = event.getGuiGraphics();
        // The panel width is capped at 280 with a 16 px margin, and there is no panel below 110; a
        // 120 px screen gives 104 and returns.
        int width = Math.min(280, event.getScreen().width - 16);
        if (width < 110) return;
        List<Component> lines = new ArrayList<>();
        int color = 0xFFE8E4D9;
        // A missing or stale answer shows only the hint line.
        if (answer == null || answer.x() != hoverX || answer.z() != hoverZ) {
            lines.add(Component.translatable("ringmap.hold_shift"));
        } else {
            color = COLORS[answer.ring() - 1];
            lines.add(Component.translatable("ringmap.ring", ROMAN[answer.ring() - 1]));
            if (Screen.hasShiftDown()) {
                RingData.Info info = snapshot.meta().rings().get(answer.ring() - 1);
                if (info.added().isEmpty()) lines.add(Component.translatable("ringmap.no_new_ores"));
                else {
                    lines.add(Component.translatable("ringmap.new_ores"));
                    for (RingData.Ore ore : info.added()) {
                        // An ore missing either Y bound uses the native-height line.
                        lines.add(ore.minY() == null || ore.maxY() == null
                            ? Component.translatable("ringmap.ore_native", Component.translatable("ringmap.ore." + ore.id()))
                            : Component.translatable("ringmap.ore_line", Component.translatable("ringmap.ore." + ore.id()), ore.minY(), ore.maxY()));
                    }
                }
                lines.add(Component.translatable("ringmap.structures", info.structures()));
                lines.add(Component.translatable("ringmap.rooms", Component.translatable(info.monsterRooms() ? "options.on" : "options.off")));
                lines.add(Component.translatable("ringmap.climate." + (answer.climate() < 0 ? "cold" : answer.climate() > 0 ? "warm" : "blend")));
                lines.add(Component.translatable("ringmap.rule_note"));
            } else lines.add(Component.translatable("ringmap.hold_shift"));
        }
        var wrapped = new ArrayList<FormattedCharSequence>();
        for (Component line : lines) wrapped.addAll(mc.font.split(line, width - 16));
        // At least one line fits; a 240 px tall screen allows (240-82)/10 = 15, and extra wrapped
        // lines are dropped.
        int maxLines = Math.max(1, (event.getScreen().height - 82) / 10);
        if (wrapped.size() > maxLines) wrapped.subList(maxLines, wrapped.size()).clear();
        // 10 px per line plus 12 padding, starting at y 34 just below the toggle button; a 2 px
        // bar on the left shows the ring color.
        int height = wrapped.size() * 10 + 12;
        g.fill(8, 34, 8 + width, 34 + height, 0xC51A1C1C);
        g.fill(8, 34, 10, 34 + height, color);
        int y = 40;
        for (var line : wrapped) { g.drawString(mc.font, line, 16, y, 0xFFE8E4D9, false); y += 10; }
    }

    private RingClient() {}
}
