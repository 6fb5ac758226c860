/*
 * Builds the pipeline for each new socket channel: optional TLS, then framing on
 * DIDPacket.DELIMITER, a chunked writer, the DIDPacket decoder and encoder, and finally
 * EchoServerHandler with the packet given to the constructor. Inbound bytes flow down that list.
 * Writes from the handler pass back through the encoder, then the chunked writer, then TLS.
 */
package com.norretix.waitdash.netty;

import android.content.Context;
import android.util.Log;

import com.norretix.waitdash.DefaultApp;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.stream.ChunkedWriteHandler;

public class TcpServerInitializer extends ChannelInitializer<SocketChannel> {

    public static final String TAG = "TcpServerInitializer";

    private final SslContext sslCtx;
    private Context mContext  = null;
    private DIDPacket postMsg = null;
    DefaultApp mApp;

    public TcpServerInitializer(SslContext sslCtx, Context context, DIDPacket postMsg) {

        this.sslCtx = sslCtx;
        this.mContext = context;
        this.postMsg = postMsg;
        mApp = (DefaultApp)mContext  .getApplicationContext();
    }

    @Override
    //이벤트핸들러가 결합되어 있는 소켓채널
    public void initChannel(SocketChannel ch) throws Exception {

        //연결되어 초기화되는 소켓채널의 연결 IP,Port출력
        if(ch.remoteAddress() != null)
            Log.d(TAG, "Client connectted! "+ch.remoteAddress().toString());
        else
            Log.d(TAG, "Server connect! ");

        ChannelPipeline pipeline = ch.pipeline();

        if (sslCtx != null) {
            // Added first so every later handler sees decrypted bytes and all writes leave
            // encrypted.
            pipeline.addLast(sslCtx.newHandler(ch.alloc()));
        }

        // frames are split on the end marker first
        int maxFrameSize = 8192;
        // The marker bytes come from String.getBytes() in the platform default charset.
        ByteBuf delimiter = Unpooled.buffer();
        delimiter.writeBytes(DIDPacket.DELIMITER.getBytes());
        pipeline.addLast(new ComplexFrameDecoder(maxFrameSize, true, false, delimiter));

        // Each channel gets its own new decoder and encoder.
        ImuDecoder decoder = new ImuDecoder(mApp);
        ImuEncoder encoder = new ImuEncoder(mApp);

        // then insert the chunked write handler, for streams/files
        ChunkedWriteHandler cwh = new ChunkedWriteHandler();
        // Placed before the encoder because ImuEncoder writes its ChunkedStream through its own
        // context, and such writes reach only handlers nearer the head.
        pipeline.addLast("chunkedWriter", cwh);

        // ImuDecoder keeps a half-read packet and a byte count between calls, which is why each
        // channel needs its own instance.
        pipeline.addLast(decoder);

        pipeline.addLast(encoder);

        // and finally, your own business logic:
        pipeline.addLast(new EchoServerHandler(mContext, postMsg));
    }
}
