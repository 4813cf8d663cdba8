package com.pingan.paphone;

/**
 * The video witness for the newer video service (GlobalConstants.SERVICE_URL_TYPE other than
 * "0"); the call itself runs as in VideoActivity.
 */
public class VideoActivityNew extends VideoActivity {
}
