/*
 * Drives the address screens against the API stub for a signed-in parent. The add helper shows the
 * full round trip: open the edit screen, fill it, save, wait for it to finish, then hand its
 * result back so the list reloads. The names helper joins the list's row names with commas, so a
 * test can await a whole list in one string. The tests cover adding and deleting, keeping the
 * chosen row chosen when a row above it is deleted, and the edit form's checks in the order it
 * reports them.
 */
package com.lb.duoduo.module.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 49: delivery addresses: add, list, delete; the form's checks. */
public class AddressTest extends MarketTestBase {

    /**
     * Each added address needs the form to finish before giveResult. Otherwise the list screen
     * gets no result and the new row never shows up.
     */
    private static void add(AddressActivity address, String name, String phone, String zip, String street) throws Exception {
        address.findViewById(R.id.activity_address_add_btn).performClick();
        EditAddressActivity edit = next(address, EditAddressActivity.class);
        ExchangeTest.fill(edit, name, phone, zip, street);
        edit.findViewById(R.id.activity_edit_address_add_btn).performClick();
        await(edit::isFinishing);
        giveResult(address, edit);
    }

    private static String names(AddressActivity address) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows(address, R.id.activity_address_listview)) {
            // Puts a comma before every name except the first, so two rows give something like
            // "B,A" and an empty list gives "".
            sb.append(sb.length() == 0 ? "" : ",").append(text(row, R.id.cell_address_name));
        }
        return sb.toString();
    }

    @Test
    public void addTwoAddressesAndDeleteOne() throws Exception {
        signIn("13900004901", 0);
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        add(address, "王芳", "13800138000", "100000", "幸福路8号");
        await(() -> "王芳".equals(names(address)));
        add(address, "李雷", "13800138001", "200000", "光明街1号");
        // The newest address is listed first, so the one added first is now at index 1.
        await(() -> "李雷,王芳".equals(names(address)));
        View wang = rows(address, R.id.activity_address_listview).get(1);
        assertEquals("13800138000", text(wang, R.id.cell_address_phone));
        // The province and city come from the first choice in the area picker, but the district is
        // only matched as some word ending in 区.
        assertTrue(text(wang, R.id.cell_address_detail), text(wang, R.id.cell_address_detail).matches("北京市 北京市 \\S+区 幸福路8号"));

        // Clicking this button in a row deletes that address, as the await below shows.
        wang.findViewById(R.id.cell_address_update_btn).performClick();
        await(() -> "李雷".equals(names(address)));
        // A freshly built screen loads the list again from the server, which proves the delete was
        // stored and not only dropped from the adapter.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        await(() -> "李雷".equals(names(again)));
    }

    @Test
    public void deletingAnAddressAboveTheChosenOneKeepsItChosen() throws Exception {
        String me = signIn("13900004903", 0);
        for (String name : new String[] {"王芳", "李雷", "张伟"}) {
            // Adds the three addresses straight on the server, skipping the form. Each key is
            // paired with the value after it.
            call(me, "/address/add", "p", "北京市", "c", "北京市", "d", "海淀区", "s", "幸福路8号", "m", "13800138000", "r", name, "z", "100000");
        }
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        await(() -> "张伟,李雷,王芳".equals(names(address)));
        // Picks the middle row. Deleting row 0 then moves it up to index 0, and it must still be
        // the selected one.
        rows(address, R.id.activity_address_listview).get(1).performClick();        // 李雷
        rows(address, R.id.activity_address_listview).get(0).findViewById(R.id.cell_address_update_btn).performClick();
        await(() -> "李雷,王芳".equals(names(address)));
        assertTrue(rows(address, R.id.activity_address_listview).get(0).findViewById(R.id.cell_address_check_box).isSelected());
    }

    @Test
    public void anAddressWithoutAValidPhoneIsRefused() throws Exception {
        String me = signIn("13900004902", 0);
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        address.findViewById(R.id.activity_address_add_btn).performClick();
        EditAddressActivity edit = next(address, EditAddressActivity.class);
        // With an empty form, the recipient check fires first, before the phone and zip checks.
        edit.findViewById(R.id.activity_edit_address_add_btn).performClick();
        assertEquals("请填写收件人", ShadowToast.getTextOfLatestToast());

        ExchangeTest.fill(edit, "王芳", "", "100000", "幸福路8号");
        edit.findViewById(R.id.activity_edit_address_add_btn).performClick();
        assertEquals("请填写有效的收件人电话", ShadowToast.getTextOfLatestToast());
        TextView phone = edit.findViewById(R.id.activity_edit_address_phone).findViewById(R.id.cell_edit_address_content);
        // Seven digits is still refused, so a phone with a prefix but too short does not pass.
        phone.setText("1380013");
        edit.findViewById(R.id.activity_edit_address_add_btn).performClick();
        assertEquals("请填写有效的收件人电话", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        ((TextView) edit.findViewById(R.id.activity_edit_address_zipcode).findViewById(R.id.cell_edit_address_content)).setText("1000");
        edit.findViewById(R.id.activity_edit_address_add_btn).performClick();
        assertEquals("请正确填写邮政编码", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // None of the refused forms reached the server, so the user's address list there is empty.
        assertEquals(0, call(me, "/address/list").getAsJsonArray("data").size());
    }
}
