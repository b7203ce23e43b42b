/*
 * Talks to the fish finder device over one TCP connection to a fixed host and port 8899. The
 * socket and its streams live in static fields shared by every request. Each request calls
 * initSocket to connect only when no socket exists, writes a fixed byte frame, polls available()
 * until reply bytes arrive, then reads a fixed-size reply. On an exception it closes the socket so
 * the next attempt reconnects, retrying up to TRYCONN_TIME times. Frames carrying a MAC address
 * put a checksum, the 8-bit sum of bytes 1 to 8, at byte 9.
 */
package com.lorsalin.fishfinder.common;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * socket client
 * 
 */
public class FishFinderClient {
	private static final String IP = "";
	private static final int PORT = 8899;
	/**
	 * Polling checks waittimes++ > 4, so a request gives up on the sixth empty poll after five
	 * sleeps: about 1.25 s at 250 ms, or 0.5 s in getData at 100 ms.
	 */
	private static final int WAIT_TIME = 4;// 超时次数
	private static Socket socket;
	private static OutputStream socketWriter;
	private static InputStream socketRead;
	/**
	 * Set to 1 while getFishFinderData1 runs and cleared after a successful read; a caller that
	 * sees 1 waits 100 ms once, then proceeds anyway.
	 */
	private static int gettingData = 0;
	/**
	 * retried++ < 2 allows at most two attempts per request.
	 */
	private static final int TRYCONN_TIME = 2;// 重试次数

