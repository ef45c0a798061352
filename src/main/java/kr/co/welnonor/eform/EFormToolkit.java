/*
 * Launches a separate viewer app for a form source string and turns what that app sends back into
 * typed events. A start call checks install, version, input, timing and foreground state. It then
 * makes a fresh hex session key, registers listeners keyed by it, and AES-encrypts the run options
 * and form source with it. Next it uploads the encrypted source to the viewer's content provider
 * in chunks and fires an activity intent. The viewer signals back through broadcasts on API 30 and
 * later, or through content-URI change notifications below that; a main-thread Handler then pulls
 * the payload from the provider by session key and raises the matching event. An exit result tears
 * the session down and raises the exit event once the viewer is no longer on top or a short wait
 * runs out.
 */
package kr.co.welnonor.eform;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.welnonor.eform.event.Event;
import kr.co.welnonor.eform.event.ExitEventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import kr.co.welnonor.eform.event.PenDrawingEventArgs;
import kr.co.welnonor.eform.event.PrintEventArgs;
import kr.co.welnonor.eform.event.ResultEventArgs;
import kr.co.welnonor.eform.event.ViewerActionEventArgs;
import kr.co.welnonor.eform.information.PenDrawingData;
import kr.co.welnonor.eform.information.PrintEventData;
import kr.co.welnonor.eform.information.ResultData;
import kr.co.welnonor.eform.information.RunOption;
import kr.co.welnonor.eform.information.StaticVariables;
import kr.co.welnonor.eform.information.ViewerActionEventData;
import kr.co.welnonor.eform.observer.ResultContentObserver;
import kr.co.welnonor.eform.receiver.ResultReceiver;
import kr.co.welnonor.eform.type.enumtype.ProcessType;
import kr.co.welnonor.eform.type.enumtype.ProviderAction;
import kr.co.welnonor.eform.util.FileDeleteUtility;

/**
 * Holds one viewer session at a time: each start overwrites sessionKey and the listener
 * references, so one instance drives a single viewer run at once.
 */
public class EFormToolkit {

    private static String TAG = "kr.co.welnonor.eform.EFormToolkit";

    /**
     * One Event per callback kind; the set*Handler methods keep at most one handler in each, and
     * the main-thread Handlers at the bottom raise them.
     */
    private Event<ResultEventArgs> resultEvent = new Event<>();
    private Event<ExitEventArgs> exitEvent = new Event<>();
    private Event<ViewerActionEventArgs> viewerActionEvent = new Event<>();
    private Event<PenDrawingEventArgs> penDrawingEvent = new Event<>();
    private Event<PrintEventArgs> printEvent = new Event<>();

    private Context context = null;
    /**
     * Every provider call goes to this URI. Observer URIs add an action name and the session key
     * as path segments. Broadcast actions join the same authority string to the action name
     * directly, with no slash between them.
     */
    private final Uri contentEFormUri = Uri.parse("content://kr.co.welnonor.clipeform.data");
    /**
     * Empty until the first start; each start replaces it with 32 hex characters, which as UTF-8
     * give 32 bytes and so select AES-256 in encodeData.
     */
    private String sessionKey = ""; //FOS 암호화, 복호화에 사용할 키
    private ContentResolver contentResolver = null;
    /**
     * Content observers, used only below API 30; each is null whenever it is not registered, which
     * is what the release methods test.
     */
    private ResultContentObserver resultObserver = null;
    private ResultContentObserver viewerActionEventObserver = null;
    private ResultContentObserver penDrawingObserver = null;
    private ResultContentObserver printObserver = null;

    /**
     * Null until setRunOption; startEFormViewer fills in a default RunOption and keeps it for
     * later runs.
     */
    private RunOption runOption = null;
    private FileDeleteUtility fileDeleteUtility = null;

    private long millisecondToPreventDuplicateCalls = 3000; //뷰어 호출 후 지정된 시간밀리초가 지나야 다시 호출할수 있음
    /**
     * When false, startEFormViewer skips the time-window check entirely.
     */
    private boolean preventDuplicateCalls = true;
    /**
     * The installed viewer's versionCode must be at least this or startEFormViewer returns
     * ERROR_002; toolkitVersion is passed to the viewer in the launch intent.
     */
    private final int minViewerVersionCode = 587;
    private final int toolkitVersion = 587;

