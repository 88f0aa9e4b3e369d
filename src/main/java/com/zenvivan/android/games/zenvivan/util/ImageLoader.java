/*
 * Static helpers built on one loader. loadBitmap reads an asset, and the mutable variant,
 * loadCharacter and getImageHtml build on it, the last embedding the PNG through Base64Codec. The
 * rest turn objects into bytes by Java serialization and back, turn strings into Base64 or an MD5
 * hex digest, and read device ids out of a saved game. Load and serialization failures print their
 * trace and come back as null.
 */
package com.zenvivan.android.games.zenvivan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.cards.game.CardGame;

import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * Loads images from the assets, and turns objects and strings into bytes and text.
 */
public final class ImageLoader {
	/**
	 * Decodes assets/path into a new bitmap, or returns null when the asset cannot be read.
	 */
	public static Bitmap loadBitmap(final Context context, final String path) {
		// Declared before the try so that the finally block can close the stream whether decoding
		// succeeded or failed.
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			// decodeStream also returns null for data it cannot decode, so a null result has two
			// possible causes.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {}
			}
		}
	}

	/**
	 * Same as loadBitmap(Context, String); a mutable copy is returned when mutable is set.
	 */
	public static Bitmap loadBitmap(final Context context, final String path, final boolean mutable) {
		final Bitmap bitmap = loadBitmap(context, path);
		if (!mutable || bitmap == null || bitmap.isMutable())
			return bitmap;
		// The ARGB_8888 copy is mutable. The loaded original is recycled right after, so only the
		// copy may be used.
		final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.recycle();
		return copy;
	}

	/**
	 * Loads the portrait images/chara/name.png, or null when it is missing.
	 */
	public static Bitmap loadCharacter(final Context context, final String name) {
		return loadBitmap(context, "images/chara/" + name + ".png");
	}

	/**
	 * Returns an img tag carrying the asset as a base64 PNG data URI.
	 */
	public static String getImageHtml(final Context context, final String path, final int width, final int height) {
		final Bitmap image = loadBitmap(context, path);
		final ByteArrayOutputStream imageChannel = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, imageChannel);
		// Recycled once compressed, because only the PNG bytes are needed from here on.
		image.recycle();
		return "<img src=\"data:image/png;base64," + Base64Codec.encode(imageChannel.toByteArray()) +
			"\" width=\"" + width + "\" height=\"" + height + "\" />";
	}

	/**
	 * Returns the device ids ("uuid") saved with the network game; empty when there is none.
	 */
	public static Vector loadSavedPlayers(final Context context) {
		final Vector players = new Vector();
		// Anything but a CardGame, including a missing save, leaves the vector empty.
		final Object saved = ScoreStore.loadGame(context, 3);
		if (saved instanceof CardGame) {
			final String[] uuid = (String[]) ((CardGame) saved).namedDecks.get("uuid");
			// A missing array and null entries are skipped; the remaining ids keep their array
			// order.
			for (int k = 0; uuid != null && k < uuid.length; k++)
				if (uuid[k] != null)
					players.add(uuid[k]);
		}
		return players;
	}

	/**
	 * Java serialization of data; null (with the trace printed) when it fails.
	 */
	public static byte[] serialize(final Object data) {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(data);
			// Closing flushes the stream's buffered data, so toByteArray sees the whole object.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads back an object written by serialize; null (with the trace printed) when it fails.
	 */
	public static Object deserialize(final byte[] data) {
		try {
			final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			final Object result = in.readObject();
			in.close();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Both kinds of failure end here, so a null result looks the same as a serialized null.
		return null;
	}

	/**
	 * Base64 of the UTF-8 bytes of str.
	 */
	public static String encode(final String str) throws UnsupportedEncodingException {
		return Base64Codec.encode(str.getBytes("UTF-8"));
	}

	/**
	 * One-way digest of str: the hex MD5 of its UTF-8 bytes.
	 */
	public static String md5(final String str) throws UnsupportedEncodingException {
		final byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// Rethrown as UnsupportedEncodingException so that callers handle a single checked
			// exception type.
			throw new UnsupportedEncodingException(e.getMessage());
		}
		final StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Each byte becomes two lowercase hex digits, high nibble first. Masking drops sign
			// extension, so byte -1 gives "ff", and the 16 digest bytes give 32 characters.
			hex.append(Integer.toHexString((digest[i] >> 4) & 0x0f));
			hex.append(Integer.toHexString(digest[i] & 0x0f));
		}
		return hex.toString();
	}
}
