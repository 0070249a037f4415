/*
 * Checks the mod's three network payloads. Starting the mod must register Query for the server and
 * Answer and Part for the client. The Part and Answer codecs must give back equal records, and an
 * oversized part must be refused on reading.
 */
package com.melbezo.ringmap;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class RingNetworkTest {
    @Test
    void modStartRegistersTheThreePayloads() {
        // Building the Host starts the mod, which fills PayloadRegistrar.PAYLOADS.
        new Host(Path.of("example"));
        assertFalse(PayloadRegistrar.PAYLOADS.get(RingNetwork.Query.TYPE).toClient());
        assertTrue(PayloadRegistrar.PAYLOADS.get(RingNetwork.Answer.TYPE).toClient());
        assertTrue(PayloadRegistrar.PAYLOADS.get(RingNetwork.Part.TYPE).toClient());
    }

    @Test
    void partsAndAnswersSurviveTheirCodecsAndOversizedPartsAreRefused() {
        // One buffer is shared, so each decode must consume exactly what its encode wrote before
        // the next pair starts.
        RegistryFriendlyByteBuf b = new RegistryFriendlyByteBuf();
        var part = new RingNetwork.Part(UUID.randomUUID(), 1, 2, "{}", RingDataTest.line(6));
        RingNetwork.Part.CODEC.encode(b, part);
        assertEquals(part, RingNetwork.Part.CODEC.decode(b));
        // The negative fields show that signed values survive the codec.
        var answer = new RingNetwork.Answer(UUID.randomUUID(), -5, 7, 6, -1);
        RingNetwork.Answer.CODEC.encode(b, answer);
        assertEquals(answer, RingNetwork.Answer.CODEC.decode(b));
        // Writing 1025 segments succeeds; only reading them back is refused.
        RingNetwork.Part.write(b, new RingNetwork.Part(UUID.randomUUID(), 0, 1, "", Collections.nCopies(1025, RingDataTest.line(1).get(0))));
        assertThrows(IllegalArgumentException.class, () -> RingNetwork.Part.read(b));
    }
}
