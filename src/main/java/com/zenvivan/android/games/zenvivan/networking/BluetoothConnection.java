/*
 * Turns a Bluetooth socket into a line-based text connection. sendText adds CR LF, writes the text
 * as UTF-8 and restarts an EchoKeepAliveThread. A reader thread, started by the first setListener
 * call, splits incoming bytes into lines and posts each line to a ClientMessageHandler as a
 * Message with what 1 and the text in obj. When the reader stops, it posts a single what 2. Seat,
 * name and uuid are plain fields that callers set and read. The closed flag follows only calls to
 * close, not the socket's own state.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class BluetoothConnection implements ConnectionClient, Runnable {
	/**
	 * Stays -1 until setSeat is called.
	 */
	private int seat = -1;
	ConnectionListener listener;
	private String name;
	private String uuid;
	private Handler handler = new ClientMessageHandler(this);
	OutputStream output;
	private BluetoothSocket socket;
	int echoCount;
	/**
	 * Only close sets this, and isClosed reports it without asking the socket.
	 */
	private boolean closed = false;
	private Thread keepAliveThread;
	private Thread readerThread;

	public BluetoothConnection(final BluetoothSocket socket) {
		closed = false;
		this.socket = socket;
		try {
			this.output = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setSeat(final int seat) {
		this.seat = seat;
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
	public final boolean close() {
		if (!closed) {
			// Each close has its own try, so a failure on the input stream still lets the output
			// stream and the socket be closed.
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
			// Set even if every close above threw, so any later call returns false.
			closed = true;
			return closed;
		} else
			return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final synchronized boolean sendText(String text) {
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		sb.append("\r\n");
		boolean sent = false;
		try {
			// Writes are serialized on the stream as well as on this object.
			synchronized (output) {
				output.write(sb.toString().getBytes("UTF-8"));
			}

			// After each successful write, any keep-alive thread still running is interrupted and
			// a new EchoKeepAliveThread is started.
			if (this.keepAliveThread != null) {
				if (keepAliveThread.isAlive()) {
					this.keepAliveThread.interrupt();
				}
			}
			this.keepAliveThread = new EchoKeepAliveThread(this);
			keepAliveThread.start();
			sent = true;
		} catch (IOException e) {
			e.printStackTrace();
			// When a write fails, the running keep-alive thread is stopped, no new one is started
			// and the method returns false.
			if (this.keepAliveThread != null) {
				if (keepAliveThread.isAlive()) {
					this.keepAliveThread.interrupt();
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
		return this.closed;
	}

	@Override
	public final int getSeat() {
		return seat;
	}

	@Override
	public final void setUuid(String uuid) {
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
	public final void run() {
		InputStream input = null;
		try {
			input = socket.getInputStream();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// The buffer starts at 4096 bytes and can grow; the 32768 check below caps a single line.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);

		while (true) {
			try {
				baos.reset();
				while (true) {
					int b;
					// read blocks until a byte arrives; -1 at end of stream becomes an exception
					// so the outer catch ends the loop.
					b = input.read();
					if (b == -1)
						throw new Exception("Socket read error.");

					// LF (10) ends a line and CR (13) is dropped, so the bytes g,o,13,10 and
					// g,o,10 both give "go".
					if (b == 10) {
						break;
					}

					if (b == 13) {
						continue;
					}

					// Once 32768 bytes are buffered, one more non-CR/LF byte aborts the reader
					// instead of letting the buffer grow.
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

			// A line with no content, such as a bare CR LF, gives an empty string and is not
			// posted.
			if (!text.equals("")) {
				// Polls every 20 ms while the listener is null; an interruption is logged and the
				// wait goes on.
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
		// Reached only after end of stream, a read error or an oversized line; what 2 carries no
		// text.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

}
