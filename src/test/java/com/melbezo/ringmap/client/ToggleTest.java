/*
 * Presses the map's Ring Map button to turn the overlay off, then checks the label, the empty
 * panel and the saved properties file. It then makes the client act as a fresh one, showing that
 * the saved choice is read on the next tick.
 */
package com.melbezo.ringmap.client;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.gui.components.Button;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Ring Map button, as the example host joins it. */
class ToggleTest {
    @TempDir Path game;

    @Test
    void buttonSwitchesTheDisplayAndSavesTheChoiceForTheNextClient() throws Exception {
        Host host = OverlayTest.openMap(game);
        // The button is the map screen's first widget.
        Button button = host.map.children().get(0);
        assertEquals("Ring Map: ON", button.getMessage().getString());
        button.onPress();
        assertEquals("Ring Map: OFF", button.getMessage().getString());
        // With the overlay off, hovering writes no panel text.
        assertTrue(host.frame(Host.OVERWORLD, 0, 0, 0.25).panel().text.isEmpty());
        assertTrue(Files.readAllLines(game.resolve("config/steamsteel-ringmap-client.properties")).contains("visible=false"));
        // Resets the private static flag by reflection, so the next tick initialises again as a
        // new client would.
        var initialized = RingClient.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // Set to true first, so a false afterwards can only come from the saved file.
        RingClient.enabled = true;
        host.gameBus.post(new ClientTickEvent.Post());
        assertFalse(RingClient.enabled, "a fresh client reads the saved choice");
        // Pressing again switches the overlay back on.
        button.onPress();
        assertEquals("Ring Map: ON", button.getMessage().getString());
    }
}
