package com.quanorio.tougu.tougutab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchProbeTest {
    static String answer(String p) {
        if (p.startsWith("/wireless/adviser/home/")) return "{\"retCode\":0,\"data\":{\"adviser\":{\"userId\":\"u2\",\"userName\":\"李华\",\"company\":\"证券\",\"typeDesc\":\"投资顾问\",\"fansNum\":12,\"intro\":\"李华的简介\"},\"liveRoomExist\":1,\"live\":{\"roomId\":77,\"roomName\":\"李华直播间\"},\"shareURL\":\"http://127.0.0.1/s\"}}";
        if (p.startsWith("/wireless/xlive/queryVideoPullUrl")) return "{\"retCode\":0,\"data\":{\"channelStatus\":1,\"channelType\":1,\"hlsPullUrl\":\"http://127.0.0.1/v.m3u8\"}}";
        return null;
    }
    @Test
    public void probe() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String b = answer(ex.getRequestURI().toString());
            System.out.println("PATH " + ex.getRequestMethod() + " " + ex.getRequestURI() + (b == null ? " 404" : " 200"));
            if (b == null) { ex.sendResponseHeaders(404, -1); } else { byte[] x = b.getBytes(StandardCharsets.UTF_8); ex.sendResponseHeaders(200, x.length); ex.getResponseBody().write(x); }
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewInvesterInfoActivity.class).putExtra("userid", "u2").putExtra("username", "李华");
        Activity a = Robolectric.buildActivity(ViewInvesterInfoActivity.class, i).setup().get();
        idle(); show(a, "home");
        Intent r = new Intent(RuntimeEnvironment.getApplication(), NewLiveRoomActivity.class).putExtra("room_id", "77").putExtra("user_id", "u2").putExtra("room_name", "李华直播间").putExtra("user_name", "李华");
        Activity b = Robolectric.buildActivity(NewLiveRoomActivity.class, r).setup().get();
        idle(); show(b, "room");
        server.stop(0);
    }
    static void idle() throws Exception { for (int s = 0; s < 30; s++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(30); } }
    static void show(Activity a, String n) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> t = new ArrayList<>(); texts(root, t);
        System.out.println("SCREEN " + n + " " + t);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/probe-" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    static void texts(View v, List<String> t) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) t.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), t);
    }
}
