/*
 * Polls whether a TCP server at a fixed host and port accepts connections. Every two seconds a new
 * connection attempt is made, and it is closed again once its outcome is known. The result of the
 * latest finished attempt is kept in a volatile flag that isRunning() returns; it reads false
 * until the first attempt completes. startCheckingServer must run before stopCheckingServer, which
 * shuts down the scheduler and the event loop group created in the constructor.
 */
package com.norretix.waitdash.netty;

import android.util.Log;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServerChecker {

    private final String serverHost;
    private final int serverPort;
    private final String TAG = "ServerChecker";

    private Bootstrap bootstrap;
    private ChannelFuture channelFuture;
    private ChannelFutureListener listener;
    private ScheduledExecutorService scheduledExecutorService;
    private final EventLoopGroup eventLoopGroup;
    /**
     * Written by the listener on a Netty event loop thread and read from the caller's thread,
     * hence volatile.
     */
    private volatile boolean isRunning = false;

    public ServerChecker(String serverHost, int serverPort) {

        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.eventLoopGroup = new NioEventLoopGroup();
    }

    public void startCheckingServer() {

        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .remoteAddress(new InetSocketAddress(serverHost, serverPort))
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) throws Exception {
                        channel.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                            @Override
                            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                                Log.d(TAG, "channelInactive: ");
                            }
                        });
                    }
                });

        // One listener serves every attempt; it closes the probe channel on success and failure
        // alike, so no connection stays open between checks.
        listener = future -> {
            if (future.isSuccess()) {
                Log.d(TAG, "startCheckingServer: Server is UP");
                isRunning = true;
            } else {
                Log.d(TAG, "startCheckingServer: Server is DOWN");
                isRunning = false;
            }

            future.channel().close();
        };

        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // An initial delay of 0 makes the first check immediate; connect() returns at once, so the
        // single scheduler thread does not wait on a slow host.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            // Attempt to connect to the server
            channelFuture = bootstrap.connect();
            channelFuture.addListener(listener);

        }, 0, 2, TimeUnit.SECONDS); // Check every 2 seconds
    }

    public void stopCheckingServer() {
        try {
            // channelFuture holds only the most recent attempt, so only that one loses the
            // listener; before startCheckingServer these fields are null and the resulting
            // exception is just printed.
            channelFuture.removeListener(listener);
            scheduledExecutorService.shutdown();
            eventLoopGroup.shutdownGracefully();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning(){
        return isRunning;
    }
}
