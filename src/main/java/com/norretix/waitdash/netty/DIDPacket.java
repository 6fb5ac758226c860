/*
 * Packet model for the text protocol, which has the wire form authcode|commcode|count|field|...|
 * with "|" separating the parts. parseByteBuf reads the header and fields from an inbound buffer.
 * When the command marks a file transfer, it streams the trailing bytes into a file and keeps that
 * file open across calls until the size given in the last data field is reached. toByteBuf writes
 * the same form back out, optionally followed by DELIMITER, and the static factories build
 * outgoing packets with one, two or three fields.
 */
package com.norretix.waitdash.netty;

import android.content.Context;
import android.util.Log;

import com.norretix.waitdash.DefaultApp;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class DIDPacket {

    /**
     * Characters 1-2 of the authcode carry the group code, which getGroupCode reads and
     * setMainGroupCode overwrites.
     */
    private String authcode = "";
    private String commcode = "";
    /**
     * Payload fields; null means no fields and is serialized as a count of 0.
     */
    private String[] data = null;
    private String filename = null;
    /**
     * Open file for an unfinished transfer; non-null between calls means the next buffers continue
     * that file.
     */
    private RandomAccessFile raf = null;

    public static final String TAG = "DIDPacket";

    public static String SEP = "|";
    public static final String DELIMITER = "&#**";
    public static int PACKET_TYPE_SEND = 1;
    public static int PACKET_TYPE_RESPONSE = 2;
    public static int PACKET_TYPE_UNKNOWN = 9;


    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public String getCommcode() {
        return commcode;
    }

    public void setCommcode(String commcode) {
        this.commcode = commcode;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getDatasize() {
        if(data == null)
            return 0;
        else
            return data.length;
    }

    public int getGroupCode() {
        // Characters 1-2 of an authcode longer than 3 are parsed: "C120101" gives 12, while
        // "C000101" gives 0, which is raised to 1. Short or non-numeric codes also give 1.
        int nGroupCode = 1;
        try {
            if(authcode.length() > 3) {
                nGroupCode = Integer.parseInt(authcode.substring(1,3));
            }
        } catch(Exception ex) {
            nGroupCode = 1;
        }

        if(nGroupCode == 0)
            nGroupCode = 1;
        return nGroupCode;
    }

    public void setMainGroupCode() {
        if(authcode.length() > 3) {
            // Replaces characters 1-2 with "01", so "C120101" becomes "C010101"; codes of length 3
            // or less are left unchanged.
            authcode = authcode.substring(0,1) + "01" + authcode.substring(3);
        }
    }

    /**
     * image type 확인
     * 1 : 이미지
     * 2: 동영상
     * @return 타입
     */
    public int getImageType() {
        int nType = 1;
        try {
            if(getData() == null || getData().length <= 0)
                return nType;

            // A non-numeric first field is logged and the default of 1 is kept.
            nType = Integer.parseInt(getData()[0]);
        } catch(Exception ex) {
            Log.e(TAG, "image type error = " + ex.getMessage());
        }
        return nType;
    }

    public String getImageName() {
        // Fewer than two fields fall back to "default.png".
        if(getData() == null || getData().length < 2)
            return "default.png";

        return getData()[1];
    }

    public int getImageBytePredSize() {
        int nSize = 0;
        try {
            if(getData() == null)
                return 0;

            // The last field holds the expected byte count. If there are no fields, the index -1
            // throws, and a non-numeric value also throws; both cases return 0.
            nSize = Integer.parseInt(getData()[getDatasize() - 1]);
        } catch(Exception ex) {}
        return nSize;
    }

    public int getPacketType() {
        // The type comes only from the first character of commcode: "S" means send, "R" means
        // response, and anything else is unknown.
        if(commcode.startsWith("S")) {
            return PACKET_TYPE_SEND;
        } else if(commcode.startsWith("R")) {
            return PACKET_TYPE_RESPONSE;
        } else {
            return PACKET_TYPE_UNKNOWN;
        }
    }

    public String getSCommcode(int start) {
        // Returns one character, for example getSCommcode(1) on "S201" gives "2"; positions past
        // the end give "".
        if(start >= commcode.length())
            return "";
        return commcode.substring(start, start + 1);
    }

    public String getRetCommCode() {
        if(getPacketType() == PACKET_TYPE_SEND) {
            // Turns a send code into its reply code, for example "S001" becomes "R001"; other
            // codes return "".
            return "R" + getCommcode().substring(1);
        }
        return "";
    }

    /**
     * byte 파싱
     * @param buf Bytebuf
     * @return 처리되었으면 true
     */
    public boolean parseByteBuf(ByteBuf buf, Context context) {
        // A result of false means the file is still short of its expected size and more buffers
        // must be passed in. Exceptions are only logged, so they leave the result true.
        boolean bret = true;
        try {
            if (getSCommcode(1).equals("2") && raf != null) {
                // Continuation of an open transfer: writes the smaller of the remaining and
                // readable byte counts at the file's current end, so bytes past the expected size
                // stay in buf.
                int remain_data = (int) (getImageBytePredSize() - raf.length());
                int readableData = remain_data > buf.readableBytes() ? buf.readableBytes() : remain_data;
                int ins_len = buf.readBytes(raf.getChannel(), raf.length(), readableData);
                Log.d(TAG, "parseByteBuf raf remain : " + remain_data);
                Log.d(TAG, "parseByteBuf raf insert : " + ins_len);
                Log.d(TAG, "parseByteBuf raf total : " + raf.length());
                Log.d(TAG, "parseByteBuf Pred : " + getImageBytePredSize());

                if(getImageBytePredSize() > raf.length())   // 다받지 않았을 경우
                {
                    bret = false;
                }
                else
                {
                    // Closing and nulling raf ends the transfer, so the next buffer is parsed as a
                    // new header.
                    raf.close();
                    raf = null;
                    Log.d(TAG, "raf closed!");
                }
            } else {
                Log.d(TAG, "SComm not 2");
                this.authcode = getStringLine(buf);
                this.commcode = getStringLine(buf);

                try {
                    String temp = getStringLine(buf);
                    // The third part is the field count. A non-numeric count throws here; the
                    // inner catch then keeps the earlier data and the result stays true.
                    this.data = getStringAll(buf, Integer.valueOf(temp));

                    // A file transfer starts only when command characters 1 and 3 are "2" and "1"
                    // and there are at least three fields (type, name, ..., size).
                    if (getSCommcode(1).equals("2") && getSCommcode(3).equals("1") && getDatasize() > 2) {
                        if(context != null) {
                            // Type 2 is stored under DefaultApp.BACK_VID and anything else under
                            // DefaultApp.BACK_IMG, inside the app's external files directory.
                            File parent = new File(context.getExternalFilesDir(null) + (getImageType() == 2 ? DefaultApp.BACK_VID : DefaultApp.BACK_IMG));

                            // 경로 구분자를 제거한 파일명만 사용
                            File file = new File(parent, new File(getImageName()).getName());
                            if (file.exists()) {
                                file.delete();
                            }
                            // Any earlier file with the same name is replaced, so each transfer
                            // starts from an empty file.
                            file.createNewFile();
                            raf = new RandomAccessFile(file, "rw");
                            // After the header and fields, whatever remains in buf is the start of
                            // the file content.
                            int readableData = buf.readableBytes();
                            if(readableData > 0) {
                                // Capped at the expected size, as in the continuation branch above.
                                Log.d(TAG, "parseByteBuf raf insert : " + buf.readBytes(raf.getChannel(), raf.length(), Math.min(readableData, getImageBytePredSize())));
                                Log.d(TAG, "parseByteBuf raf total : " + raf.length());
                                Log.d(TAG, "parseByteBuf Pred : " + getImageBytePredSize());

                                if(getImageBytePredSize() > raf.length())   // 다받지 않았을 경우
                                {
                                    bret = false;
                                }
                                else
                                {
                                    raf.close();
                                    raf = null;
                                    Log.d(TAG, "raf closed!");
                                }
                            }
                            else
                            {
                                // Header without any content bytes: the file stays open and the
                                // caller must supply the data in later buffers.
                                bret = false;
                            }
                        }
                    }

                }catch(Exception ex)
                {
                    Log.e(TAG, "DIDPacket parse failed! " + ex.toString());
                }
            }
        }catch(Exception ex)
        {
            Log.e(TAG, "DIDPacket parse failed! " + ex.toString());
        }
        return bret;
    }

    public ByteBuf toByteBuf(ChannelHandlerContext context, boolean bAddDelimiter)
    {
        ByteBuf retbf = context.alloc().buffer();
        // The output is built as text, for example makeSimplePacket("C000101","S001","x") gives
        // "C000101|S001|1|x|". getBytes uses the platform default charset.
        String buf = this.authcode + SEP + this.commcode + SEP + String.valueOf(getDatasize()) + SEP;
        for(int i = 0; i < getDatasize(); i++) {
            buf += this.data[i] + SEP;
        }
        retbf.writeBytes(buf.getBytes());
        Log.d(TAG, "retbf comm_code = " + this.commcode);
        Log.d(TAG, "retbf size = " + retbf.readableBytes());
        // The delimiter is appended only on request, so the receiver can split frames on it.
        if(bAddDelimiter) {
            retbf.writeBytes(DELIMITER.getBytes());
        }
        Log.d(TAG, "retbf size = " + retbf.readableBytes());

        return retbf;
    }

    /**
     * Get text up to the next separator from buf
     * @param buf source buffer
     * @return text read, or "" if nothing could be read
     */
    private String getStringLine(ByteBuf buf)
    {
        String ret = "";
        if(buf == null || buf.readableBytes() == 0)
            return ret;

        try {
            // separator 찾기 (0x7c)
            int val = 124;
            // Length from the reader index to the next "|". If no "|" remains, the length is
            // negative, the array allocation throws, and "" is returned.
            int len = buf.indexOf(buf.readerIndex(), buf.writerIndex(), (byte)val) - buf.readerIndex();
            // A field longer than 1024 bytes is cut off. The byte read next is then not "|", so it
            // is logged as a wrong separator and the rest of the field is read as the next part.
            if(len > 1024) len = 1024;      // to String Buffer size
            byte[] dst = new byte[len];
            buf.readBytes(dst);
            byte sep = buf.readByte();     // skip separator
            if(sep != 0x7c)
            {
                Log.d(TAG, "wrong separator " + sep);
            }
            ret = new String(dst);
        }catch(Exception ex)
        {
            Log.e(TAG, "getStringLine error! " + ex.toString());
        }
        return ret;
    }

    /**
     * Get separated texts from buf
     * @param buf source buffer
     * @param amount number of texts expected
     * @return texts read, or null on error
     */
    private String[] getStringAll(ByteBuf buf, int amount)
    {
        String[] ret = null;
        // A count of 0, or a missing or empty buffer, gives null, which getDatasize treats as 0
        // fields.
        if(amount == 0 || buf == null || buf.readableBytes() == 0)
            return ret;

        try {
            // every text takes at least its separator byte, so the count cannot exceed the readable bytes
            ret = new String[Math.min(amount, buf.readableBytes())];
            int cnt = 0;

            while(true) {
                // separator 찾기 (0x7c)
                int val = 124;
                int len = buf.indexOf(buf.readerIndex(), buf.writerIndex(), (byte) val) - buf.readerIndex();
                if(len > 1024) len = 1024;      // to String Buffer size
                byte[] dst = new byte[len];
                buf.readBytes(dst);
                byte sep = buf.readByte();     // skip separator
                if (sep != 0x7c) {
                    Log.d(TAG, "wrong separator " + sep);
                }
                ret[cnt++] = new String(dst);
                // If the buffer runs out before amount fields are read, the trailing entries stay
                // null.
                if (cnt >= ret.length || buf.readableBytes() <= 0)
                    break;
            }
        }catch(Exception ex)
        {
            Log.e(TAG, "getStringAll error! " + ex.toString());
            // Any failure while reading discards the fields already read.
            return null;
        }
        return ret;
    }

    /**
     * Remove delimiter
     * @param buf
     */
    private void removeDelimiter(ByteBuf buf)
    {
        byte b = buf.getByte(buf.readerIndex());
        if(b == (byte)0x13) buf.readByte();
        b = buf.getByte(buf.readerIndex());
        if(b == (byte)0x10) buf.readByte();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        DIDPacket that = (DIDPacket) other;

        // Equality and hashCode cover all five fields, including the open file handle, so packets
        // that differ only in transfer state are not equal.
        if (authcode != null ? !authcode.equals(that.authcode) : that.authcode != null)
            return false;
        if (commcode != null ? !commcode.equals(that.commcode) : that.commcode != null)
            return false;
        if (!Arrays.equals(data, that.data)) return false;
        if (filename != null ? !filename.equals(that.filename) : that.filename != null)
            return false;
        if (raf != null) return raf.equals(that.raf);
        return that.raf == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (authcode != null ? authcode.hashCode() : 0);
        result = 31 * result + (commcode != null ? commcode.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(data);
        result = 31 * result + (filename != null ? filename.hashCode() : 0);
        result = 31 * result + (raf != null ? raf.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DIDPacket{" +
                "authcode='" + authcode + '\'' +
                ", commcode='" + commcode + '\'' +
                ", data=" + Arrays.toString(data) +
                ", filename='" + filename + '\'' +
                ", raf=" + raf +
                '}';
    }

    /**
     * Builds a packet with one field; none of the factories set filename or open a file.
     */
    public static DIDPacket makeSimplePacket(String authcode, String commcode, String data)
    {
        DIDPacket gendata = new DIDPacket();
        gendata.setAuthcode(authcode);
        gendata.setCommcode(commcode);
        gendata.setData(new String[]{data});

        return gendata;
    }

    public static DIDPacket makeDoublePacket(String authcode, String commcode, String data, String data1)
    {
        DIDPacket gendata = new DIDPacket();
        gendata.setAuthcode(authcode);
        gendata.setCommcode(commcode);
        gendata.setData(new String[]{data, data1});

        return gendata;
    }
    public static DIDPacket makeTriplePacket(String authcode, String commcode, String data, String data1, String data2)
    {
        DIDPacket gendata = new DIDPacket();
        gendata.setAuthcode(authcode);
        gendata.setCommcode(commcode);
        gendata.setData(new String[]{data, data1, data2});

        return gendata;
    }
}
