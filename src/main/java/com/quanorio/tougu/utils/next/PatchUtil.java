/*
 * Loads native library patch_util once, exposing applyPatch as a static native call.
 */
package com.quanorio.tougu.utils.next;

public class PatchUtil {
	static{
		System.loadLibrary("patch_util");
	}
	public native static int applyPatch(String oldApkPath, String patchPath, String newApkPath);

}
