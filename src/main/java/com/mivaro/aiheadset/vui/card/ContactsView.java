/*
 * Shows up to four contacts as tappable rows, each with a name, a number and, when the device's
 * contacts hold one, a photo looked up by that number. setContactsViewData hides every row and
 * divider, then shows and fills one row per list entry in order, keeping the list for later. A tap
 * records the row's view id and, when the view is hosted in VUIActivity, asks for the call
 * permission through HiPermission. The permissionsResult callback's onFinish then maps the stored
 * id back to a list index and passes that number to PhoneCallUtils.makePhoneCall. So a tap must
 * follow a setContactsViewData call whose list reaches that row's index.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIActivity;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PermissionsUtils;
import com.mivaro.aiheadset.utils.PhoneCallUtils;
import com.mivaro.aiheadset.vui.bean.ContactsResponseItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 联系人
 */

public class ContactsView extends RelativeLayout implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener {
    private Context context;
    private LinearLayout contacts_item0;
    private LinearLayout contacts_item1;
    private LinearLayout contacts_item2;
    private LinearLayout contacts_item3;
    private View line0;
    private View line1;
    private View line2;
    private CircleImageView contacts_img0;
    private CircleImageView contacts_img1;
    private CircleImageView contacts_img2;
    private CircleImageView contacts_img3;
    private TextView contacts_name0;
    private TextView contacts_name1;
    private TextView contacts_name2;
    private TextView contacts_name3;
    private TextView contacts_number0;
    private TextView contacts_number1;
    private TextView contacts_number2;
    private TextView contacts_number3;
    /**
     * List from the latest setContactsViewData call; onFinish indexes into it by the tapped row.
     */
    private List<ContactsResponseItem> list;
    /**
     * Id of the last tapped row; onClick sets it and onFinish reads it once permission handling
     * completes.
     */
    private int viewId;


