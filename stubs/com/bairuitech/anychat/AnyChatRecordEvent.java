// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatRecordEvent (not served by any
// registry): the end of a recording or a snapshot.
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {
    void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String fileName, int dwElapse, int dwFlags, int dwParam, String userStr);

    void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String fileName, int dwFlags, int dwParam, String userStr);
}
