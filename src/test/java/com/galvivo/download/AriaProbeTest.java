package com.galvivo.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AriaProbeTest {
    @Test
    public void probe() throws Exception {
        
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        BackendStandIn backend = BackendStandIn.start(0);
        GlobalApp.init(RuntimeEnvironment.getApplication());
        Aria.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        AriaDownloadHandler.getInstance().addListener((s, t) -> events.add(s + " " + (t == null ? "" : t.getEntity().getUrl() + " " + t.getEntity().getCurrentProgress())));
        String url = backend.baseUrl() + "/media/file/1_1.mp4";
        String m3u8 = backend.baseUrl() + "/media/1/src/1.m3u8";
        AriaDownloadHandler.getInstance().addDownload(url, "Probe", "");
        AriaDownloadHandler.getInstance().addDownload(m3u8, "ProbeM", "");
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            DownloadEntity e = AriaDownloadHandler.getInstance().getDownloadEntity(url);
            DownloadEntity e2 = AriaDownloadHandler.getInstance().getDownloadEntity(m3u8);
            if (e != null && e.isComplete() && true) break;
        }
        System.out.println("EVENTS " + events);
        DownloadEntity e = AriaDownloadHandler.getInstance().getDownloadEntity(url);
        System.out.println("ENTITY " + (e == null ? null : e.getState() + " " + e.getFilePath() + " " + e.getFileSize()));
        DownloadEntity e2 = AriaDownloadHandler.getInstance().getDownloadEntity(m3u8);
        System.out.println("ENTITY2 " + (e2 == null ? null : e2.getState() + " " + e2.getFilePath() + " " + e2.getFileSize()));
        printTree(new File(BaseConst.getDownloadDir()));
        if (e2 != null && new File(e2.getFilePath()).exists()) { byte[] b = java.nio.file.Files.readAllBytes(new File(e2.getFilePath()).toPath()); System.out.println("M3U8HEAD " + new String(b, 0, Math.min(300, b.length), "ISO-8859-1")); }
        backend.stop();
    }

    static void printTree(File f) {
        System.out.println("FILE " + f + " " + f.length());
        File[] k = f.listFiles();
        if (k != null) for (File c : k) printTree(c);
    }
}
