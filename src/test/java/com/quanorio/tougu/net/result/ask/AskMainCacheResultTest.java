/*
 * Builds an ask-page cache with an empty adviser list and one answer that has nested user info. It
 * writes the cache with ObjectOutputStream into memory and reads it back. The answer text and the
 * nested user name must both survive, so every object reached has to be serializable.
 */
package com.quanorio.tougu.net.result.ask;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;

/** The ask page's cache object written and read back with Java serialization. */
public class AskMainCacheResultTest {

    @Test
    public void aCacheWithAnAnswerIsWrittenAndReadBack() throws Exception {
        AskAnswerResult.Item answer = new AskAnswerResult.Item();
        answer.answerContent = "看好";
        answer.userInfo = new AskAnswerResult.UserInfo();
        answer.userInfo.userName = "张三";
        AskMainCacheResult cache = new AskMainCacheResult();
        // The adviser list is set empty rather than left null, so the list itself goes through
        // serialization too.
        cache.advisers = new ArrayList<>();
        cache.answers = new ArrayList<>();
        cache.answers.add(answer);

        // The round trip stays in memory, so no file or storage is needed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(cache);
        AskMainCacheResult read = (AskMainCacheResult) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The answer text must come back equal after reading.
        assertEquals("看好", read.answers.get(0).answerContent);
        assertEquals("张三", read.answers.get(0).userInfo.userName);
    }
}
