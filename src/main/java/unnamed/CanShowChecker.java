/*
 * Callback interface; VideoPlayerController hands an implementation to its video view through
 * setCanShowChecker.
 */
package unnamed;

/**
 * 是否可以显示播放控制面板
 */
public interface CanShowChecker {
    boolean canShow();
}
