// Stand-in for NeoForge's ClientTickEvent (NeoForge is not available here): only what Project Helix calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
