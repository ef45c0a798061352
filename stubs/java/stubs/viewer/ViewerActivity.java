/*
 * Viewer stand-in (test code, not part of the app): the viewer screen that answers EFormToolkit's
 * intent (action kr.co.welnonor.eform.ViewerActivity). On create it decodes the "CPPUBLIC_" AES
 * texts with the session key, reads the RunOption (intent extra) and the form (FOS, from the
 * provider session). Nothing happens by itself: the start or a test acts as the user by calling
 * save(), tempSave(), tempSave2(), exit(), errorExit(..), inactivityExit(), penDrawing(..), print(),
 * viewerAction(); each stores its data in the provider session and raises the toolkit's signal.
 */
package stubs.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.welnonor.eform.information.PenDrawingData;
import kr.co.welnonor.eform.information.PrintEventData;
import kr.co.welnonor.eform.information.ResultData;
import kr.co.welnonor.eform.information.ResultRecordFile;
import kr.co.welnonor.eform.information.RunOption;
import kr.co.welnonor.eform.information.ViewerActionEventData;
import kr.co.welnonor.eform.type.enumtype.ProviderAction;
import kr.co.welnonor.eform.type.enumtype.ResultCode;

public class ViewerActivity extends Activity {

    public static final String ACTION = "kr.co.welnonor.eform.ViewerActivity";
    private static final String PREFIX = "CPPUBLIC_";

    private String sessionKey;
    private int toolkitVersion;
    private String runOptionJson;
    private RunOption runOption;
    private String fos;
    private JSONObject fosJson;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final ArrayList<ResultRecordFile> recordings = new ArrayList<>();
    private boolean closed;
    private ViewerSession session;

