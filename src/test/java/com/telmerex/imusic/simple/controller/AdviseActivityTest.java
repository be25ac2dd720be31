package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telmerex.imusic.simple.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {

    /** 意见反馈: an empty text is refused on the phone; a text with a contact reaches the server. */
    @Test
    public void feedbackIsSentUnlessEmpty() throws Exception {
        MainGroupActivity main = Host.startMain();
        MainMenu.open((MenuActivity) main.getCurrentActivity(), 0);
        AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class,
                Host.waitForStart(main, AdviseActivity.class)).setup().get();
        Vector<String> kept = Host.server().advice;
        int before = kept.size();
        ((EditText) advise.findViewById(R.id.edtContent)).setText("   ");
        advise.findViewById(R.id.btnCommit).performClick();
        Host.settle(500);
        assertEquals("请输入意见建议的内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, kept.size());

        ((EditText) advise.findViewById(R.id.edtContent)).setText("歌曲很全");
        ((EditText) advise.findViewById(R.id.edtContact)).setText("13000000000");
        advise.findViewById(R.id.btnCommit).performClick();
        Host.settle(1500);
        assertEquals("意见反馈成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("歌曲很全  联系方式：13000000000", kept.lastElement());
        assertTrue(advise.isFinishing());
    }
}
