/*
 * Drives the ring-map mod through one scripted session with no real game around it. The
 * constructor plays the loader, startServer waits for the server's contour work, and login and
 * logout bracket a client session. openMap and frame then render over Xaero's world map, and the
 * result is read back from the recorded buffers and panels. The fields server, player and map stay
 * null until startServer, login and openMap set them, so those calls must come first: command and
 * frame need server, logout needs player, and frame needs map. main runs the steps in that order
 * and prints what each one produced.
 */
package example;

import com.melbezo.ringmap.RingMap;
import com.melbezo.ringmap.RingNetwork;
import com.melbezo.ringmap.RingServer;
import com.melbezo.ringmap.client.RingClient;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import xaero.map.WorldMap;
import xaero.map.element.MapElementRenderHandler;
import xaero.map.element.render.ElementRenderInfo;
import xaero.map.gui.GuiMap;

/**
 * Plays the host's part for the mod, as no game runs here: the loader (buses, mod construction, subscribers), a
 * server with a seed, a client that logs in, and Xaero's world map screen. Usage: GAME_DIR SEED X,Z [X,Z ...]
 */
public final class Host {
    /**
     * Built straight from its location; main builds the the_nether key the same way for its last
     * frame.
     */
    public static final ResourceKey<?> OVERWORLD = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    /**
     * The mod bus receives mod construction and payload registration, while the game bus carries
     * the subscriber classes and every runtime event posted below.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    public final IEventBus gameBus = BusBuilder.builder().build();
    /**
     * Filled once by the RegisterCommandsEvent in the constructor and reused by every command
     * call.
     */
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /**
     * A single handler is shared: tick installs it into WorldMap and frame renders through it, so
     * both see the same state.
     */
    public final MapElementRenderHandler mapHandler = new MapElementRenderHandler();
    public MinecraftServer server;
    public ServerPlayer player;
    public GuiMap map;

    /** The loader: constructs the mod on the mod bus, registers the @EventBusSubscriber classes on the game bus. */
    public Host(Path gameDir) {
        // Set before anything else runs, so the mod and its subscribers see this directory from
        // their first event.
        FMLPaths.gameDir = gameDir;
        // The mod's constructor attaches its listeners to modBus, so the payload event posted
        // below reaches them.
        new RingMap(modBus);
        modBus.start();
        modBus.post(new RegisterPayloadHandlersEvent());
        gameBus.register(RingServer.class);
        gameBus.register(RingClient.class);
        gameBus.start();
        // Posted after both subscriber classes are registered, so their command listeners add to
        // the dispatcher.
        gameBus.post(new RegisterCommandsEvent(commands));
    }

    /** Starts a server and runs its queued work until the contour worker has handed back its result. */
    public void startServer(long seed) throws InterruptedException {
        server = new MinecraftServer(seed);
        gameBus.post(new ServerStartedEvent(server));
        // A 120-second limit, in nanoseconds.
        long end = System.nanoTime() + 120_000_000_000L;
        while (!server.runTasks() && workerRunning() && System.nanoTime() < end) Thread.sleep(10);
    }

    /** The mod's contour worker has started a thread (none when the config could not be read). */
    private static boolean workerRunning() {
        // The worker is found by thread name among all live threads; under any other name
        // startServer stops after its first runTasks.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("steamsteel-ringmap-contours"));
    }

    /** The client connects (LoggingIn), then the server logs the player in. Returns the player. */
    public ServerPlayer login() {
        ServerPlayer joined = new ServerPlayer(server);
        // The connection is set before LoggingIn, so client listeners find the player they speak
        // for.
        Minecraft.getInstance().connection = new ClientPacketListener(joined);
        gameBus.post(new ClientPlayerNetworkEvent.LoggingIn());
        // The player joins the list before PlayerLoggedInEvent, so server listeners that look
        // through the players find it. Payloads sent to it collect in connection.received, which
        // main counts.
        server.getPlayerList().getPlayers().add(joined);
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return player = joined;
    }