    public ContactsView(Context context) {
        this(context, null);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the rows are bound before any data is set.
     */
    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setContactsViewData(List<ContactsResponseItem> tempList) {
        // Hiding all four rows and three dividers first clears whatever an earlier, longer list
        // showed.
        contacts_item0.setVisibility(GONE);
        contacts_item1.setVisibility(GONE);
        contacts_item2.setVisibility(GONE);
        contacts_item3.setVisibility(GONE);
        line0.setVisibility(GONE);
        line1.setVisibility(GONE);
        line2.setVisibility(GONE);
        // Debug logging only; an empty list leaves every row hidden.
        for (ContactsResponseItem item : tempList) {
            LogUtils.debug("联系人号码  " + item.getNumbers());
        }
        this.list = tempList;
        // Row k appears for index k, and divider k-1 appears with row k, so two entries show rows
        // 0 and 1 with line0 between them. Entries after the fourth are ignored.
        if (list.size() > 0) {
            contacts_item0.setVisibility(VISIBLE);
            contacts_name0.setText(list.get(0).getName());
            String number0 = list.get(0).getNumbers();
            contacts_number0.setText(number0);
            Bitmap bitmap0 = getContactsHeadImage(number0);
            Log.d("contactsHeadImage ", " " + bitmap0);
            // The photo is applied only for a non-empty number with a found bitmap; otherwise the
            // image view keeps whatever it already showed.
            if (number0 != null && !"".equals(number0) && bitmap0 != null) {
                contacts_img0.setImageBitmap(bitmap0);
            }
        }
        if (list.size() > 1) {
            contacts_item1.setVisibility(VISIBLE);
            line0.setVisibility(VISIBLE);
            contacts_name1.setText(list.get(1).getName());
            String number1 = list.get(1).getNumbers();
            contacts_number1.setText(number1);
            Bitmap bitmap1 = getContactsHeadImage(number1);
            if (number1 != null && !"".equals(number1) && bitmap1 != null) {
                contacts_img1.setImageBitmap(bitmap1);
            }
        }

        if (list.size() > 2) {
            contacts_item2.setVisibility(VISIBLE);
            line1.setVisibility(VISIBLE);
            contacts_name2.setText(list.get(2).getName());
            String number2 = list.get(2).getNumbers();
            contacts_number2.setText(number2);
            Bitmap bitmap2 = getContactsHeadImage(number2);
            if (number2 != null && !"".equals(number2) && bitmap2 != null) {
                contacts_img2.setImageBitmap(bitmap2);
            }
        }

        if (list.size() > 3) {
            contacts_item3.setVisibility(VISIBLE);
            line2.setVisibility(VISIBLE);
            contacts_name3.setText(list.get(3).getName());
            String number3 = list.get(3).getNumbers();
            contacts_number3.setText(number3);
            Bitmap bitmap3 = getContactsHeadImage(number3);
            if (number3 != null && !"".equals(number3) && bitmap3 != null) {
                contacts_img3.setImageBitmap(bitmap3);
            }
        }
    }

    private void initView() {
        // Passing this as root attaches the inflated layout to this view.
        LayoutInflater.from(context).inflate(R.layout.layout_contacts_view, this);
        contacts_item0 = findViewById(R.id.contacts_item0);
        contacts_item1 = findViewById(R.id.contacts_item1);
        contacts_item2 = findViewById(R.id.contacts_item2);
        contacts_item3 = findViewById(R.id.contacts_item3);
        line0 = findViewById(R.id.line0);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        // The four rows share child ids, so each child is looked up inside its own row rather than
        // from this view.
        contacts_img0 = contacts_item0.findViewById(R.id.contacts_img);
        contacts_name0 = contacts_item0.findViewById(R.id.contacts_name);
        contacts_number0 = contacts_item0.findViewById(R.id.contacts_number);

        contacts_img1 = contacts_item1.findViewById(R.id.contacts_img);
        contacts_name1 = contacts_item1.findViewById(R.id.contacts_name);
        contacts_number1 = contacts_item1.findViewById(R.id.contacts_number);

        contacts_img2 = contacts_item2.findViewById(R.id.contacts_img);
        contacts_name2 = contacts_item2.findViewById(R.id.contacts_name);
        contacts_number2 = contacts_item2.findViewById(R.id.contacts_number);

        contacts_img3 = contacts_item3.findViewById(R.id.contacts_img);
        contacts_name3 = contacts_item3.findViewById(R.id.contacts_name);
        contacts_number3 = contacts_item3.findViewById(R.id.contacts_number);

        // All four rows share this one handler, which tells them apart by view id.
        contacts_item0.setOnClickListener(this);
        contacts_item1.setOnClickListener(this);
        contacts_item2.setOnClickListener(this);
        contacts_item3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stored before the request because the permission result arrives later in a separate
        // callback.
        viewId = view.getId();
        // Outside VUIActivity a tap is recorded, but no permission request or call follows.
        if (context instanceof VUIActivity) {
            LogUtils.debug("onClick  requestPermisssion");
            requestPermisssion();
        }
    }

    /**
     * Resolves the phone number to a contact through the phone filter URI, takes the first
     * matching row's contact_id and decodes that contact's photo stream. The result stays null
     * when no row matches.
     */
    public Bitmap getContactsHeadImage(String phone) {
        Bitmap photo = null;
        Uri uri = Uri
                .parse("content://com.android.contacts/data/phones/filter/" + phone);
        Cursor contact = context.getContentResolver().query(
                uri,
                null,
                null,
                null,
                null);
        // Only the first match is used when several contacts share the number.
        if (contact.getCount() > 0) {
            contact.moveToFirst();
            Long contactid = contact.getLong(contact
                    .getColumnIndex("contact_id"));

            Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    contactid);

            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context
                    .getContentResolver(), contactPhotoUri);
            // Decoding happens before the stream is closed; an error on close is only logged.
            photo = BitmapFactory.decodeStream(input);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.d("contactsHeadImage ", " " + e);
                }
            }
        }
        // Closed on both paths, whether or not a contact matched.
        contact.close();
        return photo;
    }

    /**
     * Result handler for the call-permission request; only onFinish acts, and the other callbacks
     * are empty.
     */
    PermissionCallback permissionsResult = new PermissionCallback() {
        @Override
        public void onClose() {
        }

        @Override
        public void onFinish() {
            LogUtils.debug("onFinish all granted permissions of vui voicePermissionsCallback!");
            // Maps the stored row id to its list index; the row must have been shown for that
            // index to exist.
            if (viewId == R.id.contacts_item0) {
                PhoneCallUtils.makePhoneCall(context, list.get(0).getNumbers());
            } else if (viewId == R.id.contacts_item1) {
                PhoneCallUtils.makePhoneCall(context, list.get(1).getNumbers());
            } else if (viewId == R.id.contacts_item2) {
                PhoneCallUtils.makePhoneCall(context, list.get(2).getNumbers());
            } else if (viewId == R.id.contacts_item3) {
                PhoneCallUtils.makePhoneCall(context, list.get(3).getNumbers());
            }
        }

        @Override
        public void onDeny(String permission, int position) {
        }

        @Override
        public void onGuarantee(String permission, int position) {
        }
    };

    /**
     * 获取权限
     */
    private void requestPermisssion() {
        // Asks only for CALL_PHONE, with title and message text; 904 is the request code passed
        // along with permissionsResult.
        PermissionItem permissionItem = new PermissionItem("android.permission.CALL_PHONE", "拨打电话");
        HiPermission.create(context)
                .title("拨打电话")
                .msg("电话")
                .permissions(permissionItem)
                .checkMutiPermission(permissionsResult, 904);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /**传入回调监听**/
        PermissionsUtils.getInstance().onRequestPermissionsResult((VUIActivity) context, requestCode, permissions, grantResults);
    }
}
