package com.norretix.waitdash.netty;

import android.content.Context;

import com.norretix.waitdash.DefaultApp;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

/**
 * Handles a server-side channel.
 *  소켓채널 초기화
 *  소켓채널에서 데이터수신, 데이터전송 이벤트가 발생되면 어떤 인코더와 디코더를 사용할지
 *  어떤 액션을 할지 등록하는 핸들러(처리기)
 *
 */
public class FileServerInitializer extends ChannelInitializer<SocketChannel> {

    public static final String TAG = "FileServerInitializer";
    DefaultApp mApp;

    private Context mContext = null;

    public FileServerInitializer(Context context) {
        mContext = context;

        // The application context must be a DefaultApp. The context itself must be a
        // FullscreenActivity, because FileServerHandler casts it.
        mApp = (DefaultApp)mContext  .getApplicationContext();
    }

    @Override
    public void initChannel(SocketChannel ch) throws Exception {

        // Inbound data reaches the handler as the raw ByteBufs read, so binary files pass whole.
        // ByteArrayEncoder acts only on outbound byte arrays.
        ch.pipeline().addLast(
                new ByteArrayEncoder(),
                new FileServerHandler(mContext)
        );
    }

}
