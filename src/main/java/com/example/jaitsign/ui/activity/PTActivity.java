/*
 * Shows a form for adding, editing or removing one patient record, chosen by the "type" extra of
 * the launching intent, and sends the result to the server as a JSON request. onCreate builds the
 * layout, checks that the needed views exist and binds each EditText. For "edit" or "remove" it
 * also fills the form from the passed Data object. The current values are kept as a key-to-text
 * map in ptFields; Click_btnok rereads every box into that map, validates it, enqueues the
 * matching add, edit or remove call and closes with RESULT_OK. Back presses and touches do not
 * close the screen, so only the OK and cancel handlers end it.
 */
package com.example.jaitsign.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.Data;

import databinding.PtBinding;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

import app.list.ResponseCallback;
import app.list.CodeSelectAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

// 환자 추가/수정/삭제 화면
public class PTActivity extends Activity implements DialogInterface.OnDismissListener {
    /**
     * Built in onCreate from the inflated root and the title box; its root view is disabled right
     * after the fields are bound.
     */
    public PtBinding binding;

    /**
     * Bound in onCreate by view id; Click_btnok reads them again on submit, so the text at that
     * moment is what gets sent.
     */
    public EditText nameEdit, jumin1Edit, jumin2Edit, deptEdit, dateEdit, doctorEdit, diagnosisEdit, operationEdit,
            wardEdit, roomEdit, phoneEdit, addressEdit, ptTitleEdit;

    /**
     * Expected to be "add", "edit" or "remove"; it must be non-null because both onCreate and
     * Click_btnok call equals on it.
     */
    public String type;
    /**
     * Copied unchanged into both field maps under the key "tab".
     */
    public String tab;
    /**
     * Created with the type; used only after an edit request, where notifyDataSetChanged is called
     * on it.
     */
    public CodeSelectAdapter adapter;
    /**
     * ptFields holds the form values by key; originalFields is filled only in edit mode, right
     * after the form is loaded, and is sent as ex_pt. Outside edit mode it stays null.
     */
    public HashMap ptFields, originalFields;
    /**
     * Must be set for edit and remove, because those branches read it without a null check.
     */
    public Data data = null;

