package com.jalvirex.mobile.account_pa.camera;

/**
 * The first shot of a landscape document photo (all types but "3", the portrait face shot):
 * the same camera screen, which picks the mask and the rotation from the image type and the
 * device orientation.
 */
public class CameraFirstHorActivity extends CameraFirstVirActivity {
}
