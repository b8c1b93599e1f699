package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lb.duoduo.model.bean.DbUser;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbUtilsTest {

    /** Shaped like GroupBean: a text id, text columns, and a list and an object that are not stored. */
    public static class Group {
        public String id;
        public String class_id;
        public String class_icon;
        public List<String> teacher_users;
        public DbUser create_user;
    }

    private final DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());

    @Test
    public void saveOrUpdateReplacesTheUserWithTheSameId() throws Exception {
        assertNull(db.findFirst(DbUser.class));
        DbUser u = new DbUser();
        u.id = "13800000000";
        u.pwd = "a";
        db.saveOrUpdate(u);
        u.pwd = "b";
        db.saveOrUpdate(u);
        List<DbUser> all = db.findAll(DbUser.class);
        assertEquals(1, all.size());
        assertEquals("b", all.get(0).pwd);
        db.deleteAll(DbUser.class);
        assertEquals(0, db.findAll(DbUser.class).size());
    }

    @Test
    public void groupsAreFoundUpdatedAndDeletedByClassId() throws Exception {
        Group g1 = group("1", "86");
        Group g2 = group("2", "87");
        db.saveAll(Arrays.asList(g1, g2));
        // DBHelper.saveGroupSingle: delete by class_id, then save the new version
        db.delete(Group.class, WhereBuilder.b("class_id", "==", "86"));
        g1.class_icon = "new.jpg";
        db.save(g1);
        Group found = db.findFirst(Selector.from(Group.class).where("class_id", "=", "86"));
        assertEquals("new.jpg", found.class_icon);
        assertEquals(2, db.findAll(Group.class).size());
        db.delete(Group.class, WhereBuilder.b("class_id", "==", "87"));
        assertNull(db.findFirst(Selector.from(Group.class).where("class_id", "=", "87")));
    }

    private static Group group(String id, String classId) {
        Group g = new Group();
        g.id = id;
        g.class_id = classId;
        g.class_icon = "old.jpg";
        g.teacher_users = Arrays.asList("x");
        return g;
    }
}
