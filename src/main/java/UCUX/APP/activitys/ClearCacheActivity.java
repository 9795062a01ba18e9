/*
 * Offers three cache-clearing actions: chat messages, image files, or everything. Each row click
 * reaches onViewClick, which opens a confirm dialog. Confirming turns that same dialog into a
 * progress spinner and hands it to an overload that does the work on a TheadPoolManager thread.
 * The worker then posts back through the application handler to dismiss the dialog and show a
 * toast. Clearing everything also drops and recreates all database tables, resets two per-user
 * first-load flags and logs the user out; clearAllData is static and needs no activity instance.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.hxchat.XgConversation;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.DAO.DaoMaster;
import UXBL.DROID.UTILS.Util;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.tools.FileUtil;

public class ClearCacheActivity extends BaseActivity {

    /**
     * Prefix for the error reports sent from this screen.
     */
    private static final String TAG = "ClearCacheActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup is inside the try, so a failed layout inflate or view lookup goes to
        // AppUtil.screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_clear_cache);

            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish, for the back row and for any other
        // finish call.
        AppUtil.finishActivityAnim(this);
    }

    /** 初始化界面数据 */
    private void initViews() {
        RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView appTitle = (TextView) findViewById(R.id.appTitle);
        appTitle.setText("清除缓存");
    }

    /**
     * No click listeners are set in code for these three rows; this method is public and takes one
     * View, the form android:onClick handlers use.
     */
    public void onViewClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.clearMsgRLot:
                    clearChatMsgs();
                    break;
                case R.id.clearPicRLot:
                    clearImageCache();
                    break;
                case R.id.clearAllRLot:
                    clearAllCache();
                    break;
            }
        } catch (Exception e) {
            // An exception while building a dialog is reported through MTAManager and shown to the
            // user.
            MTAManager.reportMsg(this, TAG + "->onCreate:", e);
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 清除聊天信息
     */
    private void clearChatMsgs() {
        // The confirm dialog can be cancelled or closed by an outside touch; only the confirm
        // button starts the work.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定清除所有聊天记录？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The same dialog instance is reused as the progress indicator, with its cancel
                // button hidden once the work starts.
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在清除聊天信息，请稍后...");
                dialog.showCancelButton(false);
                clearChatMsgs(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();
    }

    private void clearChatMsgs(final SweetAlertDialog dialog) {
        // Deletion runs on a pool thread; the dialog and the toast are only touched inside
        // runnables posted through UXApp's handler.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Easemob conversations are deleted first. If that call throws,
                    // XgConversation.deleteAllMsg does not run and the failure toast is shown.
                    EMChatManager.getInstance().deleteAllConversation();
                    XgConversation.deleteAllMsg();

                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");

                        }
                    });
                } catch (final Exception e) {
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除聊天信息失败：" + ExceptionUtil.getMessage(e));
                        }
                    });
                }
            }
        });
    }

    /**
     * 清除图片缓存
     */
    private void clearImageCache() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定清除图片缓存？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在清除图片缓存，请稍后...");
                dialog.showCancelButton(false);
                clearImageCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();
    }

    private void clearImageCache(final SweetAlertDialog dialog) {
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The image loader's disk cache is cleared first, then the app's own image
                    // directory from Util.getImageDir is deleted.
                    ImageLoader.getInstance().clearDiskCache();

                    String imgDir = Util.getImageDir(ClearCacheActivity.this);
                    FileUtil.deleteDir(new File(imgDir));

                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");

                        }
                    });
                } catch (final Exception e) {
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Errors while dismissing or toasting are ignored, so a dialog already
                            // gone cannot throw here.
                            try {
                                dialog.dismiss();
                                AppUtil.showTostMsg(UXApp.instance(), "清除图片缓存失败：" + ExceptionUtil.getMessage(e));
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 清除所有数据
     */
    private void clearAllCache() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("确定清除所有缓存信息？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setContentText("正在清除缓存信息，请稍后...");
                dialog.showCancelButton(false);
                clearAllCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Runs its steps in order: conversations, the image disk cache, per-user flags, the database,
     * then the image directory. It catches nothing, so the first exception stops the later steps
     * and goes to the caller.
     */
    public static void clearAllData() {
        // 删除所有会话记录
        EMChatManager.getInstance().deleteAllConversation();

        // 清除图片缓存
        ImageLoader.getInstance().clearDiskCache();

        // Both flags are set to true for the current UID from AppDataManager.
        UserCacheManager.setFirstLoadValue(AppDataManager.instance().getUID(), true);
        UserCacheManager.setUserBookFirstUploadFlag(AppDataManager.instance().getUID(), true);

        // Every table is dropped and then created again, so the schema stays in place while all
        // rows are gone.
        DaoMaster.dropAllTables(DBManager.instance().getDaoMaster().getDatabase(), true);
        DaoMaster.createAllTables(DBManager.instance().getDaoMaster().getDatabase(), false);

        String imgDir = Util.getImageDir(UXApp.instance());
        FileUtil.deleteDir(new File(imgDir));

    }

    private void clearAllCache(final SweetAlertDialog dialog) {
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    clearAllData();

                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // On success the dialog is handed to logout instead of being
                                // dismissed here; an exception from logout or the toast is only
                                // printed.
                                UXApp.instance().logout(ClearCacheActivity.this, dialog, true, true);
                                AppUtil.showTostMsg(UXApp.instance(), "清除成功，请重新登陆。");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (final Exception e) {
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Dismissed only if it is still showing, since the failure can
                                // come after the dialog has been closed.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                AppUtil.showTostMsg(UXApp.instance(), "清除失败：" + ExceptionUtil.getMessage(e));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
