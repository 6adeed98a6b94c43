package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Member;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.ChildrenFamilyActivity;
import com.tb.starry.ui.personal.KinshipNumberActivityV1;
import com.tb.starry.ui.personal.KinshipNumberActivityV2;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.KinshipNumberView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs E15-E17: the child's family and the watch's family numbers, from the screens to what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /** The phone's contacts: one contact, whose number is the test's to set. */
    public static class Contacts extends ContentProvider {
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                phones.addRow(new Object[]{number, 2});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{"1", 1});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final StandInServer server = StandInServer.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn();
        WatchUtils.setWatchRole(app, "2");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks the contact with number in the picker activity has just opened. */
    private static void pickContact(Activity activity, String number) {
        Contacts.number = number;
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void familyRelationRemovalHandOverCallAndInvite() {
        ChildrenFamilyActivity family = Screens.start(ChildrenFamilyActivity.class);
        ListView list = family.findViewById(R.id.lv_familys);
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);

        list.performItemClick(null, 0, 0);  // own row: the relationship, at most 16 GBK bytes
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_relation)).setText("一二三四五六七八九");
        confirmDialog();
        assertEquals("您输入的文字太多啦~", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_relation)).setText("姥姥");
        confirmDialog();
        Screens.waitFor(() -> "姥姥".equals(WatchUtils.getWatchRelationship(app)));
        Screens.waitFor(() -> "姥姥".equals(((Member) list.getAdapter().getItem(0)).getRelationship()));

        list.performItemClick(null, 1, 1);  // the father: call him
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
        Intent call = shadowOf(family).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        family.findViewById(R.id.ll_right).performClick();  // invite a contact
        confirmDialog();
        pickContact(family, "138 0000 0009");
        Screens.waitFor(() -> "已邀请13800000009".equals(ShadowToast.getTextOfLatestToast()));

        list.performItemClick(null, 2, 2);  // remove the grandfather
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_relieve).performClick();
        confirmDialog();
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 1);  // hand the manager's role to the father
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_assign).performClick();
        confirmDialog();
        Screens.waitFor(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> "1".equals(((Member) list.getAdapter().getItem(0)).getRole())
                && "2".equals(((Member) list.getAdapter().getItem(1)).getRole()));
        assertTrue(!WatchUtils.getWatchRole(app));
    }

    private static KinshipNumberView slot(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void versionOneFamilyNumbersAreSavedAndComeBack() {
        KinshipNumberActivityV1 numbers = Screens.start(KinshipNumberActivityV1.class);
        ((EditText) slot(numbers, R.id.kinship_number1).findViewById(R.id.et_contacts_mobile)).setText("13800000001");
        slot(numbers, R.id.kinship_number5).findViewById(R.id.iv_contacts).performClick();
        pickContact(numbers, "13800000005");
        assertEquals("13800000005", slot(numbers, R.id.kinship_number5).getContactsMobile());
        numbers.findViewById(R.id.btn_save).performClick();
        Screens.waitFor(numbers::isFinishing);

        KinshipNumberActivityV1 again = Screens.start(KinshipNumberActivityV1.class);
        Screens.waitFor(() -> "13800000001".equals(slot(again, R.id.kinship_number1).getContactsMobile()));
        assertEquals("13800000005", slot(again, R.id.kinship_number4).getContactsMobile());  // the first of the list
    }

    @Test
    public void versionTwoSpeedDialFriendsAndWhiteListAreSavedAndComeBack() {
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_BIND, new WatchParserImpl<Bean>(19),
                "uuid", UserUtils.getUserId(app), "watchid", "10002"));
        WatchUtils.setWatchId(app, "10002");
        KinshipNumberActivityV2 numbers = Screens.start(KinshipNumberActivityV2.class);
        ((EditText) slot(numbers, R.id.kinship_number1).findViewById(R.id.et_contacts_mobile)).setText("13800000001");
        slot(numbers, R.id.kinship_number1).findViewById(R.id.tv_contacts_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_relation)).setText("妈妈");
        confirmDialog();
        slot(numbers, R.id.kinship_number6).findViewById(R.id.iv_contacts).performClick();
        pickContact(numbers, "13800000006");
        ((EditText) slot(numbers, R.id.kinship_number11).findViewById(R.id.et_contacts_mobile)).setText("13800000011");
        numbers.findViewById(R.id.tv_right).performClick();
        Screens.waitFor(numbers::isFinishing);

        KinshipNumberActivityV2 again = Screens.start(KinshipNumberActivityV2.class);
        Screens.waitFor(() -> "13800000001".equals(slot(again, R.id.kinship_number1).getContactsMobile()));
        assertEquals("妈妈", slot(again, R.id.kinship_number1).getContactsName());
        assertEquals("13800000006", slot(again, R.id.kinship_number6).getContactsMobile());
        assertEquals("13800000011", slot(again, R.id.kinship_number11).getContactsMobile());
    }
}
