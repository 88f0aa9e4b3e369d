package com.zenvivan.android.games.zenvivan.data;

/**
 * Thrown when a saved game that is required cannot be loaded.
 */
public final class SaveException extends Exception
{
}
