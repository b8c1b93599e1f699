/*
 * Checks the class weekly menu: the test seeds one food-list record with breakfast and lunch for
 * five weekdays and signs in a parent of class 1. It then opens FoodListActivity and clicks two
 * weekday tabs, checking that the list swaps to that day's two entries.
 */
package com.lb.duoduo.module.classsns;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lb.duoduo.R;

import org.junit.Test;

/** Job 18: the weekly menu shows the food list the stand-in holds for the class. */
public class FoodMenuTest extends ClassTileTest {

    /**
     * Builds one JSON member keyed by the day code, whose array holds a breakfast entry and then a
     * lunch entry. For example, day("wed", "粥", "饺子") gives "wed":[{…早餐…粥},{…午餐…饺子}].
     */
    private static String day(String d, String breakfast, String lunch) {
        return "\"" + d + "\":[{\"title\":\"早餐\",\"content\":\"" + breakfast + "\"},{\"title\":\"午餐\",\"content\":\"" + lunch + "\"}]";
    }

    /**
     * Joins the flag text and content text of adapter row i as "flag:content". It throws when row
     * i has no bound view holder, which is why the awaits check that position 1 exists first.
     */
    private static String row(RecyclerView rv, int i) {
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_food_flag)).getText() + ":"
                + ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_food_content)).getText();
    }

    @Test
    public void weeklyMenuShowsTheStoredFood() throws Exception {
        api.parent("13900000002", PWD, "1", "大一班");
        api.put("/school/get_food_list", "[{\"school_id\":\"1\",\"class_id\":\"1\"," + day("mon", "牛奶", "米饭") + ","
                + day("tues", "豆浆", "面条") + "," + day("wed", "粥", "饺子") + "," + day("thur", "鸡蛋", "包子") + ","
                + day("fri", "酸奶", "馄饨") + "}]");
        signIn("13900000002");

        FoodListActivity menu = start(FoodListActivity.class, extras("class_id", "1"));
        RecyclerView rv = (RecyclerView) menu.findViewById(R.id.rcv_foods);
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("食谱", text(menu, R.id.tv_header_center));

        click(menu, R.id.ll_wed);
        // A tab click reloads the list. The test waits until row 1 is laid out and row 0 shows the
        // new day before reading both rows.
        await(() -> rv.findViewHolderForAdapterPosition(1) != null && row(rv, 0).equals("早餐:粥"));
        assertEquals("午餐:饺子", row(rv, 1));
        click(menu, R.id.ll_fri);
        await(() -> rv.findViewHolderForAdapterPosition(1) != null && row(rv, 0).equals("早餐:酸奶"));
        assertEquals("午餐:馄饨", row(rv, 1));
    }
}
