package com.norretix.waitdash.netty;

import android.util.Log;

import com.norretix.waitdash.DefaultApp;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.handler.stream.ChunkedStream;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Encodes {@link DIDPacket}s into {@link ByteBuf}s.
 * <p>
 * A packet that names a file is written as its header, followed by the file contents
 * and an end marker.
 */
@ChannelHandler.Sharable//non-sharable로 구성하려면 새로 생성해서 개별 세션별로 다시 등록해야 함
public class ImuEncoder extends MessageToMessageEncoder<DIDPacket> {

    public static final String TAG = "ImuEncoder";

    DefaultApp defaultApp = null;

    long lRead = 0;

    /**
     * The {@link Charset} given at construction.
     */
    private final Charset charset;

    /**
     * Creates a new encoder.
     *
     * @param charset The {@link Charset}; must not be null.
     */
    public ImuEncoder(Charset charset, DefaultApp defaultApp) {
        if (charset == null) {
            throw new NullPointerException("charset");
        }
        this.charset = charset;
        this.defaultApp = defaultApp;
    }

    /**
     * Creates a new encoder whose character set is {@linkplain Charset#defaultCharset() the default character set}
     * of the JVM.
     */
    public ImuEncoder(DefaultApp defaultApp) {
        this(Charset.defaultCharset(), defaultApp);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, DIDPacket packet, List<Object> out) throws Exception {
        Log.d(TAG, "packet : " + packet.toString());
        if(packet.getFilename() == null || packet.getFilename().isEmpty()){
            // A packet without a filename becomes one buffer that is passed down the pipeline.
            out.add(packet.toByteBuf(ctx, true));
        }
        else{
            // A packet with a filename is written through ctx rather than out, so out only gets
            // the empty buffer that an encoder must produce.
            // These writes start at this handler and travel toward the head. That way they pass
            // the ChunkedWriteHandler that TcpServerInitializer adds before this encoder.
            ctx.writeAndFlush(packet.toByteBuf(ctx, false));

            final FileInputStream fis = new FileInputStream(packet.getFilename());
            // The file is sent in chunks of 4096 bytes. A progressive promise is needed for
            // operationProgressed to be called.
            ChannelFuture sendFileFuture = ctx.writeAndFlush(
                                                    new ChunkedStream(fis, 4096),
                                                    ctx.newProgressivePromise());

            // the end marker is written once the file has been sent
            sendFileFuture.addListener(new ChannelProgressiveFutureListener() {
                @Override
                public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {
                    Log.d(TAG, String.format("file send = %d / %d ", progress, total));
                }

                @Override
                public void operationComplete(ChannelProgressiveFuture future) throws Exception {
                    Log.d(TAG, "file send complete!");
                    ByteBuf data = Unpooled.buffer();
                    // This marker matches the delimiter that TcpServerInitializer's frame decoder
                    // splits on, so the peer ends the frame here.
                    data.writeBytes(DIDPacket.DELIMITER.getBytes());
                    ctx.writeAndFlush(data);
                }
            });
            out.add(Unpooled.EMPTY_BUFFER);
        }
    }

}
