// Stand-in for the host (Minecraft): a byte buffer with separate write and read positions,
// only what the mod's payloads call.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    /**
     * Fixed at 32767 bytes, so overlong writes throw BufferOverflowException; the real class wraps
     * a growable Netty buffer.
     */
    private final ByteBuffer bytes = ByteBuffer.allocate(32767);
    private int readerIndex;

    private int take(int length) {
        if (readerIndex + length > bytes.position()) {
            throw new IndexOutOfBoundsException("Reading past the end of the written bytes");
        }
        readerIndex += length;
        return readerIndex - length;
    }

    public FriendlyByteBuf writeInt(int value) {
        bytes.putInt(value);
        return this;
    }

    public int readInt() {
        return bytes.getInt(take(4));
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        bytes.put((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        return bytes.get(take(1)) != 0;
    }

    public FriendlyByteBuf writeUtf(String value) {
        byte[] utf = value.getBytes(StandardCharsets.UTF_8);
        // The length goes as a four-byte int here; the real class writes a VarInt.
        writeInt(utf.length);
        bytes.put(utf);
        return this;
    }

    public String readUtf() {
        byte[] utf = new byte[readInt()];
        bytes.get(take(utf.length), utf);
        return new String(utf, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Three ints, twelve bytes; the real class packs the position into one long.
        return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readInt()];
    }

    public <K, V> void writeMap(Map<K, V> map, BiConsumer<FriendlyByteBuf, K> keyWriter, BiConsumer<FriendlyByteBuf, V> valueWriter) {
        writeInt(map.size());
        map.forEach((key, value) -> {
            keyWriter.accept(this, key);
            valueWriter.accept(this, value);
        });
    }

    public <K, V> Map<K, V> readMap(Function<FriendlyByteBuf, K> keyReader, Function<FriendlyByteBuf, V> valueReader) {
        Map<K, V> map = new HashMap<>();
        for (int size = readInt(); size > 0; size--) {
            map.put(keyReader.apply(this), valueReader.apply(this));
        }
        return map;
    }
}