    /**
     * Broadcast receivers, used only on API 30 and later; like the observers they are null when
     * unregistered.
     */
    private ResultReceiver resultDataReceiver = null;
    private ResultReceiver penDrawingReceiver = null;
    private ResultReceiver viewerActionEventReceiver = null;
    private ResultReceiver printEventReceiver = null;

    /**
     * API level 30 is the split: at or above it signals arrive as broadcasts, below it as
     * content-URI change notifications.
     */
    private final int minOSVersionBroadcast = 30;
    /**
     * Used for the install and version checks; the launch intent is matched by its action string
     * only and does not name this package.
     */
    private String viewerPackageName = "kr.co.welnonor.eform";

    /**
     * Builds the temp-file cleaner, then keeps the context and its ContentResolver, which every
     * provider call goes through.
     */
    public EFormToolkit(Context context) {
        initializeFileDeleteUtility();
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /*
    권한 체크
     */
    private boolean checkHavePermission(Context context, String permission) {
        // Granted when either the calling process or this app holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Encrypts with AES/CBC/PKCS5Padding, using the session key's UTF-8 bytes as the key, then
     * Base64-encodes the result and adds a fixed prefix. With a 32-character session key the key
     * is 32 bytes, so AES-256. On any crypto failure it logs and returns the input unchanged,
     * without the prefix.
     */
    private String encodeData(String sessionKey, String plainText) {
        try {
            byte[] keyByte = sessionKey.getBytes("UTF-8");
            // The IV is fixed at one AES block, 16 bytes, all zero.
            byte[] keyIV = new byte[16];
            Arrays.fill(keyIV, (byte) 0x00);

            IvParameterSpec ivSpec = new IvParameterSpec(keyIV);
            SecretKeySpec newKey = new SecretKeySpec(keyByte, "AES");

            @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

            // Base64.DEFAULT inserts line breaks into longer output; plainText.getBytes() uses the
            // platform default charset.
            return "CPPUBLIC_" + Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(TAG, "encodeData Crypto Error", e);
        }
        return plainText;
    }

    /*
    provider로부터 전송받은 결과 데이터를 조립함
     */
    private String getDataFromViewer() {
        // Reassembles result XML the viewer left in the provider in pieces: it asks for the piece
        // count, fetches each piece by index, appends them in order, then asks the provider to
        // clear the list. A count of 3 fetches indices 0, 1 and 2; a count of 0 returns an empty
        // string.
        StringBuffer sb = new StringBuffer();
        Bundle inputData = new Bundle();
        inputData.putString("sessionKey", sessionKey);
        Bundle outputData = contentResolver.call(contentEFormUri, "", ProviderAction.GET_DATA_LIST_COUNT.toString(), inputData);
        int listCount = outputData.getInt("dataListCount");
        for (int i = 0; i < listCount; i++) {
            // The same bundle is reused, so each call carries the session key plus the current
            // index.
            inputData.putInt("dataListIndex", i);
            outputData = contentResolver.call(contentEFormUri, "", ProviderAction.GET_DATA_LIST_DATA.toString(), inputData);
            sb.append(outputData.getString("data"));
        }

        // Clearing comes only after every piece has been read, so no piece is lost mid-assembly.
        contentResolver.call(contentEFormUri, "", ProviderAction.CLEAR_DATA_LIST.toString(), inputData);
        String data = sb.toString();
        sb.setLength(0);
        Log.d(TAG + " provider", "getDataFromViewer data 사이즈." + data.length());
        return data;
    }

    /**
     * Returns the viewer's versionCode, or -1 when the package is missing, which fails the
     * minimum-version test in startEFormViewer.
     */
    private int getEFormViewerVersionCode() {
        int versionCode = -1;
        PackageManager pm = context.getPackageManager(); // 패키지 관리자를 통해 패키지 정보를 가져옴

        try {
            PackageInfo packageInfo = pm.getPackageInfo(viewerPackageName, 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // 패키지가 설치되어 있지 않을 경우 예외 처리
            e.printStackTrace();
        }

        return versionCode;
    }

    /*
    session key를 새로 생성하고 provider에 세션 생성을 요청함
     */
    private void initializeContentProviderKey() {
        // The new key must exist before CREATE_SESSION so that the provider session, the listeners
        // registered next and the encryption all use the same key.
        initializeSessionKey();
        Bundle inputData = new Bundle();
        inputData.putString("sessionKey", sessionKey);
        contentResolver.call(contentEFormUri, "", ProviderAction.CREATE_SESSION.toString(), inputData);
    }

    private void initializeFileDeleteUtility() {
        // Targets the fixed temp directory from StaticVariables; deleteTempFilesForDaysFromToday
        // delegates to it.
        this.fileDeleteUtility = new FileDeleteUtility(StaticVariables.FORM_VIEW_WORK_TEMP_DIRECTORY);
    }

    /*
    뷰어 호출마다 session key를 새로 생성함.
     */
    private void initializeSessionKey() {
        // A UUID string is 36 characters; dropping its four dashes leaves 32 hex characters.
        sessionKey = UUID.randomUUID().toString().replace("-","");
    }

    /**
     * Takes the first task getAppTasks returns for this app and reports whether its top activity
     * has the viewer activity's class name. startEFormViewer uses it to refuse a second launch,
     * and EFormViewerExitCheck uses it to wait for the viewer to leave.
     */
    private boolean isRunningActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask topActivity = am.getAppTasks().get(0);
        String topView = topActivity.getTaskInfo().topActivity.getClassName();

        return topView.equals("kr.co.welnonor.eform.ViewerActivity");
    }

    /**
     * 뷰어 설치 여부를 확인한다.
     *
     * @return 설치 여부
     */
    private boolean isSetupEFormViewer() {
        // The flag only widens the returned info; the result depends solely on whether the lookup
        // throws NameNotFoundException.
        try {
            context.getPackageManager().getPackageInfo(viewerPackageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*
    결과 전송 데이터 리스너 등록
     */
    private void registerDataContentObserver() {
        // Provider URI plus session key; passing true for notifyForDescendants also catches
        // changes under deeper paths of that URI.
        Uri dataUri = Uri.parse(contentEFormUri +"/"+ this.sessionKey);
        resultObserver = new ResultContentObserver(resultHandler);
        contentResolver.registerContentObserver(dataUri, true, resultObserver);
    }

    /**
     * Reached only below API 30, through registerSignalHandlers.
     */
    private void registerObservers() {
        Log.d(TAG, "registerObservers");
        registerDataContentObserver();
        registerViewerActionEventObserver();
        registerPenDrawingDataContentObserver();
        registerPrintEventObserver();
    }

    private void registerPenDrawingDataContentObserver() {
        // Path is provider URI, action name, then session key, so only this session's pen-drawing
        // notifications reach penDrawingHandler.
        Uri dataUri = Uri.parse(contentEFormUri +"/"+ ProviderAction.PENDRAWING_DATA_SAVE_EVENT.toString() + "/" + this.sessionKey);
        penDrawingObserver = new ResultContentObserver(penDrawingHandler);
        contentResolver.registerContentObserver(dataUri, true, penDrawingObserver);
    }

    @SuppressLint("WrongConstant")
    private void registerPenDrawingReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // IntentFilter actions match exactly, so the sender must build this same string:
        // authority, action name, slash, session key.
        intentFilter.addAction("kr.co.welnonor.clipeform.data" + ProviderAction.PENDRAWING_DATA_SAVE_EVENT.toString() + "/" + this.sessionKey);

        penDrawingReceiver = new ResultReceiver(penDrawingHandler);
        // From API 34 a context-registered receiver must state RECEIVER_EXPORTED or
        // RECEIVER_NOT_EXPORTED; exported lets broadcasts from the separate viewer app arrive.
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(penDrawingReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(penDrawingReceiver, intentFilter);
        }
    }

    private void registerPrintEventObserver() {
        Uri dataUri = Uri.parse(contentEFormUri +"/"+ ProviderAction.PRINT_DATA_SAVE_EVENT.toString() + "/" + this.sessionKey);
        printObserver = new ResultContentObserver(printHandler);
        contentResolver.registerContentObserver(dataUri, true, printObserver);
    }

    @SuppressLint("WrongConstant")
    private void registerPrintEventReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.welnonor.clipeform.data" + ProviderAction.PRINT_DATA_SAVE_EVENT.toString() + "/" + this.sessionKey);

        printEventReceiver = new ResultReceiver(printHandler);
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(printEventReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(printEventReceiver, intentFilter);
        }
    }

    /**
     * Reached only on API 30 and later; each receiver feeds the same Handler its observer
     * counterpart would, so event handling does not depend on transport.
     */
    private void registerReceivers() {
        Log.d(TAG, "registerReceivers");
        registerResultDataReceiver();
        registerPenDrawingReceiver();
        registerViewerActionEventReceiver();
        registerPrintEventReceiver();
    }

    @SuppressLint("WrongConstant")
    private void registerResultDataReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.welnonor.clipeform.data" + ProviderAction.RESULT_DATA_EVENT.toString() + "/" + this.sessionKey);

        // Result signals from either transport end up in resultHandler.
        resultDataReceiver = new ResultReceiver(resultHandler);
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(resultDataReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(resultDataReceiver, intentFilter);
        }
    }

    /**
     * Register and release both test minOSVersionBroadcast, so they always act on the same kind of
     * listener.
     */
    private void registerSignalHandlers() {
        if (Build.VERSION.SDK_INT >= minOSVersionBroadcast) {
            registerReceivers();

        } else {
            registerObservers();
        }
    }

    private void registerViewerActionEventObserver() {
        Uri dataUri = Uri.parse(contentEFormUri +"/"+ ProviderAction.VIEWER_ACTION_EVENT.toString() + "/" + this.sessionKey);
        viewerActionEventObserver = new ResultContentObserver(viewerActionEventHandler);
        contentResolver.registerContentObserver(dataUri, true, viewerActionEventObserver);
    }

    @SuppressLint("WrongConstant")
    private void registerViewerActionEventReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.welnonor.clipeform.data" + ProviderAction.VIEWER_ACTION_EVENT.toString() + "/" + this.sessionKey);

        viewerActionEventReceiver = new ResultReceiver(viewerActionEventHandler);

        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(viewerActionEventReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(viewerActionEventReceiver, intentFilter);
        }
    }

    /*
    결과 전송 데이터 리스너 등록 해제
     */
    private void releaseDataObserver() {
        // Nulling the field after unregistering lets release run again, as on exit and at the next
        // start, without unregistering the same observer twice.
        if (resultObserver != null) {
            contentResolver.unregisterContentObserver(resultObserver);
            resultObserver = null;
        }
    }

    private void releaseObservers() {
        releaseDataObserver();
        releaseViewerActionEventObserver();
        releasePenDrawingObserver();
        releasePrintObserver();
    }

    private void releasePenDrawingObserver(){
        if (penDrawingObserver != null) {
            contentResolver.unregisterContentObserver(penDrawingObserver);
            penDrawingObserver = null;
        }
    }

    private void releasePenDrawingReceiver() {
        if (penDrawingReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the null check and reset keep repeated release calls harmless.
            context.unregisterReceiver(penDrawingReceiver);
            penDrawingReceiver = null;
        }
    }

    private void releasePrintObserver() {
        if (printObserver != null) {
            contentResolver.unregisterContentObserver(printObserver);
            printObserver = null;
        }
    }

    private void releasePrintEventReceiver() {
        if (printEventReceiver != null) {
            context.unregisterReceiver(printEventReceiver);
            printEventReceiver = null;
        }
    }

    private void releaseReceivers() {
        releaseResultDataReceiver();
        releasePenDrawingReceiver();
        releaseViewerActionEventReceiver();
        releasePrintEventReceiver();
    }

    private void releaseResultDataReceiver() {
        if (resultDataReceiver !=null) {
            context.unregisterReceiver(resultDataReceiver);
            resultDataReceiver = null;
        }
    }

    /**
     * Must test the same API level as registerSignalHandlers, since receivers and observers are
     * removed through different APIs.
     */
    private void releaseSignalHandlers() {
        if (Build.VERSION.SDK_INT >= minOSVersionBroadcast) {
            releaseReceivers();

        } else {
            releaseObservers();
        }
    }

    private void releaseViewerActionEventObserver() {
        if (viewerActionEventObserver != null) {
            contentResolver.unregisterContentObserver(viewerActionEventObserver);
            viewerActionEventObserver = null;
        }
    }

    private void releaseViewerActionEventReceiver() {
        if (viewerActionEventReceiver != null) {
            context.unregisterReceiver(viewerActionEventReceiver);
            viewerActionEventReceiver = null;
        }
    }

    /*
    provider 에서 현재 세션 데이터 삭제
     */
    private void removeData() {
        // Skipped while no session key has been generated, that is, before the first
        // startEFormViewer.
        if (!this.sessionKey.isEmpty()) {
            Bundle inputData = new Bundle();
            inputData.putString("sessionKey", sessionKey);
            contentResolver.call(contentEFormUri, "", ProviderAction.REMOVE_SESSION.toString(), inputData);
        }
    }

    /*
    뷰어에 이벤트 전송
     */
    private void sendEFormViewerEvent(ProcessType processType, String message) {
        // Sends OK or Cancel plus a message to the viewer through the provider, tagged with the
        // current session key.
        Bundle bundle = new Bundle();
        bundle.putString("sessionKey", sessionKey);
        bundle.putString("processType", processType.toString());
        bundle.putString("message", message);
        contentResolver.call(contentEFormUri, "", ProviderAction.SEND_EFORM.toString(), bundle);
    }

    /*
    fos 데이터를 나누어 provider로 전송.
     */
    private void sendFosToEFormViewer(String fosSource) {
        // Uploads the encrypted source in three phases: START, then one FOS_UPLOAD per chunk of at
        // most PROVIDER_DATA_LENGTH_LIMIT characters, then END, all on one bundle carrying the
        // session key. With a limit of 1000 and 2500 characters the chunks are 1000, 1000 and 500;
        // lengths are counted in chars, not bytes.
        Log.d(TAG, "FOS 전송 시작 데이터 총 길이 : 약 ["+ fosSource.length() +"] byte");
        long startTime = new Date().getTime();
        Bundle inputData = new Bundle();
        inputData.putString("sessionKey", sessionKey);
        contentResolver.call(contentEFormUri, "", ProviderAction.FOS_UPLOAD_START.toString(), inputData);

        int maxSplitLength = StaticVariables.PROVIDER_DATA_LENGTH_LIMIT;
        int fosLength = fosSource.length();

        int remaining = fosLength;

        while (remaining > 0) {
            int currentLength = maxSplitLength;

            if (remaining < maxSplitLength) {
                currentLength = remaining;
            }

            // Takes the head and keeps the tail, so each pass cuts from index 0 and remaining
            // always equals fosSource.length().
            String chunk = fosSource.substring(0, currentLength);
            inputData.putString("fos", chunk);
            fosSource = fosSource.substring(currentLength);
            contentResolver.call(contentEFormUri, "", ProviderAction.FOS_UPLOAD.toString(), inputData);
            remaining -= currentLength;
        }

        // END reuses the bundle, so it still carries the last chunk under "fos".
        contentResolver.call(contentEFormUri, "", ProviderAction.FOS_UPLOAD_END.toString(), inputData);
        long spendTime = (new Date().getTime()) - startTime;
        Log.d(TAG, "FOS 전송 끝. 전송 시간 ["+ spendTime +"] ms");
    }

    /*
    temp 디렉토리 내의 파일들을 오늘부터 지정된 일수 기준으로 삭제
     */
    public int deleteTempFilesForDaysFromToday(int days) {
        // Returns whatever int the cleaner reports for the given number of days.
        return fileDeleteUtility.deleteFilesForDaysFromToday(days);
    }

    /**
     * true means only that the provider call did not throw; whether the viewer actually closed is
     * not checked here.
     */
    public boolean forceExitEFormViewer() {
        boolean isSuccess = false;
        try {
            Bundle inputData = new Bundle();
            inputData.putString("sessionKey", sessionKey);
            contentResolver.call(contentEFormUri, "", ProviderAction.FORCE_EXIT.toString(), inputData);
            isSuccess = true;
        } catch (Exception e) {
            Log.e(TAG, "CLIP e-Form Viewer 강제 종료 실패", e);
        }

        return isSuccess;
    }

    /**
     * Returns the viewer's versionName, or a fixed Korean fallback message when the package is
     * missing.
     */
    public String getEFormViewerVersion() {
        String versionName = "버전 정보를 가져오지 못했습니다.";
        PackageManager pm = context.getPackageManager(); // 패키지 관리자를 통해 패키지 정보를 가져옴

        try {
            PackageInfo packageInfo = pm.getPackageInfo(viewerPackageName, 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // 패키지가 설치되어 있지 않을 경우 예외 처리
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * As with forceExitEFormViewer, success means only that the REMOVE_ALL_SESSION call returned;
     * the current session key is sent with it.
     */
    public boolean removeAllSession() {
        boolean isSuccess = false;
        try {
            Bundle inputData = new Bundle();
            inputData.putString("sessionKey", sessionKey);
            contentResolver.call(contentEFormUri, "", ProviderAction.REMOVE_ALL_SESSION.toString(), inputData);
            isSuccess = true;
            Log.d("provider", "removeAllSession 툴킷에서 신호 보냄");
        } catch (Exception e) {
            Log.e(TAG, "CLIP e-Form Viewer 모든 세션 종료 실패", e);
        }

        return isSuccess;
    }

    /**
     * Cancel carries the caller's message; the OK variant below always sends an empty one.
     */
    public void sendEFormViewerCancelEvent(String message) {
        sendEFormViewerEvent(ProcessType.Cancel, message);
    }

    public void sendEFormViewerOkEvent() {
        sendEFormViewerEvent(ProcessType.OK, "");
    }

    /**
     * Removing first means each setter replaces any earlier handler rather than adding a second.
     */
    public void setExitEventHandler(IEventHandler<ExitEventArgs> eventHandler) {
        exitEvent.removeAllEventHandler();
        exitEvent.addEventHandler(eventHandler);
    }

    /**
     * Window, in milliseconds, passed to the duplicate-call check in startEFormViewer; the default
     * is 3000.
     */
    public void setMilisecondToPreventDuplicateCalls(long milisecond) {
        this.millisecondToPreventDuplicateCalls = milisecond;
    }

    public void setPenDrawingEventHandler(IEventHandler<PenDrawingEventArgs> eventHandler) {
        penDrawingEvent.removeAllEventHandler();
        penDrawingEvent.addEventHandler(eventHandler);
    }

    public void setPreventDuplicateCalls(boolean preventDuplicateCalls) {
        this.preventDuplicateCalls = preventDuplicateCalls;
    }

    public void setPrintEventHandler(IEventHandler<PrintEventArgs> eventHandler) {
        printEvent.removeAllEventHandler();
        printEvent.addEventHandler(eventHandler);
    }

    public void setResultEventHandler(IEventHandler<ResultEventArgs> eventHandler) {
        resultEvent.removeAllEventHandler();
        resultEvent.addEventHandler(eventHandler);
    }

    /**
     * Read at the next startEFormViewer, where null means a default RunOption.
     */
    public void setRunOption(RunOption runOption) {
        this.runOption = runOption;
    }

    public void setViewerActionEventHandler(IEventHandler<ViewerActionEventArgs> eventHandler) {
        viewerActionEvent.removeAllEventHandler();
        viewerActionEvent.addEventHandler(eventHandler);
    }

    public void setViewerPackageName(String viewerPackageName) {
        this.viewerPackageName = viewerPackageName;
    }

    /*
    fos를 전송해서 eform view를 실행함
     */
    public String startEFormViewer(String fosSource) {
        // Checks run in order, and the first failure returns its code before any session is set
        // up. ERROR_001 means the viewer is not installed. ERROR_002 means its versionCode is
        // below 587. ERROR_003 means the source is null or empty. ERROR_004 means a repeat call
        // within the window. ERROR_005 means the viewer is already on top. After that a new
        // session is set up and launched: an exception returns ERROR_006, success returns SUCCESS.
        long startTime = new Date().getTime();
        Log.d(TAG, "CLIP e-Form Viewer 호출 시작.");

        if (!isSetupEFormViewer()) {
            Log.e(TAG, "CLIP e-Form Viewer를 설치하세요.");
            return "ERROR_001";
        }

        if (minViewerVersionCode > getEFormViewerVersionCode()) {
            Log.e(TAG, "CLIP e-Form Viewer 버전이 Toolkit보다 낮습니다.");
            return "ERROR_002";
        }

        if (fosSource == null || fosSource.isEmpty()) {
            Log.e(TAG, "FOS 값이 비어있습니다.");
            return "ERROR_003";
        }

        // Short-circuit: when preventDuplicateCalls is false the singleton check is never
        // consulted.
        if (preventDuplicateCalls && DuplicateCallCheck.getInstance().isDuplicateCall(millisecondToPreventDuplicateCalls)) {
            Log.e(TAG, "CLIP e-Form Viewer 지정된 시간 ["+ millisecondToPreventDuplicateCalls +"] milisecond 안에 다시 호출되었습니다.");
            return "ERROR_004";
        }

        if (isRunningActivity(context)) {
            Log.e(TAG, "현재 CLIP e-Form Viewer가 실행중입니다. 뷰어를 종료 후 다시 실행해 주십시오.");
            return "ERROR_005";
        }

        // Order matters: the key must be new before registering, because filters and URIs embed
        // it. Releasing first drops the previous run's listeners, which are found through the
        // fields, not the key.
        initializeContentProviderKey();
        releaseSignalHandlers();
        registerSignalHandlers();

        if (runOption == null) {
            runOption = new RunOption();
        }

        try {
            Log.d(TAG, "런옵션 암호화 시작.");
            long start = new Date().getTime();
            // Both payloads are encrypted with the new session key, which the intent also carries.
            String runOptionData = encodeData(sessionKey, runOption.getJson());
            Log.d(TAG, "런옵션 암호화 끝. 암호화 시간 ["+ ((new Date().getTime()) - start) +"] ms");

            Log.d(TAG, "FOS 암호화 시작.");
            start = new Date().getTime();
            String fos = encodeData(sessionKey, fosSource);
            Log.d(TAG, "FOS 암호화 끝. 암호화 시간 ["+ ((new Date().getTime()) - start) +"] ms");

            // The encrypted source is uploaded before the intent is sent, so the provider already
            // holds it when the viewer starts.
            sendFosToEFormViewer(fos);

            // The intent action equals the viewer activity's class name; CLEAR_TOP with SINGLE_TOP
            // reuses an existing viewer instance in the task instead of stacking a new one.
            Intent intent = new Intent("kr.co.welnonor.eform.ViewerActivity");
            intent.putExtra("eFormType", "fos");
            intent.putExtra("localOpen", false);
            intent.putExtra("RunOption", runOptionData);
            intent.putExtra("sessionKey", this.sessionKey);
            intent.putExtra("toolkitVersion", toolkitVersion);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A failed startActivity, such as ActivityNotFoundException, falls into the catch and
            // yields ERROR_006.
            context.startActivity(intent);
            return "SUCCESS";
        } catch (Exception e) {
            Log.e(TAG, "CLIP e-Form Viewer 호출 실패", e);
            return "ERROR_006";
        } finally {
            // The elapsed time is logged on both the SUCCESS and ERROR_006 paths, but not on the
            // early returns above.
            long spendTime = (new Date().getTime()) - startTime;
            Log.d(TAG, "CLIP e-Form Viewer 호출 끝. 뷰어 실행시까지 걸린 시간 ["+ spendTime +"] ms");
        }
    }

    /**
     * Runs on the main thread for each result signal: it pulls this session's ResultData from the
     * provider and branches on its result code.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "resultHandler 이벤트 발생");
            Bundle inputData = new Bundle();
            inputData.putString("sessionKey", sessionKey);
            Bundle outputData = contentResolver.call(contentEFormUri, "", ProviderAction.GET_RESULT_DATA.toString(), inputData);
            if (outputData != null && outputData.containsKey("resultData")) {
                ResultData resultData = (ResultData) outputData.get("resultData");
                switch (resultData.getResultCode()) {
                    // Save codes fetch the full XML and raise the result event; listeners stay
                    // registered, so later saves in the same run are delivered too.
                    case SAVE:
                    case TEMP_SAVE:
                    case TEMP_SAVE2:
                        resultData.setDataXml(getDataFromViewer());
                        resultEvent.raiseEvent(this, new ResultEventArgs(resultData));
                        break;
                    // Exit codes end the session: provider data is removed and listeners are
                    // released so no more signals arrive. EFormViewerExitCheck then waits for the
                    // viewer to leave before raising the exit event.
                    case EXIT:
                    case ERROR_EXIT:
                    case INACTIVITY_EXIT:
                        removeData();
                        releaseSignalHandlers();
                        new EFormViewerExitCheck().execute(resultData);
                        break;
                    // Any other result code is ignored.
                    default:
                }
            }
        }
    };

    /**
     * Raises viewerActionEvent with the ViewerActionEventData the provider returns for this
     * session.
     */
    private Handler viewerActionEventHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("LongLogTag")
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG + " viewerActionEventHandler", "viewerEventHandler 이벤트 발생");
            Bundle inputData = new Bundle();
            inputData.putString("sessionKey", sessionKey);
            Bundle outputData = contentResolver.call(contentEFormUri, "", ProviderAction.GET_VIEWER_ACTION_EVENT_DATA.toString(), inputData);
            ViewerActionEventData viewerActionEventData = (ViewerActionEventData) outputData.get("viewerActionEventData");
            viewerActionEvent.raiseEvent(this, new ViewerActionEventArgs(viewerActionEventData));
        }
    };
    /**
     * The pen-drawing event is raised only when the provider returns a bundle holding the key;
     * otherwise the signal is dropped.
     */
    private Handler penDrawingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "penDrawingHandler 이벤트 발생");
            Bundle inputData = new Bundle();
            inputData.putString("sessionKey", sessionKey);
            Bundle outputData = contentResolver.call(contentEFormUri, "", ProviderAction.GET_PENDRAWING_DATA.toString(), inputData);
            if (outputData != null && outputData.containsKey("penDrawingData")) {
                PenDrawingData penDrawingData = (PenDrawingData) outputData.get("penDrawingData");
                penDrawingEvent.raiseEvent(this, new PenDrawingEventArgs(penDrawingData));
            }
        }
    };
    /**
     * Same pattern for print data: raised only when the returned bundle holds printEventData.
     */
    private Handler printHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "printHandler 이벤트 발생");
            Bundle inputData = new Bundle();
            inputData.putString("sessionKey", sessionKey);
            Bundle outputData = contentResolver.call(contentEFormUri, "", ProviderAction.GET_PRINT_EVENT_DATA.toString(), inputData);
            if (outputData != null && outputData.containsKey("printEventData")) {
                PrintEventData printEventData = (PrintEventData) outputData.get("printEventData");
                printEvent.raiseEvent(this, new PrintEventArgs(printEventData));
            }
        }
    };

    /**
     * Waits off the main thread for the viewer to leave the top of the task, then raises the exit
     * event with the ResultData that ended the session.
     */
    public class EFormViewerExitCheck extends AsyncTask<ResultData, Void, Void> {

        private ResultData resultData;

        @Override
        public Void doInBackground(ResultData... resultData) {
            this.resultData = resultData[0];
            // At most 50 checks, 50 ms apart, cap the wait at about 2.5 seconds; the exit event
            // follows the loop whether the viewer left or the count ran out.
            long checkCount = 50;
            while(isRunningActivity(context) && checkCount > 0) {
                try {
                    // An interrupt only cuts one sleep short; the loop still counts down.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                --checkCount;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so exit handlers run there like the other
            // event handlers.
            Log.d(TAG, "CLIP e-Form Viewer 가 종료 되었습니다.");
            exitEvent.raiseEvent(this, new ExitEventArgs(resultData));
        }
    }
}
