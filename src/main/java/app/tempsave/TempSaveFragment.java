/*
 * Lists patient and form records in a RecyclerView, with buttons and filters set by the
 * section_number argument and the login user's cst value and id. onCreateView builds the
 * FormBinding, and onViewCreated sets visibility, wires listeners and, for the demo login, loads
 * and redates sample records. search(fragment) reads the inputs and disables the search button. It
 * then filters demo records locally, lists temp-save files from device directories, or sends an
 * asynchronous getData request. The local paths end in showRecords, which converts records to Data
 * through Gson, refills the adapter and restores the controls. showImageDialog pages through
 * Base64 images with pan and pinch zoom.
 */
package app.tempsave;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.DataTableAdapter;
import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainApplication;
import com.example.jaitsign.R;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.DemoData;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import databinding.FormBinding;
import filesync.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import logging.AppLogger;
import prefs.PreferenceStore;
import codec.TextConverter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class TempSaveFragment extends Fragment {

    /**
     * Ids of label1 through label17 in numeric order; label0 is not in this array and is bound on
     * its own in onCreateView.
     */
    public static final int[] labelIds = {R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5,
            R.id.label6, R.id.label7, R.id.label8, R.id.label9, R.id.label10, R.id.label11, R.id.label12,
            R.id.label13, R.id.label14, R.id.label15, R.id.label16, R.id.label17};

    /**
     * Created in onCreateView and set to null in onDestroyView; search and getSelectedDate check
     * it for null, while the other methods expect it to be set.
     */
    public FormBinding binding;

    /**
     * Taken from the "section_number" argument in onViewCreated. It selects which buttons show,
     * which date key filters demo records, which preference key stores the ward code, and the
     * request path (sectionNumber + 1).
     */
    public int sectionNumber ;
    /**
     * Reset to the current time each time onViewCreated runs.
     */
    public final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"), Locale.KOREAN);
    /**
     * While null, search sends empty dept and ward codes; once set, deptNames and wardNames must
     * be set too, because search indexes them with the selected spinner positions.
     */
    public InitSet initSet;

    public String[] deptNames ;
    public String[] wardNames ;
    /**
     * Written by spinnerSelectedListener from the spinner1 and spinner2 positions; search uses
     * them as indexes into deptNames and wardNames, so they must stay within those arrays.
     */
    public int selectedDeptIndex;
    public int selectedWardIndex;

    /**
     * Replaced on every onViewCreated and nulled in onDestroyView; showRecords skips the row
     * update while it is null.
     */
    public DataTableAdapter adapter;
    /**
     * Raw record maps with String keys, loaded for the demo login in onViewCreated and filtered
     * locally by search; for other logins it stays empty.
     */
    public ArrayList records = new ArrayList();

    /**
     * Copied from MainActivity.apiService only when the host is a MainActivity; search does
     * nothing while this is null.
     */
    public RetrofitService retrofitService;

    /**
     * While true, getSelectedDate() returns "" whatever textDate shows, so no date is sent. onViewCreated sets
     * it false for every section except 1.
     */
    public boolean dateFilterEnabled = true;

    // 이미지 확대/이동 상태 (touchMode: 1 = 없음, 2 = 이동, 3 = 확대)
    public ImageView imageView;
    /**
     * Transform applied to imageView. savedMatrix holds a snapshot taken when a gesture starts,
     * and each move is applied to that snapshot rather than being added to the previous move.
     */
    public Matrix imageMatrix;
    public Matrix savedMatrix;
    public PointF startPoint;
    public PointF midPoint;
    /**
     * Finger spacing when the second pointer went down; each zoom move scales by newDistance /
     * oldDistance.
     */
    public float oldDistance;
    /**
     * Smallest horizontal scale kept after a gesture; when the fingers lift below it, the image is
     * scaled back up to it.
     */
    public float minScale;
    public int touchMode;

    /**
     * Column keys for one list kind; it holds 진료일, the date key search uses for demo records in
     * section 0.
     */
    public static final String [] headersBasic = {"환자번호","성명","생년월일","진","임","처","진료과","성별","나이","의사","진료일","보험구분","진단명","수술명","JUMIN_NO", "PT_BIRTHDAY",
            "PT_ADDRESS",
            "PT_PHONE",
            "PT_HOME_PHONE",
            "DEPT", "WARD", "DR_NAME", "ROOM","PT_EMAIL"};

    /**
     * Holds 입원일, the date key search uses for demo records in section 1.
     */
    public static final String [] headersFull = {
            "병동","호실","환자번호","성명","생년월일","진","임","처","재원과","성별","나이","의사","입원일","보험구분","진단명","수술명","JUMIN_NO", "PT_BIRTHDAY",
            "PT_ADDRESS",
            "PT_PHONE",
            "PT_HOME_PHONE",
            "DEPT",
            "WARD", "DR_NAME", "ROOM","PT_EMAIL"};


    /**
     * Holds 수술일자, the date key search uses for demo records outside sections 0 and 1.
     */
    public static final String [] headersTempSave = {"병동","호실","환자번호","성명","생년월일","임","처","수술일자","확정일자","집도의1","수술과","성별","나이",
            "의사","입원/진료일","주치의1과목","집도의1전문","집도의1진료","집도의2","주치의2과목","집도의2전문","집도의2진료",
            "IPDOPD",
            "SURGEONID",
            "보험구분","진단명","수술명","JUMIN_NO", "PT_BIRTHDAY",
            "PT_ADDRESS",
            "PT_PHONE",
            "PT_HOME_PHONE",
            "DEPT",
            "WARD", "DR_NAME", "ROOM","PT_EMAIL"
    };

    /**
     * Matches what loadDocTempSaves builds: 서식명, 작성타입, 저장일시 and 파일위치 are filled there, and 임시저장일시
     * is its sort and date-filter key.
     */
    public static final String [] headersDoc = {"환자번호","성명","생년월일","성별","나이","진료과","의사","보험구분","서식명","작성타입","임시저장일시","저장여부","저장일시","파일위치","JUMIN_NO"};

    /**
     * Exactly the ten keys that loadTempFiles puts into the map it builds from a file name.
     */
    public static final String [] headersTab = {"환자번호","환자명","입원/외래","입원/진료일","진료과","병동","서식명","작성자","작성일시","서식지순번"};

    /**
     * Same entries in the same order as headersFull.
     */
    public static final String [] headersPatient = {"병동","호실","환자번호","성명","생년월일","진","임","처","재원과","성별","나이","의사","입원일","보험구분","진단명","수술명","JUMIN_NO", "PT_BIRTHDAY",
            "PT_ADDRESS",
            "PT_PHONE",
            "PT_HOME_PHONE",
            "DEPT", "WARD", "DR_NAME", "ROOM","PT_EMAIL"};


    // 'resultLauncher'를 멤버 변수로 선언
    public final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Tells spinner1 and spinner2 apart by view id; for any other id it only sets the text color.
     */
    public final AdapterView.OnItemSelectedListener spinnerSelectedListener;
    /**
     * Pan and pinch-zoom handler for the dialog image. It works on the fragment's shared matrix
     * and point fields, so only one image view can be tracked at a time.
     */
    public final View.OnTouchListener imageTouchListener;

    /**
     * The result launcher is registered here because registerForActivityResult must be called
     * before the fragment reaches the CREATED state.
     */
    public TempSaveFragment() {

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // When a launched activity returns RESULT_OK with a "type" extra of add, edit or remove,
        // the list is refreshed by running the search again.
        resultLauncher = registerForActivityResult(contract,
                new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(Object o) {
                        // The raw callback type delivers an Object, so it is cast back to
                        // ActivityResult.
                        ActivityResult result = (ActivityResult) o;
                        // Every returned result must carry an Intent with a "type" extra, because
                        // the extra is read before the result code is checked.
                        String type = result.getData().getExtras().get("type").toString();
                        if (result.getResultCode() == Activity.RESULT_OK && (type.equals("add") || type.equals("edit") || type.equals("remove"))) {
                            // performClick runs the search button's listener set in onViewCreated,
                            // so the refresh reuses the filters currently on screen.
                            binding.buttonSearch.performClick();
                        }
                    }
                });

        spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The host (Robolectric) calls this from setSelection before the spinner has a child.
                if (parent.getChildAt(0) != null)
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Only the position is stored; search turns it into a code later through deptNames
                // and initSet.
                if (parent.getId() == R.id.spinner1) {
                    selectedDeptIndex = position;
                } else if (parent.getId() == R.id.spinner2) {
                    selectedWardIndex = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        };

        // Starts idle; otherwise the field would begin at 0, a value none of the branches handle.
        touchMode = 1;

        imageTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Events on any other view are ignored but still consumed by the return true
                // below.
                if (view.equals(imageView)) {
                    // Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and
                    // ACTION_POINTER_UP match for any finger.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    if (action == MotionEvent.ACTION_DOWN) {
                        // 이동 시작
                        touchMode = 2;
                        // The snapshot is taken at touch-down so each move can reset to it and
                        // apply the total offset from startPoint.
                        savedMatrix.set(imageMatrix);
                        startPoint = new PointF(event.getX(), event.getY());
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        if (touchMode == 2) {
                            imageMatrix.set(savedMatrix);
                            // Example: a finger that goes from (100,100) to (130,90) translates
                            // the image by (30,-10), however many move events came in between.
                            imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            imageView.setImageMatrix(imageMatrix);
                        } else if (touchMode == 3) {
                            // Scale is relative to the spacing at the start of the pinch: fingers
                            // 200 px apart that spread to 300 px give a factor of 1.5 about
                            // midPoint.
                            float newDistance = pointerSpacing(event);
                            // Spacings of 5 px or less are skipped, so a near-zero distance never
                            // feeds the ratio.
                            if (newDistance > 5.0F) {
                                imageMatrix.set(savedMatrix);
                                float scale = newDistance / oldDistance;
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                imageView.setImageMatrix(imageMatrix);
                            }
                        }
                    } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        // 두 손가락으로 확대 시작
                        if (event.getPointerCount() == 2) {
                            // Zoom starts only when the second finger goes down; a third finger
                            // leaves the mode and the snapshot as they are.
                            touchMode = 3;
                            oldDistance = pointerSpacing(event);
                            // If the fingers start within 5 px of each other, touchMode is still
                            // 3, but savedMatrix and midPoint keep their earlier values.
                            if (oldDistance > 5.0F) {
                                savedMatrix.set(imageMatrix);
                                // The midpoint of the two fingers stays fixed on screen while the
                                // image scales.
                                float midX = (event.getX(1) + event.getX(0)) / 2.0F;
                                float midY = (event.getY(1) + event.getY(0)) / 2.0F;
                                midPoint = new PointF(midX, midY);
                            }
                        }
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                        // 최소 배율보다 작아지면 최소 배율로 되돌립니다.
                        touchMode = 1;
                        // Matrix values come in a 3x3 row-major array; index 0 is MSCALE_X, the
                        // horizontal scale.
                        float[] values = new float[9];
                        imageMatrix.getValues(values);
                        float currentScale = values[0];
                        if (currentScale < minScale) {
                            // Scaling by minScale / currentScale brings the scale back to exactly
                            // minScale. Example: 0.5 / 0.4 = 1.25, applied about the last pinch
                            // midpoint.
                            float scale = minScale / currentScale;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageView.setImageMatrix(imageMatrix);
                        }
                    }
                }
                // Returning true from ACTION_DOWN is what keeps the later MOVE and UP events
                // coming to this listener.
                return true;
            }
        };
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment and its calendar can outlive the view, so the time is refreshed each time
        // the view is rebuilt.
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (getArguments() != null) {
            // Without arguments, sectionNumber keeps its current value, which is 0 on a new instance.
            sectionNumber = getArguments().getInt("section_number");
        }

        // MainActivity의 retrofitService를 가져옵니다.
        if(getActivity() instanceof MainActivity) {
            // A static field on MainActivity; with any other host activity, retrofitService stays
            // null and search returns early.
            retrofitService = MainActivity.apiService;
        }

        // Hidden by default; only section 4, for a cst129 login, shows it again below.
        binding.checkboxAlldate.setVisibility(View.GONE);


        // Section 1 shows a fixed label instead of a date and keeps dateFilterEnabled true, so
        // getSelectedDate gives "" here.
        if (sectionNumber == 1) {
            binding.textDate.setText("[입원중]");
            binding.textDate.setEnabled(false);
            binding.checkbox.setOnCheckedChangeListener(
                    new EnrollStatusCheckedListener(this)
            );
        } else {
            // Other sections clear and hide the checkbox. The unchecked state matters because the
            // demo filter in search treats a checked box as matching every date.
            dateFilterEnabled = false;
            binding.checkbox.setChecked(false);
            binding.checkbox.setVisibility(View.GONE);
            // With the checkbox gone, the search button's existing LayoutParams get a 5 dp start
            // margin in place.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.buttonSearch.getLayoutParams();
            params.setMarginStart(AppUtils.dpToPx(5.0F));
        }

        // Sets visibility per section: 3 shows delete and the two change buttons, 4 shows preview,
        // download, upload and a delete gated by role, and 5 shows delete and the second spinner.
        // Every other section hides the bottom row.
        if(sectionNumber == 3){
            binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            binding.bottomButtonDelete.setVisibility(View.VISIBLE);
            binding.bottomButtonBichg.setVisibility(View.VISIBLE);
            binding.bottomButtonDeptchg.setVisibility(View.VISIBLE);
            binding.bottomButtonDocpreview.setVisibility(View.GONE);
            binding.bottomButtonDownload.setVisibility(View.GONE);
            binding.bottomButtonUpload.setVisibility(View.GONE);

        }else if(sectionNumber == 4){
            binding.buttonLayout.setVisibility(View.VISIBLE);
            binding.bottomButtonLayout.setVisibility(View.VISIBLE);

            // In section 4, delete appears only when the login's cst value is one of these two.
            String[] rolesAllowDel = {"cst90", "cst34"};
            boolean delAllow = Arrays.asList(rolesAllowDel).contains(MainActivity.loginUser.getcst());
            if(delAllow){
                binding.bottomButtonDelete.setVisibility(View.VISIBLE);
            }else{
                binding.bottomButtonDelete.setVisibility(View.GONE);
            }
            binding.bottomButtonBichg.setVisibility(View.GONE);
            binding.bottomButtonDeptchg.setVisibility(View.GONE);
            binding.bottomButtonDocpreview.setVisibility(View.VISIBLE);
            binding.bottomButtonDownload.setVisibility(View.VISIBLE);
            binding.bottomButtonUpload.setVisibility(View.VISIBLE);

            // The all-dates checkbox is offered only to a cst129 login. The listener is attached
            // before setChecked(true), so DateRangeCheckedListener also fires for this initial
            // check.
            String[] cstAllowFor129 = {"cst129"};
            boolean allowFor129 = Arrays.asList(cstAllowFor129).contains(MainActivity.loginUser.getcst());
            if(allowFor129){
                binding.checkboxAlldate.setVisibility(View.VISIBLE);
                binding.checkboxAlldate.setOnCheckedChangeListener(new DateRangeCheckedListener(this));
                binding.checkboxAlldate.setChecked(true);
                binding.textDate.setEnabled(false);
                binding.textDate.setText("[전체기간]");
            }else{
                binding.checkboxAlldate.setVisibility(View.GONE);
            }

        }else if(sectionNumber == 5){
            binding.buttonLayout.setVisibility(View.VISIBLE);
            binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            binding.bottomButtonDelete.setVisibility(View.VISIBLE);
            binding.bottomButtonBichg.setVisibility(View.GONE);
            binding.bottomButtonDeptchg.setVisibility(View.GONE);
            binding.bottomButtonDocpreview.setVisibility(View.GONE);
            binding.bottomButtonDownload.setVisibility(View.GONE);
            binding.bottomButtonUpload.setVisibility(View.GONE);
            binding.spinnerFrame2.setVisibility(View.VISIBLE);
        }
        else{
            binding.buttonLayout.setVisibility(View.VISIBLE);
            binding.bottomButtonLayout.setVisibility(View.GONE);
            binding.bottomButtonDelete.setVisibility(View.GONE);
            binding.bottomButtonBichg.setVisibility(View.GONE);
            binding.bottomButtonDeptchg.setVisibility(View.GONE);
            binding.bottomButtonDocpreview.setVisibility(View.GONE);
            binding.bottomButtonDownload.setVisibility(View.GONE);
            binding.bottomButtonUpload.setVisibility(View.GONE);
        }

        // The demo login also gets the patient add, edit and remove buttons, whatever its section
        // showed.
        if(MainActivity.loginUser.getIdnumber().equals("demo")){
            binding.buttonLayout.setVisibility(View.VISIBLE);
            binding.bottomButtonLayout.setVisibility(View.VISIBLE);
            binding.bottomButtonPtadd.setVisibility(View.VISIBLE);
            binding.bottomButtonPtedit.setVisibility(View.VISIBLE);
            binding.bottomButtonPtremove.setVisibility(View.VISIBLE);
        }

        // Runs after the per-section block, so the two change buttons stay hidden in every
        // section, section 3 included.
        binding.bottomButtonBichg.setVisibility(View.GONE);
        binding.bottomButtonDeptchg.setVisibility(View.GONE);
        
        // Both listener classes take a mode number. FormClickListener uses 0 for preview, 1 for
        // upload and 2 for the date text; DownloadResetClickListener uses 0 for download and 1 for
        // reset.
        binding.bottomButtonDocpreview.setOnClickListener(new FormClickListener(this,0));
        binding.bottomButtonDownload.setOnClickListener(new DownloadResetClickListener(this,0));
        binding.bottomButtonUpload.setOnClickListener(new FormClickListener(this,1));

        // Sections 0 and 4 hide the second spinner frame; section 5 showed it above, and the other
        // sections keep its layout default.
        if(sectionNumber == 0 || sectionNumber == 4){
            binding.spinnerFrame2.setVisibility(View.GONE);
        }
        binding.buttonReset.setOnClickListener(new DownloadResetClickListener(this,1));

        // adapter 초기화
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A new adapter is built for each view; onDestroyView detaches it and nulls it, so earlier
        // rows do not carry over.
        adapter = new DataTableAdapter();

        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new ScrollStateListener(this));

        // The result launcher refreshes the list by clicking this button, so this listener is the
        // entry point for both manual and automatic searches.
        binding.buttonSearch.setOnClickListener(new HideKeyboardClickListener(this));
        binding.bottomButtonDelete.setOnClickListener(new DeleteSelectedClickListener(this));
        binding.bottomButtonBichg.setOnClickListener(new InsuranceEditClickListener(this));
        binding.bottomButtonDeptchg.setOnClickListener(new DeptChangeClickListener(this));
        // These three listeners also receive the fragment's root view.
        binding.bottomButtonPtadd.setOnClickListener(new AddPtClickListener(this, view));
        binding.bottomButtonPtedit.setOnClickListener(new EditPtClickListener(this, view));
        binding.bottomButtonPtremove.setOnClickListener(new RemovePtClickListener(this, view));
        binding.textDate.setOnClickListener(new FormClickListener(this,2));


        // Demo data is loaded only for sections 0, 1 and 2. The other demo sections return here,
        // which also skips attaching the editor-action listener at the end.
        if(MainActivity.loginUser.getIdnumber().equals("demo")) {
            if (sectionNumber != 0 && sectionNumber != 1 && sectionNumber != 2) {
                return;
            }
            String fileName;
            if (sectionNumber == 0) {
                fileName = "demo_list_o_init";
            } else if (sectionNumber == 1) {
                fileName = "demo_list_i_init";
            } else if (sectionNumber == 2) {
                fileName = "demo_list_e_init";
            }else if(sectionNumber == 6){
                fileName = "demo_list_pt_init";
            }else{
                fileName = "demo_list_s_init";
            }
            // The records come back as maps keyed by column name, and search later reads them as
            // Map<String, Object>.
            DemoData demoData = new DemoData(fileName);

            records = demoData.getList("demo");
            // 날짜 항목을 오늘/어제 날짜로 바꿈
            Date today = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            String nowDate = formatter.format(today);
            // One day is 86,400,000 ms; subtracting it from now and formatting in the default time
            // zone gives yesterday's yyyy-MM-dd.
            long oneDay = 1000L * 60 * 60 * 24;
            Date yesterday = new Date(today.getTime() + (-oneDay));
            String yesterdayDate = formatter.format(yesterday);
            // count is the record position: with 10 records, positions 0 to 6 get today and
            // positions 7 to 9 get yesterday.
            int count = 0;
            for (int i = 0; i < records.size(); i++) {
                Map<String, Object> record = (Map<String, Object>) records.get(i);
                // Map.Entry.setValue changes the value inside the record itself, so no key is put
                // again.
                for (Map.Entry<String, Object> entry : record.entrySet()) {
                    if ((entry.getKey() == "수술일자") || entry.getKey().equals("수술일자")) {
                        // 처음 7개는 오늘, 나머지는 어제
                        entry.setValue((count <= 6) ? nowDate : yesterdayDate);
                    }
                    if ((entry.getKey() == "입원일") || entry.getKey().equals("입원일")) {
                        // 처음 7개는 오늘, 나머지는 어제
                        entry.setValue((count <= 6) ? nowDate : yesterdayDate);
                    }
                    if ((entry.getKey() == "진료일") || entry.getKey().equals("진료일")) {
                        // 처음 7개는 오늘, 나머지는 어제
                        entry.setValue((count <= 6) ? nowDate : yesterdayDate);
                    }
                }
                count++;
            }
        }
        // A single listener instance serves both text fields.
        EnterKeyListener listener = new EnterKeyListener(this);
        binding.editTextName.setOnEditorActionListener(listener);
        binding.editTextNumber.setOnEditorActionListener(listener);
    }

    /**
     * Static and taking the fragment, so other classes can start a search. It returns quietly when
     * the view is gone or no service is set. The button it disables is turned back on by
     * showRecords, by the load methods' catch blocks, or by the all-dates check.
     */
    public static void search(TempSaveFragment fragment) {
        if(fragment.binding == null) return;
        if(fragment.retrofitService == null) return;

        // Hidden while the search runs; showRecords makes it visible again.
        fragment.binding.recyclerView.setVisibility(View.INVISIBLE); // 목록 숨김

        fragment.binding.txtNoResult.setVisibility(View.GONE); // 검색 결과 없음 텍스트 뷰 숨김

        ((MainActivity)fragment.getActivity()).showLoading();

        // 검색 중에는 검색 버튼 비활성화
        fragment.binding.buttonSearch.setEnabled(false);

        // Trimmed, so input made only of spaces counts as empty in every filter below.
        String queryNumber = fragment.binding.editTextNumber.getText().toString().trim();
        String queryName = fragment.binding.editTextName.getText().toString().trim();
        String deptCode = "";
        String wardCode = "";
        // Copies of deptCode and wardCode; these are what get stored in preferences and passed to
        // loadDocTempSaves.
        String[] codes = {"", ""};

        // Maps the selected spinner names to codes by matching names in initSet; a name with no
        // match leaves that code empty.
        if(fragment.initSet != null){
            String selectedDeptName = fragment.deptNames[fragment.selectedDeptIndex];
            // If names repeat, the first match in initSet wins.
            for (CodeName deptItem : fragment.initSet.getDeptcode()) {
                if (deptItem.getName().equals(selectedDeptName)) {
                    deptCode = deptItem.getCode();
                    codes[0] = deptCode;
                    break;
                }
            }

            String selectedWardName = fragment.wardNames[fragment.selectedWardIndex];
            for (CodeName wardItem : fragment.initSet.getWardcode()) {
                if (wardItem.getName().equals(selectedWardName)) {
                    wardCode = wardItem.getCode();
                    codes[1] = wardCode;
                    break;
                }
            }
        }


        // Stores the ward code under a separate preference key for sections 1, 2, 4 and 5; the
        // other sections store nothing.
        if(fragment.sectionNumber == 1){
            PreferenceStore.get(MainApplication.getInstance()).edit().putString("shared_pref_tp_in", codes[1]).apply();
        }else if(fragment.sectionNumber == 2){
            PreferenceStore.get(MainApplication.getInstance()).edit().putString("shared_pref_tp_em", codes[1]).apply();
        }else if(fragment.sectionNumber == 5){
            PreferenceStore.get(MainApplication.getInstance()).edit().putString("shared_pref_tp_ts", codes[1]).apply();
        }else if(fragment.sectionNumber == 4){
            PreferenceStore.get(MainApplication.getInstance()).edit().putString("shared_pref_tp_doc", codes[1]).apply();

            //전체기간 선택시
            if(MainActivity.loginUser.getcst().equals("cst129") && fragment.binding.checkboxAlldate.isChecked()){
                // With all dates checked, a cst129 search needs a patient number or a name.
                // Without one, the search stops here and the controls are restored by hand,
                // because showRecords will not run.
                fragment.binding.textDate.setText("[전체기간]");
                if(queryNumber.equals("") && queryName.equals("")) {
                    AppUtils.showAlert(fragment.getContext(), "오류발생", "환자번호나 성명이 필요합니다.");
                    fragment.binding.buttonSearch.setEnabled(true);
                    fragment.binding.recyclerView.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).hideLoadingOverlay();
                    return;
                }
            }
        }

        // The server path is the section number plus one, so section 3 sends "4". The demo branch
        // uses the same value to send sections 4 and 5 to loadTempFiles.
        String path = String.valueOf(fragment.sectionNumber+1);

        String selectedDate = "";

        if(MainActivity.loginUser.getIdnumber().equals("demo")){
            // For the demo login, sections 4 and 5 list a file from demoDir instead of filtering
            // records.
            if (path.equals("5") || path.equals("6")) {
                //임시데이터 조회
                fragment.loadTempFiles();
                return;
            }
            ArrayList data = new ArrayList();

            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            // Defaults to today's date and is replaced by the chosen date text whenever
            // getSelectedDate is non-empty.
            selectedDate = formatter.format(now);
            if (!(fragment.getSelectedDate().equals(""))) {
                selectedDate = fragment.getSelectedDate();
            }

            // Demo section 3 lists every pending temp save, because all the filters passed are
            // empty.
            if(fragment.sectionNumber == 3){
                fragment.loadDocTempSaves("", "", "", "", "", "");
                return;
            }


            // Matching is by substring, so a query of 12 matches 환자번호 0123. 성명 is used when the
            // record has it, otherwise 환자명; "전체" also turns a text filter off.
            for (int i = 0; i < fragment.records.size(); i++){
                Map<String, Object> record = (Map<String, Object>) fragment.records.get(i);
                if ((((String) record.get("환자번호")).contains(queryNumber) || queryNumber.equals("") || queryNumber.equals("전체")) &&
                        (record.containsKey("성명")
                                ? (((String) record.get("성명")).contains(queryName) || queryName.equals("") || queryName.equals("전체"))
                                : (((String) record.get("환자명")).contains(queryName) || queryName.equals("") || queryName.equals("전체")))) {
                    if (path.equals("5")) {
                        data.add(fragment.records.get(i));
                    } else {
                        // The date matches when the checkbox is checked or the section's date key
                        // lies within selectedDate (one day or an "A - B" range): 진료일 for section 0,
                        // 입원일 for section 1, 수술일자 otherwise. DEPT and WARD must equal the code
                        // unless it is "" or "전체".
                        if ((fragment.binding.checkbox.isChecked() || inDateRange((String) record.get((fragment.sectionNumber == 0) ? "진료일" : (fragment.sectionNumber == 1) ? "입원일" : "수술일자"), selectedDate)) &&
                                (record.get("DEPT").equals(deptCode) || deptCode.equals("") || deptCode.equals("전체")) &&
                                (record.get("WARD").equals(wardCode) || wardCode.equals("") || wardCode.equals("전체"))) {
                            data.add(fragment.records.get(i));
                        }
                    }
                }

            }
            fragment.showRecords(data);
            ((MainActivity) fragment.getActivity()).hideLoadingOverlay();

        }else {
            // 검색 날짜 처리 로직
            String startDate = fragment.getSelectedDate();
            // A range text "X - Y" splits into start X and end Y, and a single date becomes both
            // ends. An empty selection sends "" for both.
            String endDate;
            if (startDate != null && startDate.contains(" - ")) {
                String[] dateRange = startDate.split(" - ");
                if (dateRange.length == 2) {
                    startDate = dateRange[0];
                    endDate = dateRange[1];
                } else {
                    // A text holding more than one " - " separator sends null for both ends.
                    startDate = null;
                    endDate = null;
                }
            } else {
                endDate = startDate;
            }

            // Section 3 reads saved files on the device instead of calling the server.
            if(fragment.sectionNumber == 3){
                fragment.loadDocTempSaves(queryNumber, queryName, startDate, endDate, codes[0], codes[1]);
            }else{
                // enqueue returns at once; the response arrives later in ListResponseCallback,
                // which is given the fragment.
                fragment.retrofitService.getData(
                        path, queryNumber, queryName, startDate, endDate, deptCode, wardCode, null)
                        .enqueue(new ListResponseCallback(fragment));
            }

        }



    }


    /**
     * True when the yyyy-MM-dd date lies within range, which is one date or "A - B" as the date
     * picker writes it (both ends included).
     */
    public static boolean inDateRange(String date, String range) {
        // A single date splits into one element, so ends[0] and ends[length - 1] are the same and
        // only that exact date matches.
        String[] ends = range.split(" - ");
        // Plain string comparison works because yyyy-MM-dd is zero-padded and ordered from year to
        // day.
        return date.compareTo(ends[0]) >= 0 && date.compareTo(ends[ends.length - 1]) <= 0;
    }

    /**
     * Looks a view up under the inflated layout (what a generated view binding does).
     */
    static final class ViewUtils {
        static View findChildViewById(View root, int id) {
            return root.findViewById(id);
        }
    }

    /**
     * Reads pointers 0 and 1, so the event must hold two pointers. Example: fingers at (0,0) and
     * (30,40) are 50 apart.
     */
    public static float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(y * y + x * x);
    }


    /**
     * Shows Base64 images from a map keyed "0", "1" and so on, starting at "0". The keys must run
     * without gaps, because paging uses the map size as the image count.
     */
    public final void showImageDialog(Map<String, Object> imageMap) {

        String picIndex = "0";
        byte[] imageBytes = Base64.decode((String) imageMap.get(picIndex), Base64.DEFAULT);
        // A one-element array lets the anonymous button listeners change the current index.
        final int[] index = {0};

        // New matrices for each dialog replace the fields the touch listener reads, so an earlier
        // dialog's transform is not carried over.
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        imageView = new ImageView(getContext());
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        imageView.setOnTouchListener(imageTouchListener);
        // setImageMatrix only has a visible effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Posted so FitImageTask runs later on the UI thread, once the view is attached.
        imageView.post(new FitImageTask(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        // 이미지 뷰를 대화상자에 설정합니다.
        builder.setView(imageView);
        // "다음" 버튼을 추가하고 클릭 이벤트 처리 메소드를 설정합니다.
        builder.setPositiveButton("다음", new NextButtonListener());

        // "이전" 버튼을 추가하고 클릭 이벤트 처리 메소드를 설정합니다.
        builder.setNegativeButton("이전", new PreviousButtonListener());

        // "종료" 버튼을 추가하고 클릭 이벤트 처리 메소드를 설정합니다.
        CloseButtonListener closeListener = new CloseButtonListener();
        builder.setNeutralButton("종료", closeListener);

        // 대화상자를 생성하고 표시합니다.
        AlertDialog alertDialog = builder.create();
        // The buttons exist only after show(), so their click listeners are replaced here.
        // Replacing them also keeps the dialog open on 다음 and 이전, which would otherwise dismiss it
        // through the builder's listeners.
        alertDialog.show();

        // AlertDialog에서 "다음" 버튼 클릭 이벤트 처리 메소드를 설정합니다.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 현재 이미지의 인덱스를 증가시킵니다.
                if (index[0] + 1 > imageMap.size() - 1) {
                    // At the last index the click is ignored: with 3 images, the index stops at 2.
                    return;
                }
                index[0]++;

                // 증가된 인덱스에 해당하는 이미지를 디코딩하여 ImageView에 설정합니다.
                String nextPicIndex = String.valueOf(index[0]);
                byte[] nextTempBytes = Base64.decode((String) imageMap.get(nextPicIndex), Base64.DEFAULT);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(nextTempBytes, 0, nextTempBytes.length));
            }
        });

        // AlertDialog에서 "이전" 버튼 클릭 이벤트 처리 메소드를 설정합니다.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 the click is ignored.
                if (index[0] - 1 < 0) {
                    return;
                }
                index[0]--;
                // 감소된 인덱스에 해당하는 이미지를 디코딩하여 ImageView에 설정합니다.
                String previousPicIndex = String.valueOf(index[0]);
                byte[] previousTempBytes = Base64.decode((String) imageMap.get(previousPicIndex), Base64.DEFAULT);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(previousTempBytes, 0, previousTempBytes.length));
            }
        });

    }


    /**
     * @brief 데모 디렉토리의 첫 번째 파일 이름으로 임시 데이터를 구성하여 RecyclerView에 표시하는 메서드입니다.
     */
    public final void loadTempFiles() {
        // Any failure, including a file name with too few fields, goes to the catch, which
        // restores the search controls and shows a toast.
        try {
            ((MainActivity) getActivity()).showLoading();
            // RecyclerView에 표시할 데이터 리스트를 생성합니다.
            ArrayList list = new ArrayList();

            new TextConverter(1);

            // 데모 디렉토리 경로
            String demoDirPath = ((MainActivity) getActivity()).demoDir;

            // 데모 디렉토리가 없는 경우 디렉토리를 생성합니다.
            if (!Files.exists(Paths.get(demoDirPath))) {
                try {
                    Files.createDirectory(Paths.get(((MainActivity) getActivity()).demoDir));
                } catch (Exception ex) {
                    AppLogger.getInstance().error("demo_tarFoler_tab_load - 디렉토리 생성 오류", ex);
                    AppUtils.showAlert(getContext(), "오류발생", "파일초기화에 실패했습니다.");
                }
            }

            // 데모 디렉토리의 모든 파일들을 나열합니다.
            File[] files = new File(((MainActivity) getActivity()).demoDir).listFiles();

            // Only the first entry from listFiles is used, and listFiles gives no guaranteed
            // order.
            if (files.length > 0) {
                Map<String, Object> temp;
                File file = files[0];

                temp = new TreeMap<>();
                String name = file.getName();

                // Names hold fields separated by underscores. Positions 0 to 5 are fixed fields,
                // and the last five hold writer, date, time, sequence and one more field.
                // Everything between is the form name, which may itself contain underscores.
                String[] parts = name.split("_");

                temp.put("환자번호", parts[0]); // 환자 번호
                temp.put("환자명", parts[1]); // 환자명
                temp.put("입원/외래", parts[2]); // 입원 여부
                temp.put("입원/진료일", parts[3]); // 입원일자
                temp.put("진료과", parts[4]); // 진료과
                temp.put("병동", parts[5]); // 병동

                String docname = "";
                // Joins parts 6 through length - 6 with "_": a 13-part name gives
                // parts[6]_parts[7], and an 11-part name gives an empty form name.
                for (int j = 0; j < parts.length - 11; j++) {
                    docname += (j == 0 ? "" : "_") + parts[j + 6];
                }
                temp.put("서식명", docname); // 서식명

                temp.put("작성자", parts[parts.length - 5]); // 작성자
                // The time field uses "-" in the file name, and it becomes ":" here.
                temp.put("작성일시", parts[parts.length - 4] + " " + parts[parts.length - 3].replace("-", ":")); // 작성일 + 시간
                temp.put("서식지순번", parts[parts.length - 2]); // 서식지 순번
                list.add(temp); // RecyclerView에 추가할 리스트에 데이터를 추가합니다.
            }

            showRecords(new ArrayList<>(list)); // RecyclerView에 데이터를 표시합니다.

            // Sorts adapter.rows directly and sets sortColumn and sortOrder to match, so the
            // adapter's sort state agrees with the order shown.
            if (adapter.rows.size() != 0) { // rows 데이터가 있는 경우
                // 정렬
                Collections.sort(adapter.rows, new DataTableAdapter.RowComparator("임시저장일시", "desc")); // 데이터를 정렬합니다 (최근 것 먼저).
                adapter.sortColumn = "임시저장일시"; // 정렬 기준 열을 설정합니다.
                adapter.sortOrder = "desc";
                adapter.notifyDataSetChanged(); // 데이터를 다시 출력합니다.
            }
            // Any selection is cleared because the rows it pointed to have been replaced.
            adapter.selectedData = null; // 선택된 데이터를 초기화합니다.

        } catch (Exception ex) {
            // 예외 발생 시 오류 메시지를 로그에 기록하고 사용자에게 오류를 알립니다.
            AppLogger.getInstance().error("오류가 발생하였습니다.", ex);
            binding.buttonSearch.setEnabled(true);
            binding.recyclerView.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).hideLoadingOverlay();
            AppUtils.showToast(getContext(), "오류가 발생하였습니다. - " + ex.getMessage());
        }
    }


    /**
     * Returns the date text as shown, which can be one date or an "X - Y" range. It returns ""
     * when there is no view, when the placeholder text is still shown, or while dateFilterEnabled
     * is true.
     */
    public final String getSelectedDate() {
        if (binding == null) {
            return "";
        }
        String date = binding.textDate.getText().toString();
        if ("날짜 선택".equals(date) || dateFilterEnabled) {
            return "";
        }
        return date;
    }

    /**
     * 임시 저장 데이터를 가져옵니다.
     *
     * @return 선택된 임시 저장 데이터
     */
    public final Data getSelectedTempData() {
        Data tempData = null; // 초기 데이터를 null로 설정합니다.
        Data selectedData = null;
        if(adapter != null){
            selectedData = adapter.selectedData;
        }

            // For section 3, a selected row with exactly 11 map entries is read again from its
            // 파일위치 file and rebuilt; other rows are returned as they are.
            if (sectionNumber == 3 && selectedData != null && selectedData.getMap().size() == 11) {
                String path = (String) selectedData.getMap().get("파일위치");
                try {
                    ((MainActivity) getActivity()).showLoading();
                    TextConverter textConverter = new TextConverter(1);
                    String contents = null;

                    File file = new File(path);
                    contents = textConverter.decode(new String(Files.readAllBytes(Paths.get(file.getPath()))));

                    Map<String, Object> recordMap = new TreeMap<>();
                    // Content before the first "/rowdata marker is split into key:"value pairs at
                    // each ","; a:"1",b:"2" gives a=1 and b=2. The -1 limit keeps trailing empty
                    // pieces.
                    String[] parts = contents.split("\"/rowdata")[0].split("\",", -1);
                    int idx = 1;

                    for (String part : parts) {
                        String[] keyValue = part.split(":\"", -1);
                        // The JUMIN_NO value is not kept; it is replaced by the pair's 1-based
                        // position, so it becomes 3 when it is the third pair.
                        if (keyValue[0].equals("JUMIN_NO")) {
                            recordMap.put(keyValue[0], String.valueOf(idx));
                        } else {
                            recordMap.put(keyValue[0], keyValue[1]);
                        }

                        idx++;
                        // Reading stops after a 저장여부 pair whose value is 완료.
                        if (!keyValue[0].equals("최종저장일시") && keyValue[0].equals("저장여부") && keyValue[1].equals("완료")) {
                            break;
                        }
                    }
                    // Put last so the real file path overrides any 파일위치 key read from the content.
                    recordMap.put("파일위치", file.getPath());

                    GsonBuilder jsonBuilder = new GsonBuilder();
                    // serializeNulls keeps keys whose value is null in the JSON handed to Data.
                    jsonBuilder.serializeNulls();
                    Gson gson = jsonBuilder.create();
                    tempData = new Data(gson.toJson(recordMap));
                    ((MainActivity) getActivity()).hideLoadingOverlay();
                } catch (Exception ex) {
                    AppLogger.getInstance().error("오류가 발생하였습니다.", ex);
                    ((MainActivity) getActivity()).hideLoadingOverlay();
                    AppUtils.showToast(getContext(), "오류가 발생하였습니다. - " + ex.getMessage());
                }

            } else if (sectionNumber == 3 && selectedData == null) {
                // Section 3 with nothing selected shows an alert and returns null.
                AppUtils.showAlert(getContext(), "오류발생", "임시데이터가 선택되지 않았습니다.");
            } else {
                // Outside section 3, the adapter's selection is returned unchanged, and it may be
                // null.
                tempData = selectedData; // 선택된 데이터를 반환합니다.
            }

        return tempData; // 선택된 데이터를 반환합니다.
    }


    /**
     * Reads every file in the docTempSaveDir directory and lists pending temp saves, filtered by the
     * given values. Any read or parse failure aborts the whole listing through the catch.
     */
    public final void loadDocTempSaves(String ptno, String ptname, String startDate, String endDate, String dept, String ward) {
        try {
            ((MainActivity) getActivity()).showLoading();
            ArrayList tempSaves = new ArrayList();

            // 텍스트 변환기 생성
            TextConverter textConverter = new TextConverter(1);

            // 임시저장 디렉토리 경로
            String deptCodeDir = ((MainActivity) getActivity()).docTempSaveDir;

            // 디렉토리가 없는 경우 디렉토리를 생성합니다.
            if (!Files.exists(Paths.get(deptCodeDir))) {
                try {
                    Files.createDirectory(Paths.get(((MainActivity) getActivity()).docTempSaveDir));
                } catch (Exception ex) {
                    AppLogger.getInstance().error("get_doctempsave - 디렉토리 생성 오류", ex);
                    AppUtils.showAlert(getContext(), "오류발생", "파일초기화에 실패했습니다.");
                }
            }

            String name = "";
            // 디렉토리 내 파일 목록 가져오기
            File[] files = new File(((MainActivity) getActivity()).docTempSaveDir).listFiles();

            // listFiles returns null when the directory cannot be listed, and the loop then throws
            // into the catch.
            for(File file : files) {
                name = file.getName();

                String[] parts = name.split("_", -1);

                // 파일 이름이 "_완료"로 끝나는 경우 해당 파일은 건너뜁니다.
                if (name.endsWith("_완료")) {
                    continue;
                }

                String contents;

                Map<String, Object> recordMap = new TreeMap<>();
                contents = textConverter.decode(new String(Files.readAllBytes(Paths.get(file.getPath()))));

                String[] parts2 = contents.split("\"/rowdata");
                contents = parts2[0];

                // Set once a 저장여부 pair says 완료; such files are left out of the list.
                Boolean record = false;

                String[] parts3 = contents.split("\",", -1);
                int idx = 1;
                for (String part : parts3) {
                    String[] keyValue = part.split(":\"", -1);
                    // As in getSelectedTempData, the JUMIN_NO value becomes the pair's position.
                    if(keyValue[0].equals("JUMIN_NO")){
                        recordMap.put(keyValue[0], String.valueOf(idx));
                    }else{
                        // A piece without :" splits into one element, so keyValue[1] throws and
                        // ends the whole listing.
                        recordMap.put(keyValue[0], keyValue[1]);
                    }

                    idx++;

                    if (!keyValue[0].equals("최종저장일시")) {
                        if (keyValue[0].equals("저장여부") && keyValue[1].equals("완료")) {
                            record = true;
                            break;
                        }
                    }

                }

                // Fills the display keys the list expects from DEPT or lower-case fields in the
                // file; a key already present is kept.
                if (!record) {
                    if(!recordMap.containsKey("재원과")){
                        recordMap.put("재원과", (String) recordMap.get("DEPT"));
                    }
                    if(!recordMap.containsKey("진료과")){
                        recordMap.put("진료과", (String) recordMap.get("DEPT"));
                    }
                    if(!recordMap.containsKey("수술과")){
                        recordMap.put("수술과", (String) recordMap.get("DEPT"));
                    }
                    if(!recordMap.containsKey("환자번호")){
                        recordMap.put("환자번호", (String) recordMap.get("ptno"));
                    }
                    if(!recordMap.containsKey("성별")){
                        recordMap.put("성별", (String) recordMap.get("sex"));
                    }
                    if(!recordMap.containsKey("나이")){
                        recordMap.put("나이", (String) recordMap.get("age"));
                    }
                    if(!recordMap.containsKey("서식명")){
                        recordMap.put("서식명", (String) recordMap.get("doc_name"));
                    }
                    if(!recordMap.containsKey("작성타입")){
                        // The 작성타입 label comes from TabType for the file's tab value.
                        recordMap.put("작성타입", TabType.fromKey((String) recordMap.get("tab")).getLabel());
                    }
                    if(!recordMap.containsKey("저장일시")){
                        recordMap.put("저장일시", (String) recordMap.get("save_date"));
                    }
                    // The path is stored so getSelectedTempData can read the same file again
                    // later.
                    recordMap.put("파일위치", file.getPath());
                    tempSaves.add(recordMap);
                }
            }

            // ptno / ptname / 진료과 / 병동 / 임시저장 기간으로 검색
            ArrayList dataList = new ArrayList<>(); // 데이터를 임시로 저장하기 위한 ArrayList
            // A save is kept when any one test matches, since the tests are joined by ||. A text
            // test counts only when its filter is non-empty and the key exists. The date test
            // needs both ends set and compares the first 10 characters of 임시저장일시, dashes removed,
            // as the integer yyyyMMdd.
            for (int index = 0; index < tempSaves.size(); ++index) {
                Map<String, Object> tempSave = (Map<String, Object>) tempSaves.get(index);
                if (tempSave.containsKey("ptno") && ((String) tempSave.get("ptno")).contains(ptno) && !ptno.equals("")
                        || tempSave.containsKey("ptname") && ((String) tempSave.get("ptname")).contains(ptname) && !ptname.equals("")
                        || tempSave.containsKey("dept") && ((String) tempSave.get("dept")).contains(dept) && !dept.equals("")
                        || tempSave.containsKey("ward") && ((String) tempSave.get("ward")).contains(ward) && !ward.equals("")
                        || tempSave.containsKey("DEPT") && ((String) tempSave.get("DEPT")).contains(dept) && !dept.equals("")
                        || tempSave.containsKey("WARD") && ((String) tempSave.get("WARD")).contains(ward) && !ward.equals("")
                        || !startDate.equals("")
                        && Integer.parseInt(((String) tempSave.get("임시저장일시")).substring(0, 10).replace("-", "")) >= Integer.parseInt(startDate.replace("-", ""))
                        && !endDate.equals("")
                        && Integer.parseInt(((String) tempSave.get("임시저장일시")).substring(0, 10).replace("-", "")) <= Integer.parseInt(endDate.replace("-", ""))) {
                    dataList.add(tempSave);
                }
            }
            // With every filter empty no || test can match, so all pending saves are listed
            // instead.
            if(ptno.equals("") && ptname.equals("") && dept.equals("") && ward.equals("") && startDate.equals("") && endDate.equals("")){
                dataList = tempSaves;
            }

            showRecords(new ArrayList<>(dataList)); // RecyclerView에 데이터를 표시합니다.

            // Same sort as in loadTempFiles: newest 임시저장일시 first, with the adapter's sort state
            // set to match.
            if (adapter.rows.size() != 0) { // rows 데이터가 있는 경우
                // 정렬
                Collections.sort(adapter.rows, new DataTableAdapter.RowComparator("임시저장일시", "desc")); // 데이터를 정렬합니다 (최근 것 먼저).
                adapter.sortColumn = "임시저장일시"; // 정렬 기준 열을 설정합니다.
                adapter.sortOrder = "desc";
                adapter.notifyDataSetChanged(); // 데이터를 다시 출력합니다.
            }
            adapter.selectedData = null; // 선택된 데이터를 초기화합니다.

        } catch (Exception ex) {
            // 예외 발생 시 오류 메시지를 로그에 기록하고 사용자에게 오류를 알립니다.
            AppLogger.getInstance().error("오류가 발생하였습니다.", ex);
            binding.buttonSearch.setEnabled(true);
            binding.recyclerView.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).hideLoadingOverlay();
            AppUtils.showToast(getContext(), "오류가 발생하였습니다. - " + ex.getMessage());
        }
    }

    /**
     * Each record is serialized to JSON and wrapped in Data, and the adapter's rows are replaced.
     * Both branches end by enabling search, showing the list and hiding the overlay, undoing what
     * search did at its start.
     */
    public final void showRecords(List<Object> list) {
        if (list != null) {
            ArrayList<Data> dataList = new ArrayList<>();
            GsonBuilder jsonBuilder = new GsonBuilder();
            jsonBuilder.serializeNulls();
            Gson gson = jsonBuilder.create();
            for (Object record : list) {
                dataList.add(new Data(gson.toJson(record)));
            }

            if (adapter != null) {
                adapter.rows.clear();
                adapter.rows.addAll(dataList);
                adapter.notifyDataSetChanged();
            }

            // An empty list shows the no-result text; a null list leaves that text as search left
            // it, hidden.
            if (dataList.size() == 0) {
                binding.txtNoResult.setVisibility(View.VISIBLE); // 검색 결과 없음 텍스트 뷰 표시
            } else {
                binding.txtNoResult.setVisibility(View.GONE); // 검색 결과 있음 텍스트 뷰 숨김
            }
        } else {
            if (adapter != null) {
                List newList = new ArrayList<>();
                adapter.rows.clear();
                adapter.rows.addAll(newList);
                adapter.notifyDataSetChanged();
            }

            // A null list counts as a failed search: the rows are cleared and an error toast is
            // shown.
            AppUtils.showToast(getContext(), "오류가 발생하였습니다.");
        }

        binding.buttonSearch.setEnabled(true); // [검색] 버튼 활성화
        binding.recyclerView.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).hideLoadingOverlay();
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // 필요한 뷰를 차례로 찾고, 하나라도 없으면 그 ID로 예외를 던집니다.
        int id;
        // A labeled block: break bind jumps past the binding construction to the throw, with id
        // still holding the missing view's id.
        bind:
        {
            id = R.id.bottom_button_bichg;
            Button bottomButtonBichg = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonBichg == null) break bind;
            id = R.id.bottom_button_delete;
            Button bottomButtonDelete = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonDelete == null) break bind;
            id = R.id.bottom_button_deptchg;
            Button bottomButtonDeptchg = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonDeptchg == null) break bind;
            id = R.id.bottom_button_docpreview;
            Button bottomButtonDocpreview = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonDocpreview == null) break bind;
            id = R.id.bottom_button_download;
            Button bottomButtonDownload = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonDownload == null) break bind;
            id = R.id.bottom_button_layout;
            LinearLayout bottomButtonLayout = (LinearLayout) ViewUtils.findChildViewById(view, id);
            if (bottomButtonLayout == null) break bind;
            id = R.id.bottom_button_ptadd;
            Button bottomButtonPtadd = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonPtadd == null) break bind;
            id = R.id.bottom_button_ptedit;
            Button bottomButtonPtedit = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonPtedit == null) break bind;
            id = R.id.bottom_button_ptremove;
            Button bottomButtonPtremove = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonPtremove == null) break bind;
            id = R.id.bottom_button_upload;
            Button bottomButtonUpload = (Button) ViewUtils.findChildViewById(view, id);
            if (bottomButtonUpload == null) break bind;
            id = R.id.button_layout;
            LinearLayout buttonLayout = (LinearLayout) ViewUtils.findChildViewById(view, id);
            if (buttonLayout == null) break bind;
            id = R.id.button_reset;
            Button buttonReset = (Button) ViewUtils.findChildViewById(view, id);
            if (buttonReset == null) break bind;
            id = R.id.button_search;
            Button buttonSearch = (Button) ViewUtils.findChildViewById(view, id);
            if (buttonSearch == null) break bind;
            id = R.id.checkbox;
            AppCompatCheckBox checkbox = (AppCompatCheckBox) ViewUtils.findChildViewById(view, id);
            if (checkbox == null) break bind;
            id = R.id.checkbox_alldate;
            AppCompatCheckBox checkboxAlldate = (AppCompatCheckBox) ViewUtils.findChildViewById(view, id);
            if (checkboxAlldate == null) break bind;
            id = R.id.editTextName;
            EditText editTextName = (EditText) ViewUtils.findChildViewById(view, id);
            if (editTextName == null) break bind;
            id = R.id.editTextNumber;
            EditText editTextNumber = (EditText) ViewUtils.findChildViewById(view, id);
            if (editTextNumber == null) break bind;
            id = R.id.frame_layout;
            // Some views are only checked for presence and are not kept in the binding.
            if ((FrameLayout) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label0;
            TextView label0 = (TextView) ViewUtils.findChildViewById(view, id);
            if (label0 == null) break bind;
            id = R.id.label1;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label10;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label11;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label12;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label13;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label14;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label15;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label16;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label17;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label2;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label3;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label4;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label5;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label6;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label7;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label8;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.label9;
            if ((TextView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.linear_label;
            if ((LinearLayout) ViewUtils.findChildViewById(view, id) == null) break bind;
            // The inflated root must itself be a LinearLayout, or this cast throws before the
            // remaining checks.
            LinearLayout rootLayout = (LinearLayout) view;
            id = R.id.progress_bar;
            if ((ProgressBar) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.recycler_view_top;
            RecyclerView recyclerView = (RecyclerView) ViewUtils.findChildViewById(view, id);
            if (recyclerView == null) break bind;
            id = R.id.root;
            if ((HorizontalScrollView) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.spinner1;
            AppCompatSpinner spinner1 = (AppCompatSpinner) ViewUtils.findChildViewById(view, id);
            if (spinner1 == null) break bind;
            id = R.id.spinner2;
            AppCompatSpinner spinner2 = (AppCompatSpinner) ViewUtils.findChildViewById(view, id);
            if (spinner2 == null) break bind;
            id = R.id.spinnerFrame1;
            if ((FrameLayout) ViewUtils.findChildViewById(view, id) == null) break bind;
            id = R.id.spinnerFrame2;
            FrameLayout spinnerFrame2 = (FrameLayout) ViewUtils.findChildViewById(view, id);
            if (spinnerFrame2 == null) break bind;
            id = R.id.textDate;
            TextView textDate = (TextView) ViewUtils.findChildViewById(view, id);
            if (textDate == null) break bind;
            id = R.id.txt_no_result;
            TextView txtNoResult = (TextView) ViewUtils.findChildViewById(view, id);
            if (txtNoResult == null) break bind;

            // Reached only when every lookup succeeded.
            binding = new FormBinding(rootLayout, bottomButtonBichg, bottomButtonDelete, bottomButtonDeptchg,
                    bottomButtonDocpreview, bottomButtonDownload, bottomButtonLayout, bottomButtonPtadd,
                    bottomButtonPtedit, bottomButtonPtremove, bottomButtonUpload, buttonLayout, buttonReset,
                    buttonSearch, checkbox, checkboxAlldate, editTextName, editTextNumber, label0, recyclerView,
                    spinner1, spinner2, spinnerFrame2, textDate, txtNoResult);
            return rootLayout;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before the references are cleared. Once binding and
        // retrofitService are null, any later search returns early.
        binding.recyclerView.setAdapter(null);
        adapter = null;
        binding = null;
        retrofitService = null;
    }
}
