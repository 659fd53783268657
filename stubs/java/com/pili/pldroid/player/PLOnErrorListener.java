package com.pili.pldroid.player;

/**
 * Stand-in for the PLDroid player's listener of the same name, with its error codes. Returning
 * true means the error was handled; otherwise the player reports completion as well.
 */
public interface PLOnErrorListener {
    int MEDIA_ERROR_UNKNOWN = -1;
    int ERROR_CODE_OPEN_FAILED = -2;
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_SEEK_FAILED = -4;

    boolean onError(int errorCode);
}
