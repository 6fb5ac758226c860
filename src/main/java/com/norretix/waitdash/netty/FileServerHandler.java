/*
 * Receives raw bytes from a connection and appends them to an image file under the app's external
 * files directory, creating the file afresh on the first read. The RandomAccessFile field carries
 * the open file from one read to the next. It is closed and cleared once the file reaches a fixed
 * length, when a read fails, or when the channel goes inactive, so the next read starts a new
 * file.
 */
package com.norretix.waitdash.netty;

import android.content.Context;
import android.util.Log;

import com.norretix.waitdash.DefaultApp;
import com.norretix.waitdash.FullscreenActivity;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Handles a server-side channel.
 */
@ChannelHandler.Sharable
public class FileServerHandler extends SimpleChannelInboundHandler<ByteBuf> {

    public static final String TAG = "EchoServerHandler";

    public static final String DELIMITER = "\r\n";

    FullscreenActivity mContext = null;
    ChannelHandlerContext ctx = null;
    DIDPacket mPacket = null;

    private RandomAccessFile raf = null;

    public FileServerHandler(Context context)
    {
        mContext = (FullscreenActivity) context;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, ByteBuf buf) throws Exception {
        try{
            if(raf == null){
                // The directory is the external files path joined as a string with
                // DefaultApp.BACK_IMG; any old file is deleted so a new transfer does not append
                // to stale data.
                File file = new File(mContext.getExternalFilesDir(null) + DefaultApp.BACK_IMG, "test.png");
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                raf = new RandomAccessFile(file, "rw");
            }

            // Writing at position raf.length() appends the readable bytes to the end of the file;
            // readBytes also advances the buffer's reader index, and the logged value is the
            // number of bytes written.
            Log.d(TAG, "parseByteBuf raf insert : " + buf.readBytes(raf.getChannel(), raf.length(),  buf.readableBytes()));
            Log.d(TAG, "parseByteBuf raf total : " + raf.length());

            // close the file once the expected size has been written
            if(2928189L <= raf.length()) {
                raf.close();
                raf = null;
                Log.d(TAG, "raf closed!");
            }
        }
        catch (Exception e){
            Log.e(TAG, "DIDPacket parse failed! "+e.toString());
            // the transfer ends here; channelInactive releases the file
            ctx.close();
        }

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        this.ctx =null;
        // A transfer that ends before the expected size still releases its file.
        if(raf != null){
            raf.close();
            raf = null;
        }
        // Passing the event on lets later handlers still see the channel close.
        ctx.fireChannelInactive();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        ctx.close();
        this.ctx =null;
    }

    public void sendPacket(DIDPacket packet)
    {
        if(ctx != null){
            Log.d(TAG, "sendPacket to "+ctx.channel().remoteAddress().toString()+" (packet) "+packet.toString());
            ctx.writeAndFlush(packet);
        }
    }
}
