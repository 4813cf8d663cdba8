// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatVideoCallEvent (not served by any
// registry): call requests, replies and ends.
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr);
}