    /** Form shown (index into the FOS "forms" list); sent as formOpenSequence. */
    public int formIndex = 0;
    /** Values of the shown form, taken from the FOS on create; a test may change them before acting. */
    public String formName = "";
    public String formId = "";
    public String formVersion = "1";
    public String formTitle = "";
    /** Number of pages; one JPEG per page on a save that returns images. */
    public int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sessionKey = intent.getStringExtra("sessionKey");
        toolkitVersion = intent.getIntExtra("toolkitVersion", 0);
        runOptionJson = decode(sessionKey, intent.getStringExtra("RunOption"));
        try {
            runOption = new RunOption(runOptionJson);
        } catch (JSONException e) {
            throw new IllegalStateException("RunOption을 읽을 수 없습니다: " + e.getMessage(), e);
        }
        ViewerStandIn standInAtCreate = ViewerStandIn.get();
        session = standInAtCreate == null ? null : standInAtCreate.provider().session(sessionKey);
        if (session == null || session.uploadedFos() == null) {
            throw new IllegalStateException("세션 또는 FOS가 없습니다: " + sessionKey);
        }
        fos = decode(sessionKey, session.uploadedFos());
        try {
            fosJson = new JSONObject(fos);
            JSONObject data = fosJson.optJSONObject("data");
            if (data != null) {
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String k = it.next();
                    fields.put(k, data.isNull(k) ? "" : String.valueOf(data.get(k)));
                }
            }
        } catch (JSONException e) {
            fosJson = null; // not JSON: the form stays as plain text
        }
        openForm(0);
        ViewerStandIn standIn = ViewerStandIn.get();
        if (standIn != null) standIn.onViewerCreated(this);
    }

    // ---------------------------------------------------------------- what the viewer read

    public String getSessionKey() { return sessionKey; }
    public int getToolkitVersion() { return toolkitVersion; }
    public RunOption getRunOption() { return runOption; }
    public String getRunOptionJson() { return runOptionJson; }
    /** The decoded FOS text as the app built it. */
    public String getFos() { return fos; }
    /** Number of forms in the FOS "forms" list (1 when the FOS is not JSON). */
    public int getFormCount() {
        JSONArray forms = fosJson == null ? null : fosJson.optJSONArray("forms");
        return forms == null || forms.length() == 0 ? 1 : forms.length();
    }
    /** Field values of the form (FOS "data", then fields set by setField). */
    public Map<String, String> getFields() { return fields; }
    /** SEND_EFORM replies from the app for this session: {processType ("OK"/"Cancel"), message}. */
    public List<String[]> getReplies() {
        ViewerSession s = session();
        return s == null ? new ArrayList<>() : new ArrayList<>(s.replies);
    }
    public boolean isClosed() { return closed; }

    // ---------------------------------------------------------------- what the user does

    /** Shows form [index] of the FOS list and takes its id/version/name. */
    public void openForm(int index) {
        formIndex = index;
        String code = "", name = "", file = null;
        JSONArray forms = fosJson == null ? null : fosJson.optJSONArray("forms");
        if (forms != null && index < forms.length()) {
            JSONObject f = forms.optJSONObject(index);
            if (f != null) {
                code = f.isNull("code") ? "" : f.optString("code");
                name = f.isNull("name") ? "" : f.optString("name");
                file = f.isNull("file") ? null : f.optString("file");
            }
        }
        formName = !name.isEmpty() ? name : code;
        formTitle = formName;
        formId = !code.isEmpty() ? code : formName;
        formVersion = "1";
        if (file != null && new File(file).isFile()) {
            // a template or a returned temp document: take its <form-info> attributes
            try {
                String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
                Matcher tag = Pattern.compile("<form-info\\s([^>]*)>").matcher(text);
                if (tag.find()) {
                    Matcher attr = Pattern.compile("([\\w-]+)=\"([^\"]*)\"").matcher(tag.group(1));
                    while (attr.find()) {
                        if (attr.group(1).equals("id")) formId = attr.group(2);
                        if (attr.group(1).equals("version")) formVersion = attr.group(2);
                        if (attr.group(1).equals("name")) { formTitle = attr.group(2); if (formName.isEmpty()) formName = formTitle; }
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    /** Types a value into a field of the form. */
    public void setField(String name, String value) {
        fields.put(name, value);
    }

    /** Records audio; with setSaveRecordFileIntoMultipleParts it is kept as two part files. */
    public List<ResultRecordFile> addRecording() {
        int parts = runOption.isSaveRecordFileIntoMultipleParts() ? 2 : 1;
        List<ResultRecordFile> added = new ArrayList<>();
        for (int p = 0; p < parts; p++) {
            File f = new File(dir("Audio"), "record_" + sessionKey.substring(0, 8) + "_" + String.format("%02d", recordings.size()) + ".mp4");
            write(f, ("stand-in recording " + recordings.size()).getBytes(StandardCharsets.UTF_8));
            ResultRecordFile r = new ResultRecordFile(f.getAbsolutePath(), true);
            recordings.add(r);
            added.add(r);
        }
        return added;
    }

    /** 저장: ResultCode.SAVE */
    public ResultData save() { return result(ResultCode.SAVE); }

    /** 임시저장 (app: temp share): ResultCode.TEMP_SAVE */
    public ResultData tempSave() { return result(ResultCode.TEMP_SAVE); }

    /** 임시저장2 (app: temp save): ResultCode.TEMP_SAVE2 */
    public ResultData tempSave2() { return result(ResultCode.TEMP_SAVE2); }

    /** 자동 임시저장 (RunOption autoTempSave): the document kept as Temp/<file name>.ept, the app's resume draft; no signal. */
    public File autoTempSave() {
        File f = new File(dir("Temp"), fileBaseName() + ".ept");
        write(f, buildDataXml().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** 종료: ResultCode.EXIT */
    public void exit() { close(ResultCode.EXIT, ""); }

    /** 오류 종료: ResultCode.ERROR_EXIT with a message */
    public void errorExit(String message) { close(ResultCode.ERROR_EXIT, message); }

    /** 미사용 시간 초과 종료: ResultCode.INACTIVITY_EXIT */
    public void inactivityExit() { close(ResultCode.INACTIVITY_EXIT, "inactivity timeout"); }

    /** 펜 드로잉 저장: the app sends it to the server and answers with SEND_EFORM. */
    public void penDrawing(String penDrawing) {
        session().penDrawingData = new PenDrawingData(penDrawing);
        signal(ProviderAction.PENDRAWING_DATA_SAVE_EVENT);
    }

    /** 출력 */
    public void print() {
        session().printEventData = new PrintEventData(formName, formIndex);
        signal(ProviderAction.PRINT_DATA_SAVE_EVENT);
    }

    /** 뷰어 동작 알림 */
    public void viewerAction() {
        session().viewerActionEventData = new ViewerActionEventData();
        signal(ProviderAction.VIEWER_ACTION_EVENT);
    }

    // ---------------------------------------------------------------- storing results

    private ResultData result(ResultCode code) {
        ViewerSession session = session();
        boolean returnXml, xmlAsFile, returnImage, returnTemp;
        if (code == ResultCode.SAVE) {
            returnXml = runOption.isReturnDataXmlOnSave(); xmlAsFile = runOption.isDataXmlSaveAsFileOnSave();
            returnImage = runOption.isReturnImageOnSave(); returnTemp = runOption.isReturnTempDocumentOnSave();
        } else if (code == ResultCode.TEMP_SAVE) {
            returnXml = runOption.isReturnDataXmlOnTempSave(); xmlAsFile = runOption.isDataXmlSaveAsFileOnTempSave();
            returnImage = runOption.isReturnImageOnTempSave(); returnTemp = runOption.isReturnTempDocumentOnTempSave();
        } else {
            returnXml = runOption.isReturnDataXmlOnTempSave2(); xmlAsFile = runOption.isDataXmlSaveAsFileOnTempSave2();
            returnImage = runOption.isReturnImageOnTempSave2(); returnTemp = runOption.isReturnTempDocumentOnTempSave2();
        }
        String stamp = String.valueOf(System.currentTimeMillis());
        String base = fileBaseName();
        String xml = buildDataXml();

        ResultData rd = new ResultData();
        rd.setResultCode(code);
        rd.setFormName(formName);
        rd.setFormOpenSequence(formIndex);
        rd.setTotalPagesCount(pageCount);
        rd.setTotalPagesCountInSystemField(pageCount);
        session.dataList.clear();
        if (returnXml) {
            if (xmlAsFile) {
                File f = new File(dir("Data"), base + "_" + stamp + ".xml");
                write(f, xml.getBytes(StandardCharsets.UTF_8));
                rd.setDataXmlPath(f.getAbsolutePath());
            } else {
                for (int i = 0; i < xml.length(); i += ViewerProvider.DATA_LENGTH_LIMIT) {
                    session.dataList.add(xml.substring(i, Math.min(xml.length(), i + ViewerProvider.DATA_LENGTH_LIMIT)));
                }
            }
        }
        if (returnImage) {
            ArrayList<String> images = new ArrayList<>();
            int start = imageStartIndex();
            for (int p = 0; p < pageCount; p++) {
                File f = new File(dir("Data"), base + "_" + stamp + "_" + String.format("%02d", start + p) + ".jpg");
                writeJpeg(f);
                images.add(f.getAbsolutePath());
            }
            rd.setImagePath(images);
        }
        rd.setAudioPath(new ArrayList<>(recordings));
        if (returnTemp) {
            File f = new File(dir("Temp"), base + "_" + stamp + ".xml");
            write(f, xml.getBytes(StandardCharsets.UTF_8));
            rd.setTempFilePath(f.getAbsolutePath());
        }
        session.resultData = rd;
        signal(ProviderAction.RESULT_DATA_EVENT);
        return rd;
    }

    private void close(ResultCode code, String message) {
        ViewerSession session = session();
        if (closed || session == null) return;
        closed = true;
        ResultData rd = new ResultData();
        rd.setResultCode(code);
        rd.setErrorMessage(message);
        rd.setFormName(formName);
        rd.setFormOpenSequence(formIndex);
        rd.setTotalPagesCount(pageCount);
        rd.setTotalPagesCountInSystemField(pageCount);
        session.resultData = rd;
        // leave the top of the task before the signal, so the toolkit's exit check sees it closed
        ViewerStandIn standIn = ViewerStandIn.get();
        if (standIn != null) standIn.onViewerClosed(this);
        finish();
        signal(ProviderAction.RESULT_DATA_EVENT);
    }

    /**
     * The form XML. The app reads id, name and version out of the form-info tag by text search:
     * id must be followed by a space and version must end the tag, so the order is id, name, version.
     */
    public String buildDataXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<form-data>\n");
        sb.append("<form-info id=\"").append(esc(formId)).append("\" name=\"").append(esc(formTitle))
                .append("\" version=\"").append(esc(formVersion)).append("\">").append(esc(formTitle)).append("</form-info>\n");
        sb.append("<data-list>\n");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append("<data name=\"").append(esc(e.getKey())).append("\">").append(esc(e.getValue())).append("</data>\n");
        }
        sb.append("</data-list>\n</form-data>\n");
        return sb.toString();
    }

    private void signal(ProviderAction action) {
        if (Build.VERSION.SDK_INT >= 30) {
            sendBroadcast(new Intent(ViewerProvider.AUTHORITY + action.toString() + "/" + sessionKey));
        } else {
            String path = action == ProviderAction.RESULT_DATA_EVENT ? sessionKey : action.toString() + "/" + sessionKey;
            getContentResolver().notifyChange(Uri.parse("content://" + ViewerProvider.AUTHORITY + "/" + path), null);
        }
    }

    /** This viewer's session (kept after the toolkit's REMOVE_SESSION drops it from the provider). */
    private ViewerSession session() {
        return session;
    }

    /** setParameterAsFileNameOnSave names the files after that FOS parameter; else the form name. */
    private String fileBaseName() {
        String param = runOption.getParameterAsFileNameOnSave();
        String base = param != null && !param.isEmpty() && fields.get(param) != null && !fields.get(param).isEmpty()
                ? fields.get(param) : (formName.isEmpty() ? "form" : formName);
        return base.replaceAll("[|\\\\?*<\":>/ ]+", "_");
    }

    private int imageStartIndex() {
        Matcher m = Pattern.compile("start-index'?\\s*:\\s*(\\d+)").matcher(String.valueOf(runOption.getImageSaveOption()));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static File dir(String name) {
        File d = new File(new File(Environment.getExternalStorageDirectory(), "CLIPe-Form"), name);
        d.mkdirs();
        return d;
    }

    private static void write(File f, byte[] bytes) {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("파일 저장 실패: " + f, e);
        }
    }

    private static void writeJpeg(File f) {
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap bitmap = Bitmap.createBitmap(60, 85, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("이미지 저장 실패: " + f, e);
        }
        if (f.length() == 0) write(f, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Undoes EFormToolkit.encodeData: "CPPUBLIC_" + Base64(AES/CBC/PKCS5, key = UTF-8 bytes of the session key, IV = 16 zero bytes). */
    public static String decode(String sessionKey, String text) {
        if (text == null || !text.startsWith(PREFIX)) return text;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            byte[] plain = cipher.doFinal(Base64.decode(text.substring(PREFIX.length()), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("CPPUBLIC_ 복호화 실패", e);
        }
    }
}
