/*
 * Checks for and downloads an app update on a worker, then reports back through a Handler on the
 * thread that built the checker. run() reads a comma-separated version list from the user's update
 * link and picks this user's entry. When that version differs from the installed one, it downloads
 * the APK into the activity's apkPath, and activity.metadataFound records whether an install
 * should follow. handleMessage then launches the installer and checks that the viewer app is
 * installed. It then shows a viewer-install or download dialog, or passes the user to
 * handleLoginResult. Each run() sends one message.
 */
package app.ui2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.example.jaitsign.data.login.LoginUser;
import com.example.jaitsign.ui.activity.LoginActivity;

import filesync.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import logging.AppLogger;

public final class UpdateChecker implements Runnable {
    public final com.example.jaitsign.ui.activity.LoginActivity activity;
    public final LoginUser user;
    public final Handler handler;

    public UpdateChecker(LoginActivity activity, LoginUser user) {
        this.activity = activity;
        this.user = user;
        // Handler() without a Looper binds to the constructing thread's Looper, so this object
        // must be built on a thread that has one; handleMessage runs there, whichever thread calls
        // run().
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                // True only when run() left a complete APK at the save path; it is cleared before
                // the installer is started.
                if (activity.metadataFound) {
                    activity.metadataFound = false;
                    if (user.getcst() != null) {
                        // Rebuilds run()'s save path: apkVersionName update_version/1.3.apk gives
                        // apkPath/1.3.apk, which is exposed through the app's .fileprovider
                        // authority with read access granted to the receiving app.
                        File f = new File(activity.apkPath + File.separator + activity.apkVersionName.replace("update_version/", ""));
                        Uri fileURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", f);
                        Intent mi = new Intent(Intent.ACTION_VIEW);
                        mi.setDataAndType(fileURI, "application/vnd.android.package-archive");
                        mi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mi.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(mi);
                    }
                    if (!activity.binding.loginLabel.getText().toString().contains("로그인")) {
                        activity.setLoadingState(8, "update");
                    }
                } else {
                    activity.setLoadingState(8, "update");
                }
                // getPackageInfo throws NameNotFoundException for a missing package, so the flag
                // is set only when the viewer package is installed.
                boolean eFormInstalled = false;
                PackageManager pm = activity.getPackageManager();
                try {
                    pm.getPackageInfo("kr.co.welnonor.eform", 0);
                    eFormInstalled = true;
                } catch (PackageManager.NameNotFoundException unused) {
                }
                // A missing viewer, or the activity's eformMissing flag, shows the install dialog
                // and returns without calling handleLoginResult, so login stops here.
                if (!eFormInstalled || activity.eformMissing) {
                    activity.setLoadingState(8, "update");
                    String installUrl = activity.downloadBaseUrl + "viwer.apk";
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("뷰어 설치 안내");
                    // An empty message keeps the dialog's message TextView in the layout, and that
                    // view exists only after show(). That is why the spanned text is set
                    // afterwards through findViewById.
                    builder.setMessage("");
                    builder.setPositiveButton("닫기", new DismissDialogListener());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("뷰어가 설치되어 있지 않거나 버전이 낮습니다.\n최신 뷰어를 설치해 주세요.");
                    ssb.append("\n\n");
                    // start and end bracket only the link label, so size, color and click handling
                    // apply to it and not to the explanation above.
                    int start = ssb.length();
                    ssb.append("뷰어 설치하기");
                    int end = ssb.length();
                    ssb.setSpan(new RelativeSizeSpan(1.2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#1976D2")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new InstallLinkSpan(activity, installUrl, dialog), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView tv = (TextView) dialog.findViewById(android.R.id.message);
                    if (tv != null) {
                        tv.setText(ssb);
                        final int t = android.util.TypedValue.COMPLEX_UNIT_SP;
                        // LinkMovementMethod makes the TextView deliver taps to InstallLinkSpan;
                        // without it the span would not respond.
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setLinkTextColor(Color.parseColor("#1976D2"));
                        tv.setTextSize(t, 16f);
                    }
                    return;
                }
                // Reached only with the viewer present. A version name differing from
                // apkVersionCode, together with a non-null cst, shows a non-cancelable notice
                // instead of continuing login; otherwise login proceeds with this user.
                if (!AppUtils.getVersionName(activity).equals(activity.apkVersionCode) && user.getcst() != null) {
                    activity.setLoadingState(8, "update");
                    AlertDialog.Builder ab = new AlertDialog.Builder(activity);
                    ab.setCancelable(false);
                    ab.setTitle("다운로드 중");
                    String str = "업데이트파일을 설치하고 있습니다.\r\n설치된 후 재실행하여 주십시오.";
                    ab.setMessage(str);
                    ab.create();
                    final AlertDialog adialog = ab.create();
                    adialog.show();
                    // Closes the notice after 10000 ms, that is ten seconds.
                    new Handler().postDelayed(new DialogDismissTask(adialog), 10000);
                } else {
                    activity.setLoadingState(8, "update");
                    activity.handleLoginResult(user);
                }
            }
        };
    }