    public void logout() {
        // Reverse of login: the client hears LoggingOut while its connection is still set, and the
        // player leaves the list before the server event.
        gameBus.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft.getInstance().connection = null;
        server.getPlayerList().getPlayers().remove(player);
        gameBus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** Runs a typed command line as a source of the given permission level; returns what it was told. */
    public List<String> command(String line, int level) {
        // A fresh source each call, so the returned list holds only this line's messages.
        CommandSourceStack source = new CommandSourceStack(server, level);
        try {
            commands.execute(line, source);
        } catch (CommandSyntaxException e) {
            // Syntax errors, such as an unknown word or a requirement the level fails, land in the
            // same list prefixed "error: ". A refused "ringmap resend" at level 0 therefore shows
            // as output, not as an exception.
            source.messages.add("error: " + e.getMessage());
        }
        return source.messages;
    }

    /** A client tick, with Xaero's render handler set up as the map does. */
    public void tick() {
        // Installed before the tick is posted, so tick listeners reading Xaero's static field get
        // this host's handler.
        WorldMap.mapElementRenderHandler = mapHandler;
        gameBus.post(new ClientTickEvent.Post());
    }

    /** Opens the world map screen, sized by the window's GUI scale; returns the buttons added to it. */
    public List<Button> openMap() {
        var window = Minecraft.getInstance().getWindow();
        // With the window at 1920x1080 and scale 2.0, this gives a 960x540 screen.
        map = new GuiMap((int) (window.getWidth() / window.getGuiScale()), (int) (window.getHeight() / window.getGuiScale()));
        gameBus.post(new ScreenEvent.Init.Post(map));
        // These are the widgets that listeners added during Init.Post; main takes the first as the
        // toggle.
        return map.children();
    }

    /**
     * The map's vertex output plus the screen's recorded text, once without and once with Shift.
     */
    public record Frame(MultiBufferSource.BufferSource buffers, GuiGraphics panel, GuiGraphics shiftPanel) {}

    /** One map frame centred on x,z: Xaero's render pass, the server's turn, then the screen's panel without and with Shift. */
    public Frame frame(ResourceKey<?> dimension, double x, double z, double scale) {
        // Fresh buffers per frame, so counts taken from them cover this frame only.
        var buffers = new MultiBufferSource.BufferSource();
        mapHandler.render(new ElementRenderInfo(dimension, x, z, scale, new Vec3(x, 0, z)), new GuiGraphics(), buffers);
        // Work the render pass queued on the server runs before the panels are drawn.
        server.runTasks();
        GuiGraphics[] panels = {new GuiGraphics(), new GuiGraphics()};
        for (int i = 0; i < 2; i++) {
            // i = 0 draws with Shift up and i = 1 with Shift held.
            Screen.shiftDown = i == 1;
            gameBus.post(new ScreenEvent.Render.Post(map, panels[i]));
        }
        // Reset so later frames and calls do not see Shift held.
        Screen.shiftDown = false;
        return new Frame(buffers, panels[0], panels[1]);
    }

    /** Quads drawn in each ring's colour, by ring number. */
    public static Map<Integer, Integer> quadsByRing(MultiBufferSource.BufferSource buffers) {
        Map<Integer, Integer> quads = new TreeMap<>();
        // Takes each fourth vertex as the start of a quad and counts it for each ring from 1 to 6
        // whose colour, with alpha forced to 0x99, equals the vertex colour; 0x00FF0000 matches as
        // 0x99FF0000. Rings with no quads stay absent, and rings sharing a colour count the same
        // quad.
        for (int v = 0; v < buffers.drawn.size(); v += 4)
            for (int ring = 1; ring <= 6; ring++)
                if ((RingClient.COLORS[ring - 1] & 0xFFFFFF | 0x99000000) == buffers.drawn.get(v).color) quads.merge(ring, 1, Integer::sum);
        return quads;
    }

    public static void main(String[] args) throws Exception {
        // Expects the game dir, the seed, then X,Z points; fewer than two arguments throws.
        Path gameDir = Path.of(args[0]);
        Host host = new Host(gameDir);
        List<String> payloads = new ArrayList<>();
        PayloadRegistrar.PAYLOADS.forEach((type, entry) -> payloads.add(type.id() + (entry.toClient() ? " (to client)" : " (to server)")));
        System.out.println("mod start: payloads registered: " + String.join(", ", payloads));

        System.out.println("server start: seed " + args[1] + ", config " + FMLPaths.CONFIGDIR.get());
        host.startServer(Long.parseLong(args[1]));
        ServerPlayer player = host.login();
        // Only RingNetwork.Part payloads count, and segments sums their lines; zero parts is
        // reported as no snapshot.
        long parts = player.connection.received.stream().filter(p -> p instanceof RingNetwork.Part).count();
        int segments = player.connection.received.stream().mapToInt(p -> p instanceof RingNetwork.Part part ? part.lines().size() : 0).sum();
        System.out.println(parts == 0 ? "login: the client has no snapshot (no contours were sent)"
            : "login: the client received " + parts + " parts, " + segments + " segments");

        // Runs the same command at op level 2 and at level 0 to show the permission requirement.
        System.out.println("/ringmap resend as op: " + host.command("ringmap resend", 2));
        System.out.println("/ringmap resend as level 0: " + host.command("ringmap resend", 0));

        host.tick();
        host.tick();
        // Throws if the map screen got no widgets.
        Button toggle = host.openMap().get(0);
        System.out.println("world map opened (" + host.map.width + "x" + host.map.height + "), button: " + toggle.getMessage());
        for (int i = 2; i < args.length; i++) {
            // A 300 ms pause before each hover after the first.
            if (i > 2) Thread.sleep(300);
            String[] at = args[i].split(",");
            Frame f = host.frame(OVERWORLD, Double.parseDouble(at[0]), Double.parseDouble(at[1]), 0.25D);
            System.out.println("hover " + args[i] + ": quads by ring " + quadsByRing(f.buffers()));
            System.out.println("  panel: " + String.join(" | ", f.panel().text));
            System.out.println("  with Shift: " + String.join(" | ", f.shiftPanel().text));
        }
        // Pressed twice, so the toggle goes one way and back. Each press prints the properties
        // file's first line starting with "visible", or "?" if there is none; readAllLines throws
        // if the file is missing.
        for (int press = 0; press < 2; press++) {
            toggle.onPress();
            Path preference = FMLPaths.CONFIGDIR.get().resolve("steamsteel-ringmap-client.properties");
            System.out.println("button pressed: " + toggle.getMessage() + "; " + preference.getFileName() + ": "
                + Files.readAllLines(preference).stream().filter(l -> l.startsWith("visible")).findFirst().orElse("?"));
            Frame f = host.frame(OVERWORLD, 0, 0, 0.25D);
            // Four vertices make a quad, so 400 vertices print as 100 quads.
            System.out.println("  next frame: " + f.buffers().drawn.size() / 4 + " quads, panel: " + String.join(" | ", f.panel().text));
        }
        Frame nether = host.frame(new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether")), 0, 0, 0.25D);
        System.out.println("frame in minecraft:the_nether: " + nether.buffers().drawn.size() / 4 + " quads");

        // The resend after stopping shows how the command answers once the server is going down.
        host.gameBus.post(new ServerStoppingEvent());
        System.out.println("server stopping; /ringmap resend as op: " + host.command("ringmap resend", 2));
        host.logout();
        System.out.println("client logged out");
    }
}
