/*
 * Builds a non-cancelable warning dialog with two buttons, and also holds static helpers that keep
 * per-user state in the local user table. The builder collects the texts and two DialogInterface
 * listeners. Create then inflates the layout and wires the buttons through PositiveClickListener
 * and NegativeClickListener, which call back into the builder's listener fields.
 * openCertificationTip reads the user's real name and first-open time, may start the certification
 * dialog, then hands off to selectData. selectData updates the login count and first-login time,
 * then rewrites the row through excuteSql.
 */
package com.dornebex.forcedUpdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.certification.CertificationDialog;
import com.dornebex.manager.DialogManager;
import com.dornebex.util.DbHelper;
import com.dornebex.util.ResourceUtil;

public final class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final void dialogDismiss() {
        this.dismiss();
    }

    public static class ConfirmDialogBuilder {
        /**
         * These two fields are package-visible so the click listener classes read them when a
         * click happens, not at Create, so a listener set after Create still takes effect.
         */
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener positiveListener;
        private String leftText;
        private String rightText;
        private String message;
        private Context context;
        private TextView messageView;
        private Button confirmButton;
        private Button cancelButton;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * leftText labels the confirm button and rightText labels the cancel button, as Create
         * applies them.
         */
        public final ConfirmDialogBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public final ConfirmDialogBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public final ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public final ConfirmDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public final ConfirmDialogBuilder setnegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * The texts are copied into the views here, so setter calls after Create do not change a
         * dialog already built. Back presses and outside taps cannot close it, so it closes only
         * through a listener or dialogDismiss. Each call builds a new dialog and points the
         * builder's view fields at that dialog.
         */
        public final ConfirmDialog Create() {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ConfirmDialog dialog = new ConfirmDialog(this.context, ResourceUtil.getStyleId(this.context, "sh_dialog"));
            View contentView = inflater.inflate(ResourceUtil.getLayoutId(this.context, "sh_update_warn_dialog"), null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Hides the logo image when the showLogo flag is off; see DownloadInfo.
            DownloadInfo.isShowLogo(dialog, this.context);
            this.confirmButton = (Button) dialog.findViewById(ResourceUtil.getId(this.context, "sh_find_pwd_confirm_btn"));
            this.cancelButton = (Button) dialog.findViewById(ResourceUtil.getId(this.context, "sh_find_pwd_cancel_btn"));
            this.messageView = (TextView) dialog.findViewById(ResourceUtil.getId(this.context, "sh_tv_tip"));
            this.messageView.setText(this.message);
            this.cancelButton.setText(this.rightText);
            this.confirmButton.setText(this.leftText);
            if (this.confirmButton != null) {
                this.confirmButton.setOnClickListener(new PositiveClickListener(this, dialog));
            }

            if (this.cancelButton != null) {
                this.cancelButton.setOnClickListener(new NegativeClickListener(this, dialog));
            }

            return dialog;
        }

        public ConfirmDialogBuilder() {
        }

        /**
         * A query error sets realName to "0", and so does a null name. The first-open time is read
         * next, and the column is added first if it is missing, in which case the time stays 0. A
         * 0 time counts as first open: the current time is stored, and the certification dialog
         * opens if there is no real name. Example: uid "42", empty realname, no stored time gives
         * firstOpen true, so the dialog shows and the time is saved. A later call finds a nonzero
         * time, so no dialog.
         */
        public static void openCertificationTip(Context context, String name, String uid, String pwd, String time) {
            String realName = "";
            DbHelper dbHelper = new DbHelper(context);
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String sql = "select realname from user where uid=?";

            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{uid});
                // With several matching rows the last realname wins; with none, realName stays "".
                while (cursor.moveToNext()) {
                    realName = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                realName = "0";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (realName == null) {
                realName = "0";
            }

            // Same steps as getLastOpenTimeByUid, inlined here.
            long lastOpenTime = 0L;
            if (!uid.equals("")) {
                if (!dbHelper.isFieldExist("user", "lastOpenCertificationTimestamp")) {
                    dbHelper.addColumn("lastOpenCertificationTimestamp", "user");
                } else {
                    lastOpenTime = dbHelper.getLongData(String.format("select lastOpenCertificationTimestamp from user where uid='%s'", escapeSql(uid)));
                }
            }

            // Seconds since the epoch, not milliseconds.
            long now = System.currentTimeMillis() / 1000L;
            boolean firstOpen = true;
            // An empty uid leaves lastOpenTime at 0 and stores nothing, so such a user counts as a
            // first open on every call.
            if (lastOpenTime == 0L) {
                if (!uid.equals("")) {
                    dbHelper.excuteSql(String.format("replace into user(uid, lastOpenCertificationTimestamp) values('%s', %s)", escapeSql(uid), "" + now));
                }
            } else {
                firstOpen = false;
            }

            // The certification dialog only opens the first time for a user without a real name.
            if ((realName == null || realName.equals("0") || realName.equals("")) && firstOpen) {
                DialogManager.getInstance().startDialogView(context, CertificationDialog.class);
            }

            // Closed before selectData, which opens its own helper.
            dbHelper.close();
            selectData(context, name, pwd, time, realName);
        }

        /**
         * Returns 0 for an empty uid, and also on the call that has to add the column.
         */
        public static long getLastOpenTimeByUid(DbHelper dbHelper, String uid) {
            long lastOpenTime = 0L;
            if (!uid.equals("")) {
                if (!dbHelper.isFieldExist("user", "lastOpenCertificationTimestamp")) {
                    dbHelper.addColumn("lastOpenCertificationTimestamp", "user");
                } else {
                    lastOpenTime = dbHelper.getLongData(String.format("select lastOpenCertificationTimestamp from user where uid='%s'", escapeSql(uid)));
                }
            }

            return lastOpenTime;
        }

        /**
         * Does nothing for an empty uid; the time is written as a bare number.
         */
        public static void updateLastOpenTimeByUid(DbHelper dbHelper, String uid, long time) {
            if (!uid.equals("")) {
                dbHelper.excuteSql(String.format("replace into user(uid, lastOpenCertificationTimestamp) values('%s', %s)", escapeSql(uid), "" + time));
            }

        }

        /**
         * Tracks logins per name. A missing logincount column is added and the count is set to 1.
         * A count of 0 marks the first login, so restime is set to now. A count of -1 rewrites the
         * row with -1 and restime "0" and does not increment. Any other count reads restime back.
         * Example: a stored count of 3 writes the row with 4 and the stored restime.
         */
        public static void selectData(Context context, String name, String pwd, String time, String realName) {
            DbHelper dbHelper = new DbHelper(context);
            dbHelper.getReadableDatabase();
            long loginCount;

            if (!dbHelper.isFieldExist("user", "logincount")) {
                dbHelper.addColumn("logincount", "user");
                dbHelper.getWritableDatabase().execSQL("UPDATE user SET logincount = 1 WHERE name = ?", new Object[]{name});
                loginCount = dbHelper.getLongData("select logincount from user where name='" + escapeSql(name) + "'");
            } else {
                loginCount = dbHelper.getLongData("select logincount from user where name='" + escapeSql(name) + "'");
            }

            String resTime;
            if (loginCount != 0L) {
                if (loginCount == -1L) {
                    excuteSql(dbHelper, name, pwd, time, realName, -1L, "0");
                    dbHelper.close();
                    return;
                }

                resTime = dbHelper.getStringData("select restime from user where name='" + escapeSql(name) + "'");
            } else {
                if (!dbHelper.isFieldExist("user", "restime")) {
                    dbHelper.addColumn("restime", "user");
                }

                resTime = "" + System.currentTimeMillis() / 1000L;
                String updateTimeSql = "UPDATE  user SET restime =" + resTime + " WHERE name = '" + escapeSql(name) + "'";
                dbHelper.excuteSql(updateTimeSql);
            }

            // The delete and insert that follow write the same count again, so the final row holds
            // loginCount + 1.
            String updateCountSql = "UPDATE user SET logincount = " + (loginCount + 1L) + " WHERE name = '" + escapeSql(name) + "'";
            dbHelper.excuteSql(updateCountSql);
            excuteSql(dbHelper, name, pwd, time, realName, loginCount + 1L, resTime);
            dbHelper.close();
        }

        /**
         * Replaces every row for name with one row holding name, time, realname, logincount and
         * restime. Columns not listed, such as uid and lastOpenCertificationTimestamp, are not
         * carried over. The delete runs before the insert.
         */
        public static void excuteSql(DbHelper dbHelper, String name, String pwd, String time, String realName, long loginCount, String resTime) {
            String deleteSql = "delete from user where name = '" + escapeSql(name) + "'";
            String insertSql = "insert into user(name,time,realname,logincount,restime) values('" + escapeSql(name) + "','" + escapeSql(time) + "','" + escapeSql(realName) + "'," + loginCount + ",'" + escapeSql(resTime) + "')";
            dbHelper.excuteSql(deleteSql);
            dbHelper.excuteSql(insertSql);
        }

        // Doubles single quotes so a value stays inside its SQL string literal.
        private static String escapeSql(String value) {
            // Example: it's becomes it''s; null passes through as null.
            return value == null ? null : value.replace("'", "''");
        }
    }
}