    @Override
    public final void run() {
        File savefile;
        try {
            // The version list is read from update_version/update_version.txt under the user's
            // update link.
            String stringUrl = user.getupdatelink() + "update_version/update_version.txt";
            String metaDataFilename = AppUtils.fetchText(stringUrl);

            if (metaDataFilename != null && metaDataFilename != "") {
                // The reply nonconnect sets apkVersionCode to the installed version, so the
                // comparison below ends the run with no download.
                if (metaDataFilename.equals("nonconnect")) {
                    activity.apkVersionCode = AppUtils.getVersionName(activity);
                } else {
                    // Entries are checked in order and the last match wins. A demo user matches
                    // entries containing demo_apk, and any user matches entries containing its cst
                    // plus _apk. For cst abc and the list x_apk:1.0,abc_apk:1.3, the match is
                    // abc_apk:1.3.
                    String[] versionSet = metaDataFilename.split(",");
                    int len = versionSet.length;
                    String matchedEntry = "";
                    for (int i = 0; i < len; ++i) {
                        String versionInfo = versionSet[i];
                        final String file_name = "demo_apk";
                        if (user.getIdnumber().equals("demo") && versionInfo.contains(file_name)) {
                            matchedEntry = versionInfo;
                        }
                        String file_name2 = user.getcst() + "_apk";
                        if (versionInfo.contains(file_name2)) {
                            matchedEntry = versionInfo;
                        }
                    }
                    if (matchedEntry != null && matchedEntry != "") {
                        // The version is the text after the first colon, so abc_apk:1.3 gives 1.3
                        // and apkVersionName update_version/1.3.apk. An entry without a colon
                        // throws here, and the outer catch ends the run with no install.
                        String searchVersionString = matchedEntry.split(":")[1];
                        if (searchVersionString != null && searchVersionString != "") {
                            activity.apkVersionCode = searchVersionString;
                            activity.apkVersionName = "update_version/" + searchVersionString + ".apk";
                        } else {
                            // With no usable entry, stored version metadata decides: if none is
                            // stored, the run stops with no install; otherwise it falls through
                            // with apkVersionCode as already set.
                            String storedVersion = LoginActivity.readVersionMetadata(activity);
                            if (storedVersion == null || storedVersion.equals("")) {
                                activity.metadataFound = false;
                                handler.sendEmptyMessage(0);
                                return;
                            }
                        }
                    } else {
                        String storedVersion = LoginActivity.readVersionMetadata(activity);
                        if (storedVersion == null || storedVersion.equals("")) {
                            activity.metadataFound = false;
                            handler.sendEmptyMessage(0);
                            return;
                        }
                    }
                }
            } else {
                // Same fallback when no version list text was fetched.
                String storedVersion = LoginActivity.readVersionMetadata(activity);
                if (storedVersion == null || storedVersion.equals("")) {
                    activity.metadataFound = false;
                    handler.sendEmptyMessage(0);
                    return;
                }
            }

            // The installed version equals the chosen one, so there is nothing to download.
            if (AppUtils.getVersionName(activity).equals(activity.apkVersionCode)) {
                activity.metadataFound = false;
                handler.sendEmptyMessage(0);
                return;
            }
            // Set before downloading; later failures reset it, and its final value decides whether
            // the handler installs.
            activity.metadataFound = true;
            savefile = new File(activity.apkPath + File.separator + activity.apkVersionName.replace("update_version/", ""));

            try {
                URL url = new URL(user.getupdatelink() + activity.apkVersionName);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read waits are both capped at 3000 ms.
                final int conntimeout = 3000;
                final int soctimeout = 3000;
                conn.setConnectTimeout(conntimeout);
                conn.setReadTimeout(soctimeout);
                conn.connect();
                int filesize = conn.getContentLength();

                // The reported content length sizes the buffer and is used for the completeness
                // check, so an unknown length (-1) or zero ends without install.
                if (filesize <= 0) {
                    // nothing to install
                    conn.disconnect();
                    activity.metadataFound = false;
                    handler.sendEmptyMessage(0);
                    return;
                }
                // The buffer holds the whole reported length, so a single read may return up to
                // filesize bytes.
                byte[] tmpByte = new byte[filesize];
                int len;

                // an already downloaded file of the full size is installed as is
                if (savefile.exists() && savefile.length() == filesize) {
                    // metadataFound stays true, so the handler launches the installer for the
                    // existing file.
                    conn.disconnect();
                    handler.sendEmptyMessage(0);
                    return;
                }
                try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(savefile)) {
                    while ((len = is.read(tmpByte)) > 0) {
                        fos.write(tmpByte, 0, len);
                    }
                } finally {
                    conn.disconnect();
                }
                // a download cut short is not offered for install, nor kept for the next login
                if (savefile.length() != filesize) {
                    savefile.delete();
                    activity.metadataFound = false;
                }
            } catch (MalformedURLException e) {
                // A bad update URL ends with no install.
                activity.metadataFound = false;
            } catch (IOException e) {
                // a failed download is not offered for install, nor kept for the next login
                activity.metadataFound = false;
                savefile.delete();
                AppLogger.getInstance().error("파일 다운로드 오류", e);
                String message = e.getMessage();
                Log.d("ERROR2", message);
            }
        } catch (Exception e) {
            // Any other failure, including a version entry without a colon, means no install; the
            // message below is still sent.
            activity.metadataFound = false;
        }

        // Every path that did not return early reaches this single message, so handleMessage runs
        // once per run().
        handler.sendEmptyMessage(0);
    }
}