    //activity 종료 막음
    @Override
    public final void onBackPressed() {//백버튼 클릭
        // The back key is ignored without calling super, so the screen stays open until a button
        // handler calls finish.
        return;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {//화면 터치
        // Every touch other than ACTION_OUTSIDE is reported as handled.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This content view is replaced below by the separately inflated and checked copy.
        setContentView(R.layout.activity_pt);
        // Inflated with no parent so the copy can be checked and wrapped in the binding before
        // becoming the content view.
        View rootView = getLayoutInflater().inflate(R.layout.activity_pt, null, false);
        // 레이아웃에 필요한 뷰가 모두 있는지 확인
        int[] requiredIds = {R.id.bottom_layout, R.id.btn_cancel, R.id.btn_ok, R.id.header_layout, R.id.signForm,
                R.id.signName, R.id.signNametext, R.id.signPW2text, R.id.signRemoveMsg, R.id.signaddress,
                R.id.signdate, R.id.signdept, R.id.signdiagnosis, R.id.signdoctor, R.id.signjumin1, R.id.signjumin2,
                R.id.signoperation, R.id.signphone, R.id.signroom, R.id.signtext2, R.id.signtext5, R.id.signward};
        // Any missing id stops creation with a NullPointerException naming the resource, instead
        // of failing later at a findViewById use.
        for (int id : requiredIds) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
            }
        }
        EditText titleView = rootView.findViewById(R.id.txt_pt_title);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.txt_pt_title)));
        }
        // Assumes the layout root is a RelativeLayout; any other root type throws
        // ClassCastException here.
        RelativeLayout layout = (RelativeLayout) rootView;
        binding = new PtBinding(layout, titleView);
        // From here findViewById resolves against this inflated copy, so the boxes bound below are
        // the ones on screen.
        setContentView(layout);

        // Hidden by default; only the remove branch makes the notice visible.
        findViewById(R.id.signRemoveMsg).setVisibility(View.GONE);

        Intent intent = getIntent();
        type = intent.getStringExtra("type"); //동작지시받은겨
        tab = intent.getStringExtra("tab");
        // Null when no record was passed; only the 경로 lookups guard against that.
        data = (Data) intent.getSerializableExtra("data"); //data있는지 여부는 type보고 판단
        adapter = new CodeSelectAdapter(type);

        // All form keys stored here are overwritten in Click_btnok before sending; only tab and 경로
        // keep the values set in onCreate.
        ptFields = new HashMap();
        ptFields.put("tab", tab);
        // 경로 is copied whenever the key exists, even with an empty value; Click_btnok then refuses
        // to submit for that record.
        if (data != null && data.getMap().containsKey("경로")) {
            ptFields.put("경로", data.get("경로"));
        }
        ptTitleEdit = findViewById(R.id.txt_pt_title);
        ptFields.put("ptno", ptTitleEdit.getText().toString());
        nameEdit = findViewById(R.id.signName);
        ptFields.put("ptname", nameEdit.getText().toString());
        jumin1Edit = findViewById(R.id.signjumin1);
        jumin2Edit = findViewById(R.id.signjumin2);
        ptFields.put("jumin1", jumin1Edit.getText().toString());
        ptFields.put("jumin2", jumin2Edit.getText().toString());
        deptEdit = findViewById(R.id.signdept);
        ptFields.put("dept", deptEdit.getText().toString());
        dateEdit = findViewById(R.id.signdate);
        ptFields.put("date", dateEdit.getText().toString());
        doctorEdit = findViewById(R.id.signdoctor);
        ptFields.put("doctor", doctorEdit.getText().toString());
        diagnosisEdit = findViewById(R.id.signdiagnosis);
        ptFields.put("diagnosis", diagnosisEdit.getText().toString());
        operationEdit = findViewById(R.id.signoperation);
        ptFields.put("operation", operationEdit.getText().toString());
        wardEdit = findViewById(R.id.signward);
        ptFields.put("ward", wardEdit.getText().toString());
        roomEdit = findViewById(R.id.signroom);
        ptFields.put("room", roomEdit.getText().toString());
        phoneEdit = findViewById(R.id.signphone);
        ptFields.put("phone", phoneEdit.getText().toString());
        addressEdit = findViewById(R.id.signaddress);
        ptFields.put("address", addressEdit.getText().toString());

        // Disabling a ViewGroup does not disable its children, which is why the remove branch
        // disables every box one by one.
        binding.root.setEnabled(false);
        // 삭제시 환자정보 수정 불가
        if (type.equals("remove")) {
            findViewById(R.id.signRemoveMsg).setVisibility(View.VISIBLE);
            findViewById(R.id.signForm).setEnabled(false);
            ptTitleEdit.setEnabled(false);
            nameEdit.setEnabled(false);
            jumin1Edit.setEnabled(false);
            jumin2Edit.setEnabled(false);
            deptEdit.setEnabled(false);
            dateEdit.setEnabled(false);
            doctorEdit.setEnabled(false);
            diagnosisEdit.setEnabled(false);
            operationEdit.setEnabled(false);
            wardEdit.setEnabled(false);
            roomEdit.setEnabled(false);
            phoneEdit.setEnabled(false);
            addressEdit.setEnabled(false);

            ptTitleEdit.setText(data.get("환자번호"));
            nameEdit.setText(data.get("성명"));
            // Hyphens are stripped so a value like YYYY-MM-DD becomes the 8-digit YYYYMMDD that
            // the length check in Click_btnok expects.
            jumin1Edit.setText(data.get("생년월일").replace("-", ""));
            // Keeps everything from index 7 on; for a value shaped "YYMMDD-NNNNNNN" that is the
            // seven characters after the hyphen. A value shorter than 7 characters throws
            // StringIndexOutOfBoundsException.
            jumin2Edit.setText(data.get("JUMIN_NO").substring(7));
            deptEdit.setText(data.get("DEPT"));
            // Only the first key present among 진료일, 입원일 and 예약일자 is used; with none of them the
            // date box keeps its layout text.
            if (data.getMap().containsKey("진료일"))
                dateEdit.setText(data.get("진료일").replace("-", ""));
            else if (data.getMap().containsKey("입원일"))
                dateEdit.setText(data.get("입원일").replace("-", ""));
            else if (data.getMap().containsKey("예약일자"))
                dateEdit.setText(data.get("예약일자").replace("-", ""));
            doctorEdit.setText(data.get("의사"));
            diagnosisEdit.setText(data.get("진단명"));
            operationEdit.setText(data.get("수술명"));
            // WARD and ROOM are optional; when absent the box keeps its layout text.
            if (data.getMap().containsKey("WARD"))
                wardEdit.setText(data.get("WARD"));
            if (data.getMap().containsKey("ROOM"))
                roomEdit.setText(data.get("ROOM"));
            phoneEdit.setText(data.get("PT_PHONE"));
            addressEdit.setText(data.get("PT_ADDRESS"));
        } else if (type.equals("edit")) {
            //입력값들 조회해서 가져오기
            ptTitleEdit.setEnabled(false);
            // In edit mode only the patient number box is locked; the other boxes are filled the
            // same way as for removal but stay editable.
            ptTitleEdit.setText(data.get("환자번호"));

            nameEdit.setText(data.get("성명"));
            jumin1Edit.setText(data.get("생년월일").replace("-", ""));
            jumin2Edit.setText(data.get("JUMIN_NO").substring(7));
            deptEdit.setText(data.get("DEPT"));
            if (data.getMap().containsKey("진료일"))
                dateEdit.setText(data.get("진료일").replace("-", ""));
            else if (data.getMap().containsKey("입원일"))
                dateEdit.setText(data.get("입원일").replace("-", ""));
            else if (data.getMap().containsKey("예약일자"))
                dateEdit.setText(data.get("예약일자").replace("-", ""));
            doctorEdit.setText(data.get("의사"));
            diagnosisEdit.setText(data.get("진단명"));
            operationEdit.setText(data.get("수술명"));
            if (data.getMap().containsKey("WARD"))
                wardEdit.setText(data.get("WARD"));
            if (data.getMap().containsKey("ROOM"))
                roomEdit.setText(data.get("ROOM"));
            phoneEdit.setText(data.get("PT_PHONE"));
            addressEdit.setText(data.get("PT_ADDRESS"));
            // Taken after filling and before any user input, so it matches the record as loaded;
            // 경로 follows the same rule as in ptFields.
            originalFields = new HashMap();
            originalFields.put("tab", tab);
            if (data != null && data.getMap().containsKey("경로")) {
                originalFields.put("경로", data.get("경로"));
            }
            originalFields.put("ptno", ptTitleEdit.getText().toString());
            originalFields.put("ptname", nameEdit.getText().toString());
            originalFields.put("jumin1", jumin1Edit.getText().toString());
            originalFields.put("jumin2", jumin2Edit.getText().toString());
            originalFields.put("dept", deptEdit.getText().toString());
            originalFields.put("date", dateEdit.getText().toString());
            originalFields.put("doctor", doctorEdit.getText().toString());
            originalFields.put("diagnosis", diagnosisEdit.getText().toString());
            originalFields.put("operation", operationEdit.getText().toString());
            originalFields.put("ward", wardEdit.getText().toString());
            originalFields.put("room", roomEdit.getText().toString());
            originalFields.put("phone", phoneEdit.getText().toString());
            originalFields.put("address", addressEdit.getText().toString());
        }
    }

    /**
     * Does nothing; dismissing a dialog leaves the screen state unchanged.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Rereads every box first, so the map holds the latest values for all three request types.
     */
    public void Click_btnok(View v) {
        ptFields.put("ptno", ptTitleEdit.getText().toString());
        ptFields.put("ptname", nameEdit.getText().toString());
        ptFields.put("jumin1", jumin1Edit.getText().toString());
        ptFields.put("jumin2", jumin2Edit.getText().toString());
        ptFields.put("dept", deptEdit.getText().toString());
        ptFields.put("date", dateEdit.getText().toString());
        ptFields.put("doctor", doctorEdit.getText().toString());
        ptFields.put("diagnosis", diagnosisEdit.getText().toString());
        ptFields.put("operation", operationEdit.getText().toString());
        ptFields.put("ward", wardEdit.getText().toString());
        ptFields.put("room", roomEdit.getText().toString());
        ptFields.put("phone", phoneEdit.getText().toString());
        ptFields.put("address", addressEdit.getText().toString());

        // Applies to every type: a record whose 경로 is empty sends nothing and leaves the screen
        // open.
        if (data != null && data.getMap().containsKey("경로")) {
            if (data.getMap().get("경로").equals("")) { //경로에 데이터가 없을때
                Toast.makeText(this, "동의서추가환자가 아닙니다", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (type.equals("add")) { //추가
            // Only the map gets the generated number; the box stays empty. Example: 8 date digits
            // followed by a time such as 14:05:09.123, stripped to 140509123, gives a 17-digit
            // number.
            if (ptTitleEdit.getText().toString().equals("")) {
                // 환자번호가 없으면 날짜+시각으로 생성
                ptFields.put("ptno", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS")).replace(":", "").replace(".", ""));
            }
            // Checks run in this order and the first failure shows a toast and returns, keeping
            // the screen open; a birth date of "9001" passes the empty check but fails the
            // 8-character check.
            if (nameEdit.getText().toString().equals("") || nameEdit.getText().length() == 0) {
                Toast.makeText(this, "환자명 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (jumin1Edit.getText().toString().equals("") || jumin1Edit.getText().length() == 0) {
                Toast.makeText(this, "앞주민번호 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (jumin1Edit.getText().toString().equals("") || jumin1Edit.getText().length() < 8) {
                Toast.makeText(this, "생년월일8자리 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (jumin2Edit.getText().toString().equals("") || jumin2Edit.getText().length() < 1) {
                Toast.makeText(this, "주민번호 뒷자리 적어도 1개 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (deptEdit.getText().toString().equals("") || deptEdit.getText().length() == 0) {
                Toast.makeText(this, "과를 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (dateEdit.getText().toString().equals("") || dateEdit.getText().length() < 8) {
                Toast.makeText(this, "8자리 진료/입원일 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (doctorEdit.getText().toString().equals("") || doctorEdit.getText().length() == 0) {
                Toast.makeText(this, "의사명 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (dateEdit.getText().toString().equals("") || dateEdit.getText().length() == 0) {
                Toast.makeText(this, "진료/입원일 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // pt 정보를 json 문자열로 담아 전송
                JsonObject ptJson = new JsonObject();
                JsonObject body = new JsonObject();
                GsonBuilder builder = new GsonBuilder();
                // With serializeNulls, a key mapped to null is written as null rather than
                // dropped.
                builder.serializeNulls();
                ptJson.addProperty("pt", builder.create().toJson(ptFields));
                body.addProperty("contents", String.valueOf(ptJson));
                // The call is only enqueued; the method goes on to close the screen without
                // waiting, and the reply is left to ResponseCallback.
                MainActivity.apiService.SAPtAdd(body).enqueue(new ResponseCallback());
            }

        } else if (type.equals("edit")) { //수정
            // Same checks and order as for add, but no number is generated because the number box
            // is locked and prefilled.
            if (nameEdit.getText().toString().equals("") || nameEdit.getText().length() == 0) {
                Toast.makeText(this, "환자명 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (jumin1Edit.getText().toString().equals("") || jumin1Edit.getText().length() == 0) {
                Toast.makeText(this, "앞주민번호 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (jumin1Edit.getText().toString().equals("") || jumin1Edit.getText().length() < 8) {
                Toast.makeText(this, "생년월일8자리 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (jumin2Edit.getText().toString().equals("") || jumin2Edit.getText().length() < 1) {
                Toast.makeText(this, "주민번호 뒷자리 적어도 1개 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (deptEdit.getText().toString().equals("") || deptEdit.getText().length() == 0) {
                Toast.makeText(this, "과를 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (dateEdit.getText().toString().equals("") || dateEdit.getText().length() < 8) {
                Toast.makeText(this, "8자리 진료/입원일 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (doctorEdit.getText().toString().equals("") || doctorEdit.getText().length() == 0) {
                Toast.makeText(this, "의사명 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            } else if (dateEdit.getText().toString().equals("") || dateEdit.getText().length() == 0) {
                Toast.makeText(this, "진료/입원일 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }
            // 기존 pt(ex_pt)와 수정할 pt를 json 문자열로 담아 전송
            JsonObject ptJson = new JsonObject();
            JsonObject body = new JsonObject();
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            Gson converter = builder.create();
            String pt = converter.toJson(ptFields);
            // ex_pt carries the values as loaded and pt the edited ones, both as JSON strings
            // inside contents.
            ptJson.addProperty("ex_pt", converter.toJson(originalFields));
            ptJson.addProperty("pt", pt);
            body.addProperty("contents", String.valueOf(ptJson));
            MainActivity.apiService.SAPtEdit(body).enqueue(new ResponseCallback());
            // Runs right after enqueueing, before any reply arrives.
            adapter.notifyDataSetChanged();

        } else if (type.equals("remove")) { //삭제
            // No validation here; the sent values are the locked ones filled from the record.
            JsonObject ptJson = new JsonObject();
            JsonObject body = new JsonObject();
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            ptJson.addProperty("pt", builder.create().toJson(ptFields));
            body.addProperty("contents", String.valueOf(ptJson));
            MainActivity.apiService.SAPtRemove(body).enqueue(new ResponseCallback());
        }

        // Reached after any request is enqueued and also when type matches none of the three;
        // RESULT_OK therefore does not mean the server accepted the change.
        Intent result = new Intent();
        result.putExtra("type", type); //동작지시받은거 확인하는것
        // Always an empty string; the caller only gets back the type.
        result.putExtra("data", "");
        setResult(RESULT_OK, result);
        finish(); //activity 종료
    }

    /**
     * Sends nothing and returns the type with RESULT_CANCELED.
     */
    public void Click_btncancel(View v) {
        Intent result = new Intent();
        result.putExtra("type", type); //동작지시받은거 확인하는것
        result.putExtra("data", "");
        setResult(RESULT_CANCELED, result);
        finish(); //activity 종료
    }
}
