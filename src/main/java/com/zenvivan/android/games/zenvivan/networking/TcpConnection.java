/*
 * Turns a TCP socket into a line-based text connection. sendText adds CR LF, writes the text as
 * UTF-8 and restarts a RelayKeepAliveThread. A reader thread, started by the first setListener
 * call, splits incoming bytes into lines and posts each line to a RelayMessageHandler as what 1
 * with the text in obj, then posts one what 2 when it stops. Closed state is taken from the socket
 * itself. The class is not final, and close, sendText, setUuid and run can be overridden.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class TcpConnection implements Runnable, ConnectionClient {

	/**
	 * Stays -1 until setSeat is called.
	 */
	private int seat = -1;
	private ConnectionListener listener;
	private String name;
	private String uuid;
	private Handler handler = new RelayMessageHandler(this);
	OutputStream output;
	private Socket socket;
	int echoCount;
	private Thread keepAliveThread;
	private Thread readerThread;

	public TcpConnection(Socket aSocket) {
		try {
			// 240000 ms is a four-minute read timeout: a read that waits longer throws, which ends
			// the reader loop and posts what 2.
			aSocket.setSoTimeout(240000);
			output = aSocket.getOutputStream();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// Stored after the try, so the socket is kept even when the setup above threw.
		socket = aSocket;
	}

	@Override
	public final void setSeat(int seat) {
		this.seat = seat;
	}

	/**
	 * These call the listener directly on the caller's thread, so setListener must have set it first.
	 */
	protected void notifyEvent(final ConnectionClient client) {
		listener.onEvent(client);
	}

	protected void notifyMessage(final ConnectionClient client, final String aLine) {
		listener.onMessage(client, aLine);
	}

	@Override
	public final void setListener(ConnectionListener listener) {
		this.listener = listener;

		// The reader thread is created only on the first call; later calls just replace the
		// listener that the running thread reads.
		if (readerThread == null) {
			readerThread = new Thread(this);
			readerThread.start();

		}
	}

	// Closes the socket and its streams; returns false if it was already closed.
	@Override
	public boolean close() {
		if (!socket.isClosed()) {
			// Each close has its own try, so one failure does not skip the rest.
			try {
				socket.getInputStream().close();
			} catch (Exception e) {
			}
			try {
				socket.getOutputStream().close();
			} catch (Exception e) {
			}
			try {
				socket.close();
			} catch (Exception e) {
			}
			return true;
		} else
			return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public synchronized boolean sendText(String text) {
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		sb.append("\r\n");
		boolean sent = false;
		try {
			// On a closed socket nothing is written, no keep-alive thread is started and the
			// method returns false.
			if (!socket.isClosed()) {
				// Writes are serialized on the stream as well as on this object.
				synchronized (output) {
					output.write(sb.toString().getBytes("UTF-8"));
				}

				// After each successful write, any keep-alive thread still running is interrupted
				// and a new RelayKeepAliveThread is started.
				if (keepAliveThread != null) {
					if (keepAliveThread.isAlive()) {
						keepAliveThread.interrupt();
					}
				}
				keepAliveThread = new RelayKeepAliveThread(this);
				keepAliveThread.start();

				sent = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// When a write fails, the running keep-alive thread is stopped and no new one is
			// started.
			if (keepAliveThread != null) {
				if (keepAliveThread.isAlive()) {
					keepAliveThread.interrupt();
				}
			}
		}

		return sent;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final boolean isClosed() {
		return socket.isClosed();
	}

	@Override
	public final int getSeat() {
		return seat;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getUuid() {
		return uuid;
	}

	// Reads CR/LF-terminated lines and posts each non-empty one to the handler.
	@Override
	public void run() {
		InputStream input = null;
		try {
			input = socket.getInputStream();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);

		// The loop also ends once close has run on another thread; a read blocked here throws when
		// the socket is closed.
		while (!socket.isClosed()) {
			try {
				baos.reset();
				while (true) {
					int b;
					// -1 at end of stream becomes an exception so the outer catch breaks out.
					b = input.read();
					if (b == -1)
						throw new Exception("Socket read error.");

					// LF (10) ends a line and CR (13) is dropped, so the bytes o,k,13,10 and
					// o,k,10 both give "ok".
					if (b == 10) {
						break;
					}

					if (b == 13) {
						continue;
					}

					// Once 32768 bytes are buffered, one more non-CR/LF byte ends the reader.
					if (baos.size() == 32768) {
						throw new Exception("Buffer overflow");
					}
					baos.write(b);
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				break;
			}

			String text = "";
			try {
				text = baos.toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// An empty line is not posted; otherwise polls every 20 ms while the listener is null.
			if (!text.equals("")) {
				while (listener == null) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = text;
				handler.sendMessage(msg);
			}
		}
		// Sent once after the loop ends for any reason, with no text attached.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}
}
