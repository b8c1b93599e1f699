/*
 * Lists the device's phone and SIM contacts sorted by pinyin and returns the chosen number to the
 * caller. onCreate binds the views and fills the already-invited set from the "tels" extra.
 * getPhoneContacts then reads the phone provider and hands off to getSIMContacts, which sorts the
 * list and calls initAdapter. Every entry is built by constuctContactBean, which assigns the
 * letter that PinYinComparator sorts on and the side bar scrolls by. Picking a contact finishes
 * with RESULT_OK and a "tel" extra, unless that number is already in hasIn.
 */
package com.lb.duoduo.module.mine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.DrawableDividerItemDecoration;
import com.lb.duoduo.model.bean.ContactBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.NativeContactAdapter;
import com.lb.duoduo.module.classes.contact.CharacterParser;
import com.lb.duoduo.module.classes.contact.SideBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeContactActivity extends BaseActivity {

    private RecyclerView rcv_contacts;
    private NativeContactAdapter nativeContactAdapter;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private List<FriendBean> list_friend;

    /**
     * 根据拼音来排列RecyclerView里面的数据类
     */
    private PinYinComparator pinyinComparator;

    private final int GET_USER_FRIEND = 2;
    private final int GET_NEW_FRIEDN = 3;

    private SideBar sideBar;
    private TextView dialog;

    private ImageView iv_header_left, iv_header_right;
    private TextView tv_header_center;
    // 联系人查询字段
    private final String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID
    };
    // 联系人显示名称
    private final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码
    private final int PHONES_NUMBER_INDEX = 1;
    // 头像 ID
    private final int PHONES_PHOTO_ID_INDEX = 2;
    // 联系人ID
    private final int PHONES_CONTACT_ID_INDEX = 3;
    /**
     * Every contact read, phone entries first and then SIM entries. The adapter is created from
     * this list, and initAdapter and the item click both use it.
     */
    private List<ContactBean> contactBeanList = new ArrayList<ContactBean>();
    /**
     * Numbers already invited, used as a set (key and value are the same string); a number counts
     * only on an exact string match.
     */
    private Map<String, String> hasIn = new HashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        listener();
        // Loading runs synchronously on the main thread and ends in initAdapter. It must follow
        // initUI, which creates the characterParser and pinyinComparator that constuctContactBean
        // and the sort need.
        getPhoneContacts();
    }

    private void initUI() {
        setContentView(R.layout.activity_contact_list);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        tv_header_center.setText("手机通讯录");
        iv_header_right.setVisibility(View.GONE);
        rcv_contacts = (RecyclerView) findViewById(R.id.rcv_contacts);
        rcv_contacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcv_contacts.addItemDecoration(new DrawableDividerItemDecoration(this
                .getResources().getDrawable(R.drawable.divider_view), true, true));

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinYinComparator();

        // Comma-separated numbers, e.g. "a,b" puts a and b into hasIn; a missing or empty extra
        // leaves hasIn empty.
        String tels = getIntent().getStringExtra("tels");
        if(!StringUtil.isEmpty(tels)){
            String[] temp = tels.split(",");
            for (int i = 0; i < temp.length; i++) {
                hasIn.put(temp[i],temp[i]);
            }
        }

    }

    private void listener() {
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = nativeContactAdapter.getPostionToScrol(s.charAt(0));
                // getPostionToScrol gives -1 when no row starts with the touched letter, and then
                // nothing scrolls. This callback reads nativeContactAdapter, which exists only
                // after initAdapter.
                if (position != -1) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) rcv_contacts.getLayoutManager();
                    mLayoutManager.scrollToPosition(position);
                }
            }
        });
    }

    private void initAdapter() {

        // Collections.sort is stable, so contacts that share a letter keep the order they were
        // read in.
        Collections.sort(contactBeanList, pinyinComparator);
        if (nativeContactAdapter == null) {
            nativeContactAdapter = new NativeContactAdapter(this, contactBeanList);
            nativeContactAdapter.setmHeaderCount(1);
            nativeContactAdapter.setHasIn(hasIn);
            // Registers the header and side bar listeners again, now that nativeContactAdapter
            // exists for the letter callback.
            listener();
            // The side bar is hidden when no contact with a number was found.
            if (contactBeanList.size() == 0)
                sideBar.setVisibility(View.GONE);
            else
                sideBar.setVisibility(View.VISIBLE);
            rcv_contacts.setAdapter(nativeContactAdapter);

            nativeContactAdapter.setOnItemClickLitener(new NativeContactAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A number already in hasIn shows a toast and leaves the screen open; any
                    // other number is returned to the caller and the screen closes.
                    ContactBean contactBean = contactBeanList.get(position);
                    if(hasIn.containsKey(contactBean.tel)){
                        StringUtil.showToast(NativeContactActivity.this, "该用户已被邀请！");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("tel", contactBean.tel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // Later calls only tell the existing adapter to redraw.
            nativeContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     *
     * @param filterStr
     */
    public void filterData(String filterStr) {

        List<ContactBean> contactBeanList = new ArrayList<ContactBean>();

        // An empty filter shows the full list. Otherwise a contact stays when its name contains
        // the text or its pinyin starts with it, e.g. "wang" keeps a name whose pinyin begins with
        // wang. The result is then sorted and passed to updateDate.
        if (TextUtils.isEmpty(filterStr)) {
            contactBeanList = this.contactBeanList;
        } else {
            contactBeanList.clear();
            for (ContactBean sortModel : this.contactBeanList) {
                String name = sortModel.user_nick;
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    contactBeanList.add(sortModel);
                }
            }
        }

        Collections.sort(contactBeanList, pinyinComparator);
        nativeContactAdapter.updateDate(contactBeanList);
    }

    class PinYinComparator implements Comparator<ContactBean> {

        public int compare(ContactBean o1, ContactBean o2) {

            // Equal letters compare as 0. "@" sorts before every other letter and "#" after every
            // other letter; the rest compare alphabetically. For example, "B" against "#" returns
            // -1, so "#" rows end up last.
            if (o1.sortLetters.equals(o2.sortLetters)) {
                return 0;
            } else if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
                return -1;
            } else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
                return 1;
            } else {
                return o1.sortLetters.compareTo(o2.sortLetters);
            }
        }

    }

    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();

        // One row per phone number, so a contact with several numbers becomes several list
        // entries. Values are read by the positions set in PHONES_PROJECTION.
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Rows without a number are skipped, since the number is what gets returned.
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                Bitmap contactPhoto = null;

                // 通过ContactsContract.Contacts.CONTENT_URI
                if (photoid > 0) {
                    // A positive photo id means the contact has a photo, which is opened through
                    // the contact's URI built from its contact id.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                    if (input != null) {
                        try {
                            // A failure to close is ignored, because the bitmap has already been
                            // decoded by then.
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                } else {
                    // Contacts without a photo get the default face image.
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.face_default);
                }
                constuctContactBean(contactName, phoneNumber, contactPhoto);
            }

            phoneCursor.close();
        }

        // SIM contacts are appended after the phone ones; that method also sorts the list and
        // builds the adapter, so it must run last.
        getSIMContacts();
    }

    private void getSIMContacts() {
        ContentResolver resolver = getContentResolver();

        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        // Queries the SIM entries with the same projection and column positions as the phone
        // query.
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                // SIM entries carry no photo, so the bean's icon is null.
                constuctContactBean(contactName, phoneNumber, null);
            }

            phoneCursor.close();
        }

        // Sorts the combined phone and SIM list before the adapter is built.
        Collections.sort(contactBeanList, pinyinComparator);

        initAdapter();

    }

    /**
     * sortLetters becomes the uppercase first pinyin letter when it is A–Z and "#" otherwise, so
     * "zhangsan" gives "Z" and "123" gives "#". An empty pinyin also gives "#".
     */
    private void constuctContactBean(String contactName, String phoneNumber, Bitmap contactPhoto) {
        ContactBean contactBean = new ContactBean();
        contactBean.user_nick = contactName;
        contactBean.tel = phoneNumber;
        contactBean.user_icon = contactPhoto;
        // 汉字转换成拼音
        String pinyin = characterParser.getSelling(contactBean.user_nick);
        String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            contactBean.sortLetters = sortString.toUpperCase();
        } else {
            contactBean.sortLetters = "#";
        }
        contactBeanList.add(contactBean);
    }
}
