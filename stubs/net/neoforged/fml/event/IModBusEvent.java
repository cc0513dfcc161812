// Stand-in for NeoForge's IModBusEvent (NeoForge is not available here): marks events fired on a mod's bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
