/*
 * Netty inbound handler, shareable between pipelines, that connects the network layer to the
 * fullscreen activity. Once a channel becomes active, it registers itself as the app's main
 * handler and, when the sub setting is on, announces itself and then flushes one pending packet.
 * Each decoded packet is given to the activity, and the activity's reply, if any, is written back.
 * The latest context is kept in ctx, so sendPacket and close act on that channel, and they do
 * nothing once it is cleared.
 */
package com.norretix.waitdash.netty;

import android.content.Context;
import android.util.Log;

import com.norretix.waitdash.DefaultApp;
import com.norretix.waitdash.FullscreenActivity;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * Handler implementation for the echo server.
 */
@ChannelHandler.Sharable
public class EchoServerHandler extends SimpleChannelInboundHandler<DIDPacket> {

    public static final String TAG = "EchoServerHandler";
    public static final String DELIMITER = "\r\n";
    DefaultApp mApp;
    FullscreenActivity mContext = null;
    ChannelHandlerContext ctx = null;
    DIDPacket postPacket = null;

    public EchoServerHandler(Context context, DIDPacket postPacket)
    {
        this.mContext = (FullscreenActivity)context;
        this.mApp = (DefaultApp)context.getApplicationContext();
        this.postPacket = postPacket;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.ctx = ctx;
        if(mApp != null) {
            // Makes this handler the app-wide entry for sending through sendPacket.
            mApp.mainHandler = this;
            mApp.bServerConnected = true;
        }
        // Only in sub mode: sends a connect packet (authcode "C000101", command "S001", no fields)
        // and marks the main unit as reachable before any queued packet is sent.
        if(mApp != null && mApp.defaultPrefs.useSub().get()) {
            DIDPacket senddata = new DIDPacket();
            senddata.setAuthcode("C000101");
            senddata.setCommcode("S001");
            ctx.writeAndFlush(senddata);
            Log.d(TAG, "메인 연결 메시지 보냄");

            mContext.isMainAlive = true;
            mContext.mainDIDCheck = true;
            if(postPacket != null) {
                ctx.writeAndFlush(postPacket);
                // The pending packet is sent only once, so a reconnect does not resend it.
                postPacket = null;
            }
        }
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, DIDPacket packet) throws Exception {
        this.ctx = ctx;
        Log.d(TAG, "channel read : " + packet.toString());

        if(mApp != null && mApp.defaultPrefs.shopType().get() == 1) {
            // When shopType is 1, every incoming authcode is rewritten to group 01 before the
            // activity sees it.
            packet.setMainGroupCode();
        }

        DIDPacket response = new DIDPacket();
        response.setAuthcode(packet.getAuthcode());
        // An "R999" reply is sent only when no activity is attached. Otherwise the activity's
        // result replaces it, and a null result sends nothing.
        response.setCommcode("R999");

        { // 데이터 처리
            if (mContext != null) {
                response = mContext.parseMessage(this, packet);
            }
        }

        if(response != null) {
            Log.d(TAG, "channel response : " + response.toString());
            ctx.writeAndFlush(response);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Clearing ctx turns later sendPacket and close calls into no-ops until a channel becomes
        // active again.
        this.ctx = null;
        ctx.fireChannelInactive();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        // Any pipeline error closes the channel, and the reference is dropped so no further writes
        // are attempted.
        ctx.close();
        this.ctx = null;
    }

    /**
     * 패킷을 전송
     * @param packet 전송할 패킷
     */
    public void sendPacket(DIDPacket packet) {
        if(ctx != null) {
            Log.d(TAG, "sendPacket to " + ctx.channel().remoteAddress().toString() + " (packet) " + packet.toString());
            ctx.writeAndFlush(packet);
        }
    }

    public void close() {
        if(ctx != null)
            ctx.close();
    }
}
