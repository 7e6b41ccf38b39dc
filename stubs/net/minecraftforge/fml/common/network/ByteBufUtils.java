// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** Strings on the wire: VarInt byte length, then the UTF-8 bytes. */
public class ByteBufUtils {
    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        int n = bytes.length;
        while ((n & ~0x7F) != 0) {
            to.writeByte((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        to.writeByte(n);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        int len = 0;
        int shift = 0;
        byte b;
        do {
            b = from.readByte();
            len |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        String s = from.toString(from.readerIndex(), len, StandardCharsets.UTF_8);
        from.skipBytes(len);
        return s;
    }
}
