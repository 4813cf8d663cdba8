package com.quanorio.tougu.module.userinfo.jsonbean;

import com.quanorio.tougu.net.result.BaseResult;

/**
 * Answer of the passport service to a request for a spoken check-code (Urls.VOICE_CALL).
 */
public class VoiceCodeResult extends BaseResult {
}