	/**
	 * 连接鱼探测器
	 * 
	 * @return 错误返回false,正确返回true
	 */
	public static boolean initSocket() {
		try {
			if (null == socket) {

				socket = new Socket();
				// Connecting times out after 250 ms.
				socket.connect(new InetSocketAddress(IP, PORT), 250);

				socketWriter = socket.getOutputStream();
				socketRead = socket.getInputStream();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Nulling the fields lets the next initSocket reconnect. Callers ignore the return
			// value; a failed connect leaves socketWriter null, so the write throws and the retry
			// loop handles it.
			closeSocket();
			return false;
		}
	}

	/** 关闭socket */
	public static void closeSocket() {
		try {
			if (null != socketWriter) {
				socketWriter.close();
				socketWriter = null;
			}
			if (null != socketRead) {
				socketRead.close();
				socketRead = null;
			}
			if (null != socket) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 激活设备
	 * 
	 * @return 返回数据第3~8字节的十六进制串，失败返回null
	 */
	public String activated(String mac) {
		StringBuffer sb = new StringBuffer();
		int retried = 0;
		// A reply timeout returns null at once; only exceptions lead to the second attempt.
		while (retried++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte sendmsg[] = new byte[] { 0x68, 0x09, 0x03, 0, 0, 0, 0, 0, 0, 0, (byte) 0xED };
				byte checkb = (byte) (sendmsg[1] + sendmsg[2]);
				for (int i = 0; i < 6; i++) {
					// The MAC must have two hex digits every three characters, e.g.
					// "01:02:03:04:05:06". That example gives checksum 0x09+0x03+1+2+3+4+5+6 =
					// 0x21.
					sendmsg[3 + i] = (byte) (new BigInteger(
							mac.substring(i * 3, i * 3 + 2), 16).intValue());
					checkb += sendmsg[3 + i];
				}
				sendmsg[9] = checkb;
				socketWriter.write(sendmsg);
				socketWriter.flush();
				int len = 0;
				int waittimes = 0;
				while (len == 0) {
					len = socketRead.available();
					if (len > 0) {
						break;
					}
					if (waittimes++ > WAIT_TIME) {
						return null;
					}
					SystemClock.sleep(250);
				}
				byte[] receiveData = new byte[11];
				socketRead.read(receiveData);
				if (receiveData.length == 11) {

					for (int i = 3; i <= 8; i++) {
						// Each of reply bytes 3 to 8 is written as two lowercase hex digits, e.g.
						// 0x0A becomes "0a", giving 12 characters.
						String strtemp = Integer.toHexString((receiveData[i]) & 0xFF);
						if (strtemp.length() == 1) {
							strtemp = 0 + strtemp;
						}
						sb.append(strtemp);
					}

					return sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}

		return null;
	}

	/**
	 * 与设备握手
	 * 
	 * @param mac
	 *            MAC地址
	 * @return whether to handshake or not
	 */
	public static boolean handshaking(String mac) {
		int retried = 0;
		while (retried++ < TRYCONN_TIME) {
			try {
				initSocket();

				// This frame matches the one in activated except for byte 2, which is 0x02 instead
				// of 0x03.
				byte sendmsg[] = new byte[] { 0x68, 0x09, 0x02, 0, 0, 0, 0, 0, 0, 0, (byte) 0xED };

				byte checkb = (byte) (sendmsg[1] + sendmsg[2]);
				for (int i = 0; i < 6; i++) {
					sendmsg[3 + i] = (byte) (new BigInteger(
							mac.substring(i * 3, i * 3 + 2), 16)
							.intValue());
					checkb += sendmsg[3 + i];
				}
				sendmsg[9] = checkb;
				socketWriter.write(sendmsg);
				socketWriter.flush();
				int len = 0;
				int waittimes = 0;
				while (len == 0) {
					len = socketRead.available();
					if (len > 0) {
						break;
					}
					if (waittimes++ > WAIT_TIME) {
						return false;
					}
					SystemClock.sleep(250);
				}
				byte[] receiveData = new byte[6];
				socketRead.read(receiveData);
				// Only a reply whose byte 3 equals 1 counts as success. Any other value closes the
				// socket and uses the next attempt.
				if (1 == receiveData[3]) {
					return true;
				} else {
					closeSocket();
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return false;
	}

	/**
	 * 读取鱼探测数据（11字节）
	 * 
	 * @return 失败返回null
	 */
	public static List<Integer> getFishFinderData1() {
		List<Integer> temp = new ArrayList<Integer>();

		if (gettingData == 1) {
			SystemClock.sleep(100);
		}
		gettingData = 1;

		int retried = 0;
		while (retried++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] sendmsg = new byte[] { 0x68, 0x03, 0x04, 0x07, (byte) 0xED };
				socketWriter.write(sendmsg);
				socketWriter.flush();

				int len = 0;
				int waittimes = 0;
				while (len == 0) {
					len = socketRead.available();
					if (len > 0) {
						break;
					}
					if (waittimes++ > WAIT_TIME) {
						return null;
					}
					SystemClock.sleep(250);
				}

				byte[] receiveData = new byte[11];
				socketRead.read(receiveData);
				// All 11 buffer bytes are returned as 0–255 values; positions that read did not
				// fill stay 0.
				for (int i = 0; i < receiveData.length; i++) {
					temp.add(unsignedByteToInt(receiveData[i]));
				}
				System.out.println(temp);
				gettingData = 0;
				return temp;
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return null;
	}

	/**
	 * 读取电量
	 * 
	 * @return 电量，失败返回-1
	 */
	public static Integer getPowInfo1() {
		int retried = 0;
		// -1 is returned when both attempts throw.
		Integer temp = -1;
		while (retried++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] sendmsg = new byte[] { 0x68, 0x03, 0x05, 0x08, (byte) 0xED };
				socketWriter.write(sendmsg);
				socketWriter.flush();

				int len = 0;
				int waittimes = 0;
				while (len == 0) {
					len = socketRead.available();
					if (len > 0) {
						break;
					}
					if (waittimes++ > WAIT_TIME) {
						return -1;
					}
					SystemClock.sleep(250);
				}
				byte[] receiveData = new byte[6];
				socketRead.read(receiveData);
				// The power value is reply byte 3, read as 0–255.
				temp = unsignedByteToInt(receiveData[3]);
				System.out.println(temp);
				return temp;
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return temp;
	}

	/**
	 * 读取鱼探测数据（12字节）
	 * 
	 * @return 失败返回null
	 */
	public static List<Integer> getFishFinderData() {
		List<Integer> temp = new ArrayList<Integer>();

		// The request frame is the same as in getFishFinderData1, but a 12-byte reply is read.
		byte[] bf = getData(6, new byte[] { 0x68, 0x03, 0x04, 0x07, (byte) 0xED }, 12);
		if (null != bf) {
			for (int i = 0; i < bf.length; i++) {
				temp.add(unsignedByteToInt(bf[i]));
			}
			System.out.println(temp);
			return temp;
		}

		return null;
	}

	/**
	 * 读取电量
	 * 
	 * @return 电量，失败返回-1
	 */
	public static Integer getPowInfo() {
		byte[] bf = getData(6, new byte[] { 0x68, 0x03, 0x05, 0x08, (byte) 0xED }, 6);
		if (null != bf) {
			return unsignedByteToInt(bf[3]);
		}
		return -1;
	}

	/**
	 * Holds the shared write, poll and read steps. It returns the filled buffer, or null on a
	 * reply timeout or after both attempts throw; the sensitivity argument is not read.
	 */
	private static byte[] getData(int sensitivity, byte[] sendmsg, int length) {
		// The buffer is allocated once and reused across attempts; bytes that read does not fill
		// stay 0.
		byte[] byteData = new byte[length];
		int retried = 0;
		while (retried++ < TRYCONN_TIME) {
			try {
				initSocket();
				socketWriter.write(sendmsg);
				socketWriter.flush();
				int len = 0;
				int waittimes = 0;
				while (len == 0) {
					len = socketRead.available();
					if (len > 0) {
						break;
					}
					if (waittimes++ > WAIT_TIME) {
						return null;
					}
					SystemClock.sleep(100);
				}
				socketRead.read(byteData);
				return byteData;
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return null;
	}

	/**
	 * 设置灵敏度
	 * 
	 * @param sensitivity
	 *            1,2,3,4,5
	 * @return SUCCESS,FAIL
	 */
	public static String sensitivitySettingFromWSDL(int sensitivity) {
		int retried = 0;
		while (retried++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] sendmsg = new byte[6];
				sendmsg[0] = 0x68;
				sendmsg[1] = (byte) 0x04;
				sendmsg[2] = (byte) 0x01;
				sendmsg[5] = (byte) 0xED;
				// Byte 4 is the checksum 0x04+0x01+level, e.g. level 3 gives 0x08. A level outside
				// 1–5 leaves bytes 3 and 4 at zero.
				switch (sensitivity) {
				case 1:
					sendmsg[3] = (byte) 0x01;
					sendmsg[4] = (byte) 0x06;
					break;
				case 2:
					sendmsg[3] = (byte) 0x02;
					sendmsg[4] = (byte) 0x07;
					break;
				case 3:
					sendmsg[3] = (byte) 0x03;
					sendmsg[4] = (byte) 0x08;
					break;
				case 4:
					sendmsg[3] = (byte) 0x04;
					sendmsg[4] = (byte) 0x09;
					break;
				case 5:
					sendmsg[3] = (byte) 0x05;
					sendmsg[4] = (byte) 0x0A;
					break;
				}

				socketWriter.write(sendmsg);
				socketWriter.flush();
				int len = 0;
				int waittimes = 0;
				while (len == 0) {
					len = socketRead.available();
					if (len > 0) {
						break;
					}
					if (waittimes++ > WAIT_TIME) {
						return "FAIL";
					}
					SystemClock.sleep(250);
				}
				byte[] receiveData = new byte[6];
				socketRead.read(receiveData);
				System.out.println("111111111111" + receiveData);
				// Success means the device echoed the requested level in reply byte 3.
				if (unsignedByteToInt(receiveData[3]) == sensitivity) {
					return "SUCCESS";
				}
				return "FAIL";
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return "FAIL";
	}

	/**
	 * <p>
	 * 整型转十六进制
	 * </p>
	 */
	public static String convertDecimalToHex(int arg) {
		// Output is lowercase hex with no padding; negative input gives eight digits, e.g. -1
		// gives "ffffffff".
		return Integer.toHexString(arg);
	}

	/**
	 * <p>
	 * byte转int
	 * </p>
	 */
	public static int unsignedByteToInt(byte b) {
		// Masking removes sign extension: (byte) 0xED, which is -19, becomes 237.
		return b & 0xFF;
	}
}
