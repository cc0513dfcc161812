// Stand-in for Minecraft's StreamCodec (the game is not available here): encodes a value into a buffer and decodes it back.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);
    void encode(B buffer, V value);

    static <B, V> StreamCodec<B, V> unit(V value) {
        return of((buffer, v) -> { if (!v.equals(value)) throw new IllegalStateException("Can't encode " + v + ", expected " + value); }, buffer -> value);
    }
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buffer) { return decoder.decode(buffer); }
            public void encode(B buffer, V value) { encoder.encode(buffer, value); }
        };
    }
    interface StreamEncoder<B, V> { void encode(B buffer, V value); }
    interface StreamDecoder<B, V> { V decode(B buffer); }
}
