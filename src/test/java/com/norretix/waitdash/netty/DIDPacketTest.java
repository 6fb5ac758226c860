/*
 * Parses packet text through DIDPacket.parseByteBuf and checks the header fields: authcode,
 * command code, item count and items, separated by | and framed by &#**. A null context is passed
 * for every packet that writes no file.
 */
package com.norretix.waitdash.netty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norretix.waitdash.DefaultApp;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// DIDPacket logs through android.util.Log, hence Robolectric.
@RunWith(RobolectricTestRunner.class)
public class DIDPacketTest {

    private static DIDPacket parse(String text) {
        DIDPacket packet = new DIDPacket();
        packet.parseByteBuf(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8), null);
        return packet;
    }

    @Test
    public void groupComesFromAuthcodeAndFoldsToMainGroup() {
        // The group is the two digits after the C: 03 gives 3, 00 gives 1, and non-digits or a
        // too-short authcode also give 1.
        assertEquals(3, parse("C030101|S101|0|").getGroupCode());
        assertEquals(1, parse("C000101|S101|0|").getGroupCode());
        assertEquals(1, parse("CXY0101|S101|0|").getGroupCode());
        assertEquals(1, parse("C03|S101|0|").getGroupCode());
        DIDPacket packet = parse("C050101|S101|0|");
        packet.setMainGroupCode();
        assertEquals("C010101", packet.getAuthcode());
        assertEquals(1, packet.getGroupCode());
    }

    @Test
    public void replyCodeAnswersSendPacketsOnly() {
        // An S packet's reply code swaps S for R and keeps the number; an R packet has none and is
        // typed as a response.
        assertEquals("R201", parse("C010101|S201|0|").getRetCommCode());
        assertEquals("", parse("C010101|R101|0|").getRetCommCode());
        assertEquals(DIDPacket.PACKET_TYPE_RESPONSE, parse("C010101|R101|0|").getPacketType());
    }

    @Test
    public void itemsFollowTheCount() {
        DIDPacket packet = parse("C020101|S101|2|12|Pasta|");
        assertEquals("S101", packet.getCommcode());
        assertArrayEquals(new String[]{"12", "Pasta"}, packet.getData());
        // a count above the items present leaves the missing slots empty
        assertArrayEquals(new String[]{"5", "6", null, null}, parse("C010101|S102|9|5|6|").getData());
    }

    @Test
    public void fileInHeaderFrameStopsAtItsSize() throws Exception {
        DIDPacket packet = new DIDPacket();
        // Count 3 gives item 1, the file name cut.png and the size 4. Exactly four bytes after it
        // are written to that name under BACK_IMG in the external files directory, so the &#** and
        // the following packet stay out of the file.
        assertTrue(packet.parseByteBuf(Unpooled.copiedBuffer(
                "C010101|S201|3|1|cut.png|4|abcd&#**C010101|S101|1|7|", StandardCharsets.UTF_8),
                RuntimeEnvironment.getApplication()));
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null) + DefaultApp.BACK_IMG, "cut.png");
        assertEquals("abcd", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void headerWithoutSeparatorsGivesEmptyUnknownPacket() {
        // Without any | the header cannot be split, so every field stays empty and the type is
        // unknown.
        DIDPacket packet = parse("C010101S101");
        assertEquals("", packet.getAuthcode());
        assertEquals("", packet.getCommcode());
        assertNull(packet.getData());
        assertEquals(DIDPacket.PACKET_TYPE_UNKNOWN, packet.getPacketType());
    }
}
