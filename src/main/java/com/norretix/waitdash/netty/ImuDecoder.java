package com.norretix.waitdash.netty;

import android.util.Log;

import com.norretix.waitdash.DefaultApp;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Decodes the received {@link ByteBuf}s into {@link DIDPacket}s.
 * <p>
 * A frame that does not start with a packet header is treated as further data
 * for the packet that is still being read.
 */
@ChannelHandler.Sharable
public class ImuDecoder extends MessageToMessageDecoder<ByteBuf> {//io.netty.handler.codec.MessageToMessageDecoder 사용

    public static final String TAG = "ImuDecoder";

    DefaultApp defaultApp = null;

    private final Charset charset;

    boolean bReadResult = true;

    DIDPacket readingPacket = null;

    long lRead = 0;

    /**
     * Creates a new decoder.
     * @param charset  The {@link Charset}; must not be null.
     */
    public ImuDecoder(Charset charset, DefaultApp defaultApp) {
        if (charset == null) {
            throw new NullPointerException("charset");
        }

        this.charset = charset;

        this.defaultApp = defaultApp;
    }

    /**
     * Creates a new decoder whose character set is {@linkplain Charset#defaultCharset() the default character set}
     * of the JVM.
     */
    public ImuDecoder(DefaultApp defaultApp) {
        this(Charset.defaultCharset(), defaultApp);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        Log.d(TAG, "get byte : "+msg.toString());

        if(msg.readableBytes() == 0) {
            return;
        }

        boolean bByteBufCheck = false;
        // A frame counts as a header only when byte 7 is '|' and byte 8 is 'S' or 'R'. It needs
        // more than 8 bytes so that index 8 exists. getByte leaves the reader index unmoved.
        if(msg.readableBytes() > 8){
            //1. 구분자(DELIMITER) 바이트 확인
            byte delimiterByte = msg.getByte(msg.readerIndex()+7);
            //2. 데이터 타입(DATA TYPE) 바이트 확인
            byte dataType = msg.getByte(msg.readerIndex()+8);

            if(delimiterByte != '|'){
                bByteBufCheck = true;
            }
            if(dataType != 'S' && dataType != 'R' ){
                bByteBufCheck = true;
            }
        }
        else {
            // A frame of 8 bytes or fewer is always treated as data.
            bByteBufCheck = true;
        }

        if(bByteBufCheck ){
            //DIDPacket 이 아니라면 파일데이터로 판단
            lRead += msg.readableBytes();
            Log.d(TAG, "read total = " + lRead);
            Log.d(TAG, "last byte = " + msg.getByte(msg.readerIndex() + msg.readableBytes() - 1));

            if(null == readingPacket) {
                Log.w(TAG, "readPacket is null");
            }

            // Data that arrives while no packet is pending is not decoded.
            if(readingPacket !=null && readingPacket.parseByteBuf(msg, defaultApp))
            {
                Log.d(TAG, "decode : "+readingPacket.toString());
                out.add(readingPacket);

                // lRead counts the data bytes since the last completed packet. The finished packet
                // takes no later data frames.
                lRead =0;
                readingPacket = null;
            }

        }
        else {
            DIDPacket packet = new DIDPacket();
            if(packet.parseByteBuf(msg, defaultApp))
            {
                out.add(packet);
                Log.d(TAG, "decode : "+packet.toString());
            }
            else {
                // A header whose data is not complete yet becomes the pending packet that later
                // frames continue.
                readingPacket = packet;
            }
        }
    }
}
