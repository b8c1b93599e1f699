/*
 * A Robolectric test checks that SharePhotoActivity refuses a class-circle post that has neither
 * text nor a photo, before any post is made.
 */
package com.lb.duoduo.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A class-circle post with neither text nor photo is refused before anything is sent. */
public class EmptyPostTest extends ShareTestBase {

    @Test
    public void postWithoutTextOrPhotoIsRefused() throws Exception {
        api.parent("13800000501", "abc123", "7", "大一班");
        signIn("13800000501", "abc123");
        SharePhotoActivity post = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        // Pressing 发布 on an empty form must show the toast, keep the 发布 label and leave the screen
        // open. The list call returns what -1 because no post exists.
        post.findViewById(R.id.tv_header_right).performClick();
        layout(post);
        assertEquals("至少增加一张图片或发表文字", ShadowToast.getTextOfLatestToast());
        assertEquals("发布", ((android.widget.TextView) post.findViewById(R.id.tv_header_right)).getText().toString());
        assertFalse(post.isFinishing());
        assertEquals(-1, call(h -> RemoteInvoke.get_class_share_list(h, 1, "0", "1")).what);
    }
}
