/*
 * Drives the child's family, watch family numbers, child profile and photo, unbinding, QR page,
 * delivery address and the user's own profile through their screens, then checks the outcome by
 * reading data back with ServerCalls or by reopening the screen. Before each test, the stored
 * watch role is set and a fake contacts provider is registered. pickContact sets that provider's
 * number and then delivers the picker result, so the app's follow-up contact query reads that
 * number. edit runs a profile row's follow-up screen in place and hands its result back, and
 * takeAndPickPhotos drives the camera path and then the gallery-and-crop path. Some tests
 * overwrite the stored watch id and role before starting screens, and later screens read those
 * values.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Address;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.ChildInfo;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.Member;
import com.tb.starry.bean.Message;
import com.tb.starry.bean.MessageIndex;
import com.tb.starry.bean.UserInfo;
import com.tb.starry.http.parser.ChildParserImpl;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.http.parser.UserInfoParserImpl;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.standin.WatchQr;
import com.tb.starry.ui.personal.ChildrenFamilyActivity;
import com.tb.starry.ui.personal.KinshipNumberActivityV1;
import com.tb.starry.ui.personal.KinshipNumberActivityV2;
import com.tb.starry.ui.personal.WatchAddressActivity;
import com.tb.starry.ui.personal.WatchInfoActivity;
import com.tb.starry.ui.personal.WatchQrcodeActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.KinshipNumberView;
import com.tb.starry.widget.TextLayout;
import com.tb.starry.widget.numberpicker.NumberPicker;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs E15-E23: the child's family, the watch's family numbers, the child's profile, photo, unbinding and QR page, the
 * delivery address and the user's own profile, from the screens to what the stand-in server then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest extends SignedInTest {

    /** The phone's contacts: one contact, whose number is the test's to set. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so that pickContact can set it without reaching the provider instance Robolectric
         * creates; the phone query returns whatever value was set last.
         */
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query under the phone data URI gets one row with the set number and type 2, which
            // is Phone.TYPE_MOBILE. Selection and arguments are ignored.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                phones.addRow(new Object[]{number, 2});
                return phones;
            }
            // Any other query, such as the lookup of the picked contact URI, gets one contact with
            // _ID "1" and HAS_PHONE_NUMBER 1, so the app goes on to ask for that contact's phones.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{"1", 1});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes have no effect here: insert returns null, and delete and update report zero rows.
         */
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

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // The tests treat role "2" as the manager: with it the unbind tap is refused, and after
        // the hand-over getWatchRole reads false.
        WatchUtils.setWatchRole(app, "2");
        // Registers the Contacts class under ContactsContract.AUTHORITY, so the app's contacts
        // queries reach it instead of an empty provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Picks the contact with number in the picker activity has just opened. */
    private static void pickContact(Activity activity, String number) {
        // Set before the result is delivered, because the app queries the provider while it
        // handles the result.
        Contacts.number = number;
        // Asserting ACTION_PICK makes sure the consumed intent is the picker and not some other
        // launch.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The returned URI ends in "1", the same _ID that the provider's contact row carries.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
    }

    private static void confirmDialog() {
        // Clicks the confirm button of whichever dialog was shown last, so a dialog must have just
        // been opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void familyRelationRemovalHandOverCallAndInvite() {
        ChildrenFamilyActivity family = Screens.start(ChildrenFamilyActivity.class);
        ListView list = family.findViewById(R.id.lv_familys);
        // Rows 0, 1 and 2 are the signed-in user, the father and the grandfather; the later clicks
        // depend on this order.
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);

        list.performItemClick(null, 0, 0);  // own row: the relationship, at most 16 GBK bytes
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_relation)).setText("一二三四五六七八九");
        // Nine Chinese characters take 18 GBK bytes, which exceeds 16. The app shows the
        // too-much-text toast instead of saving.
        confirmDialog();
        assertEquals("您输入的文字太多啦~", ShadowToast.getTextOfLatestToast());
        // The relation dialog is opened again before the acceptable value is entered.
        list.performItemClick(null, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_relation)).setText("姥姥");
        confirmDialog();
        // Two characters take 4 GBK bytes and are accepted. Both the locally stored relationship
        // and the adapter's row 0 have to change.
        Screens.waitFor(() -> "姥姥".equals(WatchUtils.getWatchRelationship(app)));
        Screens.waitFor(() -> "姥姥".equals(((Member) list.getAdapter().getItem(0)).getRelationship()));

        list.performItemClick(null, 1, 1);  // the father: call him
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
        Intent call = shadowOf(family).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries the father's number as a tel: URI.
        assertEquals("tel:13800000002", call.getDataString());

        // The invite button first shows a confirm dialog, and only after it the contact picker.
        family.findViewById(R.id.ll_right).performClick();  // invite a contact
        confirmDialog();
        pickContact(family, "138 0000 0009");
        // The contact number "138 0000 0009" comes back as 13800000009 in the toast, so the app
        // drops the spaces before inviting.
        Screens.waitFor(() -> "已邀请13800000009".equals(ShadowToast.getTextOfLatestToast()));

        list.performItemClick(null, 2, 2);  // remove the grandfather
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_relieve).performClick();
        confirmDialog();
        // After the removal is confirmed, the list shrinks from 3 rows to 2, and the father stays
        // at row 1.
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 1);  // hand the manager's role to the father
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_assign).performClick();
        confirmDialog();
        Screens.waitFor(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the hand-over the roles swap: the user's row holds "1" and the father's holds "2".
        Screens.waitFor(() -> "1".equals(((Member) list.getAdapter().getItem(0)).getRole())
                && "2".equals(((Member) list.getAdapter().getItem(1)).getRole()));
        assertFalse(WatchUtils.getWatchRole(app));
    }

    private static KinshipNumberView slot(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void versionOneFamilyNumbersAreSavedAndComeBack() {
        KinshipNumberActivityV1 numbers = Screens.start(KinshipNumberActivityV1.class);
        ((EditText) slot(numbers, R.id.kinship_number1).findViewById(R.id.et_contacts_mobile)).setText("13800000001");
        // Slot 5's contact icon opens the picker that pickContact then answers.
        slot(numbers, R.id.kinship_number5).findViewById(R.id.iv_contacts).performClick();
        pickContact(numbers, "13800000005");
        assertEquals("13800000005", slot(numbers, R.id.kinship_number5).getContactsMobile());
        numbers.findViewById(R.id.btn_save).performClick();
        Screens.waitFor(numbers::isFinishing);

        KinshipNumberActivityV1 again = Screens.start(KinshipNumberActivityV1.class);
        Screens.waitFor(() -> "13800000001".equals(slot(again, R.id.kinship_number1).getContactsMobile()));
        // The number picked into slot 5 comes back in slot 4 after the reload.
        assertEquals("13800000005", slot(again, R.id.kinship_number4).getContactsMobile());  // the first of the list
    }

    @Test
    public void versionTwoSpeedDialFriendsAndWhiteListAreSavedAndComeBack() {
        // Binds watch 10002 to the user on the server, and then stores it as the current watch, so
        // the V2 screen loads that watch's numbers.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_BIND, new WatchParserImpl<Bean>(19),
                "uuid", UserUtils.getUserId(app), "watchid", "10002"));
        WatchUtils.setWatchId(app, "10002");
        KinshipNumberActivityV2 numbers = Screens.start(KinshipNumberActivityV2.class);
        ((EditText) slot(numbers, R.id.kinship_number1).findViewById(R.id.et_contacts_mobile)).setText("13800000001");
        // Tapping a slot's name opens the relation dialog, whose text becomes the slot's contact
        // name.
        slot(numbers, R.id.kinship_number1).findViewById(R.id.tv_contacts_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_relation)).setText("妈妈");
        confirmDialog();
        // Slot 7 is filled while slot 6 is left empty. After the reload the number is expected in
        // slot 6.
        slot(numbers, R.id.kinship_number7).findViewById(R.id.iv_contacts).performClick();  // the group's first is empty
        pickContact(numbers, "13800000006");
        ((EditText) slot(numbers, R.id.kinship_number11).findViewById(R.id.et_contacts_mobile)).setText("13800000011");
        // This screen saves through tv_right, whereas V1 uses btn_save.
        numbers.findViewById(R.id.tv_right).performClick();
        Screens.waitFor(numbers::isFinishing);

        KinshipNumberActivityV2 again = Screens.start(KinshipNumberActivityV2.class);
        Screens.waitFor(() -> "13800000001".equals(slot(again, R.id.kinship_number1).getContactsMobile()));
        assertEquals("妈妈", slot(again, R.id.kinship_number1).getContactsName());
        assertEquals("13800000006", slot(again, R.id.kinship_number6).getContactsMobile());  // the first of the list
        assertEquals("13800000011", slot(again, R.id.kinship_number11).getContactsMobile());
    }

    private static ChildInfo child() {
        // Reads watch 10001's child record straight from the server. The photo test compares its
        // face URL between uploads.
        return ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_CHILD_GETINFO, new ChildParserImpl<ChildInfo>(2),
                "uuid", UserUtils.getUserId(RuntimeEnvironment.getApplication()), "watchid", "10001"));
    }

    /** Opens the screen a row of from starts for a result, fills it, saves it and hands its result back. */
    @SuppressWarnings("unchecked")
    private static void edit(Activity from, int row, Consumer<Activity> fill) throws Exception {
        // The row click must start its screen for a result, because the intent is taken from
        // getNextStartedActivityForResult.
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Starting the screen with the same intent hands it every extra the row put in.
        Activity screen = Screens.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        fill.accept(screen);
        screen.findViewById(R.id.ll_right).performClick();
        // The screen's result code and intent, read after the save click, are handed back to from
        // as if the screen had returned.
        shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Consumer<Activity> type(String text) {
        // Every text-editing screen reached through edit keeps its field under et_val.
        return a -> ((EditText) a.findViewById(R.id.et_val)).setText(text);
    }

    @Test
    public void managerEditsTheChildsProfile() throws Exception {
        WatchInfoActivity info = Screens.start(WatchInfoActivity.class);
        TextLayout name = info.findViewById(R.id.watch_name);
        // The first edit is made only once the server's name has reached the screen; otherwise the
        // load could overwrite it.
        Screens.waitFor(() -> "小星".equals(name.getValue()));
        edit(info, R.id.watch_name, type("小星星"));
        Screens.waitFor(() -> "小星星".equals(name.getValue()));
        edit(info, R.id.watch_height, type("121"));
        edit(info, R.id.watch_weight, type("23"));
        edit(info, R.id.watch_age, type("8"));
        // The year, month and day pickers are set directly. The shown birthday becomes "2017-3-8",
        // without zero padding.
        edit(info, R.id.watch_birthday, a -> {
            ((NumberPicker) a.findViewById(R.id.np_year)).setValue(2017);
            ((NumberPicker) a.findViewById(R.id.np_month)).setValue(3);
            ((NumberPicker) a.findViewById(R.id.np_day)).setValue(8);
        });
        edit(info, R.id.watch_sex, a -> a.findViewById(R.id.rb_woman).performClick());
        TextLayout sex = info.findViewById(R.id.watch_sex);
        // Only the last edit is waited for. The other rows are asserted at once and already carry
        // the screen's units, such as "121cm" and "23kg".
        Screens.waitFor(() -> "女".equals(sex.getValue()));
        assertEquals("121cm", ((TextLayout) info.findViewById(R.id.watch_height)).getValue());
        assertEquals("23kg", ((TextLayout) info.findViewById(R.id.watch_weight)).getValue());
        assertEquals("8岁", ((TextLayout) info.findViewById(R.id.watch_age)).getValue());
        assertEquals("2017-3-8", ((TextLayout) info.findViewById(R.id.watch_birthday)).getValue());
    }

    /** Opens the face row's picture menu and picks its item; answers the request the app then starts. */
    private Intent photo(Activity activity, int face, int item) {
        // Clicking the face row shows a pop-up menu. The clicked item then starts the camera or
        // the gallery, and that intent is returned.
        activity.findViewById(face).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Takes a photo with the camera (the picture the camera writes), then picks one from the gallery and crops it. */
    private void takeAndPickPhotos(Activity activity, int face, Runnable uploaded) throws Exception {
        // The external storage state is set to mounted before the camera is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = photo(activity, face, R.id.take_pic);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is expected to write to the file named in EXTRA_OUTPUT, so that file is
        // written here with real PNG bytes.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        java.nio.file.Files.write(picture.toPath(), WatchQr.png("10001"));
        // The result carries no data, because a camera with EXTRA_OUTPUT returns its image through
        // the file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        uploaded.run();

        Intent gallery = photo(activity, face, R.id.get_pic);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The gallery pick starts a crop activity next. Its result supplies a 150×150 bitmap under
        // the "data" extra.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        uploaded.run();
    }

    @Test
    public void childPhotoFromCameraAndGalleryIsUploadedIntoTheProfile() throws Exception {
        WatchInfoActivity info = Screens.start(WatchInfoActivity.class);
        // A one-element array lets the lambda replace the last URL. Each run waits for a face URL
        // different from the one before, so the second upload must give a new URL.
        String[] last = {""};
        takeAndPickPhotos(info, R.id.rl_upload_face, () -> {
            Screens.waitFor(() -> !last[0].equals(child().getFaceurl()));
            last[0] = child().getFaceurl();
            // The server must hold a file under the new face URL.
            assertNotNull(server.file(last[0]));
        });
    }

    @Test
    public void onlyAMemberWhoIsNotTheManagerUnbindsAndTheManagerIsTold() {
        WatchInfoActivity asManager = Screens.start(WatchInfoActivity.class);
        // With role "2" the unbind tap only shows the toast refusing the manager.
        asManager.findViewById(R.id.tv_unbind).performClick();
        assertEquals("您的身份是管理员，不能解除绑定", ShadowToast.getTextOfLatestToast());

        String uuid = UserUtils.getUserId(app);
        // Asks for an auth code for a second watch. The bind then uses the last SMS code sent to
        // 13800000002, the number later signed in as that watch's manager.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_AUTHCODE, new WatchParserImpl<Bean>(21),
                "uuid", uuid, "watchid", "860000000000004"));
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_BIND, new WatchParserImpl<Bean>(19), "uuid", uuid,
                "watchid", "860000000000004", "authcode", server.lastSmsCode("13800000002")));
        WatchUtils.setWatchId(app, "860000000000004");
        // Role "1" makes the user an ordinary member, so this time the unbind is carried out.
        WatchUtils.setWatchRole(app, "1");
        WatchInfoActivity info = Screens.start(WatchInfoActivity.class);
        info.findViewById(R.id.tv_unbind).performClick();
        Screens.waitFor(info::isFinishing);
        // Unbinding clears the stored watch id to "".
        assertEquals("", WatchUtils.getWatchId(app));

        Login manager = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "mobile", "13800000002", "pwd", "123456"));
        MessageIndex board = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_MSG_INDEX, new MsgParserImpl<MessageIndex>(1),
                "uuid", manager.getUuid(), "watchid", "860000000000004"));
        List<Message> messages = board.getMsgs();
        // The manager's message list ends with a notice naming the member's number, 13800000001.
        assertEquals("(13800000001)已解除绑定", messages.get(messages.size() - 1).getContent());
    }

    @Test
    public void childsQrCodeShowsOnItsPage() {
        Screens.personalTab();  // its strip stores the current watch from the watch list
        WatchInfoActivity info = Screens.start(WatchInfoActivity.class);
        info.findViewById(R.id.rl_watch_qrcode).performClick();
        // Starts the QR screen with the intent the row launched, so it gets the row's extras.
        WatchQrcodeActivity qr = Screens.start(WatchQrcodeActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("宝贝二维码", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        ImageView image = qr.findViewById(R.id.iv_qrcode);
        // The image is set later, so only a non-null drawable is waited for.
        Screens.waitFor(() -> image.getDrawable() != null);
    }

    private UserInfo userInfo() {
        return ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_USERINFO_GETUSERINFO, new UserInfoParserImpl<UserInfo>(2),
                "uuid", UserUtils.getUserId(app)));
    }

    @Test
    public void deliveryAddressWithItsRegionIsSavedAndShown() {
        WatchInfoActivity info = Screens.start(WatchInfoActivity.class);
        // The address row is tapped only after the profile has loaded.
        Screens.waitFor(() -> "小星".equals(((TextLayout) info.findViewById(R.id.watch_name)).getValue()));
        info.findViewById(R.id.watch_address).performClick();
        WatchAddressActivity address = Screens.start(WatchAddressActivity.class, shadowOf(info).getNextStartedActivity());
        ((EditText) address.findViewById(R.id.et_receiver)).setText("张三");
        ((EditText) address.findViewById(R.id.et_address_mobile)).setText("13800000001");
        ((EditText) address.findViewById(R.id.et_address_details)).setText("东长安街1号");
        ((EditText) address.findViewById(R.id.et_zipcode)).setText("100010");
        address.findViewById(R.id.ll_address).performClick();
        // Picking index 0 at each of the three levels gives the region text shown as
        // "北京市-北京市-东城区".
        Screens.pickRegion(address, 0, 0, 0);
        assertEquals("北京市-北京市-东城区", ((TextView) address.findViewById(R.id.et_address)).getText().toString());
        address.findViewById(R.id.ll_right).performClick();
        Screens.waitFor(address::isFinishing);

        Address saved = userInfo().getAddress();
        // The server keeps the region as province, city and area codes plus the zip code. A
        // reopened screen turns them back into the same names.
        assertEquals("11/1101/110101/100010", saved.getProvince() + "/" + saved.getCity() + "/" + saved.getArea()
                + "/" + saved.getZipCode());
        WatchInfoActivity again = Screens.start(WatchInfoActivity.class);
        TextLayout shown = again.findViewById(R.id.watch_address);
        Screens.waitFor(() -> "北京市-北京市-东城区".equals(shown.getValue()));
    }

    @Test
    public void myProfileFaceNicknameSexAddressAndQrCode() throws Exception {
        // Seeds an address on the server first, so the screen shows it when it loads.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_USERINFO_USERADDRESS, new ChildParserImpl<Bean>(3),
                "uuid", UserUtils.getUserId(app), "receiver", "李四", "address", "上海市-上海市-黄浦区"));
        UserInfoActivity user = Screens.start(UserInfoActivity.class);
        TextLayout nickname = user.findViewById(R.id.tl_nickname);
        Screens.waitFor(() -> "小星妈妈".equals(nickname.getValue()));
        assertEquals("上海市-上海市-黄浦区", ((TextLayout) user.findViewById(R.id.tl_address)).getValue());
        user.findViewById(R.id.tl_address).performClick();
        // Tapping the address row passes the loaded Address as the "address" extra of the screen
        // it starts.
        Address passed = shadowOf(user).getNextStartedActivity().getParcelableExtra("address");
        assertEquals("李四", passed.getReceiver());

        edit(user, R.id.tl_nickname, type("星星妈"));
        Screens.waitFor(() -> "星星妈".equals(nickname.getValue()));
        edit(user, R.id.tl_sex, a -> a.findViewById(R.id.rb_woman).performClick());
        Screens.waitFor(() -> "女".equals(((TextLayout) user.findViewById(R.id.tl_sex)).getValue()));
        // The woman choice is stored on the server as sex "2".
        assertEquals("2", userInfo().getSex());

        String[] last = {""};
        takeAndPickPhotos(user, R.id.rl_userface, () -> {
            Screens.waitFor(() -> !last[0].equals(UserUtils.getUserFaceUrl(app)));
            last[0] = UserUtils.getUserFaceUrl(app);
            // After each upload, the face URL stored on the phone must match the server's.
            assertEquals(last[0], userInfo().getFaceurl());
            assertNotNull(server.file(last[0]));
        });

        user.findViewById(R.id.rl_user_qrcode).performClick();
        Intent qr = shadowOf(user).getNextStartedActivity();
        // The QR intent's "url" extra must name a file the server holds.
        assertEquals("我的二维码", qr.getStringExtra("title"));
        assertNotNull(server.file(qr.getStringExtra("url")));
    }
}
