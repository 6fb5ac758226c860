/*
 * Delimiter-based frame decoder with a shortcut for large input. When 8192 or more bytes are
 * readable, it returns the next 8188 bytes as a frame without searching for a delimiter. Otherwise
 * the standard delimiter decoding applies.
 */
package com.norretix.waitdash.netty;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

public class ComplexFrameDecoder extends DelimiterBasedFrameDecoder {
    private boolean discardingTooLongFrame;
    public static final String TAG = "ComplexFrameDecoder";

    /**
     *
     * @param maxLength 라인의 max 길이
     * @param stripDelimiter 딜리미터 스트립
     * @param failFast 빠른 예외 처리 사용 여부
     * @param delimiter 딜리미터
     */
    public ComplexFrameDecoder(int maxLength, boolean stripDelimiter,
                               boolean failFast, ByteBuf delimiter) {
        super(maxLength, stripDelimiter, failFast, delimiter);
    }

    /** byte 처리 **/
    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf buffer)
            throws Exception {

        try {
            // The returned slice is retained, so the consumer must release it; the remaining bytes
            // stay in the buffer for the next decode.
            if (buffer != null && buffer.readableBytes() >= 8192) {
                Log.d(TAG, "return big buf");
                return buffer.readRetainedSlice(8188);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        // Also reached if the shortcut throws, because that exception is only logged.
        return super.decode(ctx, buffer);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
        super.exceptionCaught(ctx, e);
    }
}
