package com.example.jaitsign;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.CategoryAdapter;
import app.list.SectionsPagerAdapter;
import app.list.TabPagerAdapter;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.DemoData;
import com.example.jaitsign.data.DemoDocParentItemId;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.Middlelist_e;
import com.example.jaitsign.data.initSet.Middlelist_i;
import com.example.jaitsign.data.initSet.Middlelist_o;
import com.example.jaitsign.data.initSet.Middlelist_s;
import com.example.jaitsign.data.initSet.Middlelist_t;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;
import com.example.jaitsign.view.NonSwipeViewPager;
import com.google.android.material.tabs.TabLayout;

import d.d_2;

import databinding.ActivityMainBinding;

import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.FileSyncController;
import filesync.FormFragment;

import form.FormController;

import app.tempsave.TempSaveFragment;

import j0.i0_2;
import j0.j0_2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import kr.co.welnonor.eform.EFormToolkit;

import app.eform.ActionClickListener;
import app.eform.ActionClickListener2;
import app.eform.RefreshHolder;
import app.eform.ToggleChangeListener;

import logging.AppLogger;

/**
 * This is the main screen after login. It builds the views and tabs, prepares storage folders,
 * builds demo data for the "demo" account and loads the initial settings.
 */
public class MainActivity extends d_2 {

    public static RetrofitService apiService;
    public static LoginUser loginUser;
    public static androidx.appcompat.app.b_2.a_2 alertBuilder;
    public static androidx.appcompat.app.b_2 dialog;
    public static final ArrayList allowedCstList = new ArrayList<>();
    public FileSyncController appHelper;
    public FormFragment configStore;
    public EFormToolkit eFormToolkit;
    public EFormConfigurator configurator;
    public FormController reportHelper;
    public String currentDocName;
    public String docCode;
    public String docTitle;
    public ActivityMainBinding binding;
    public CategoryAdapter listAdapter;
    public SwipeRefreshLayout refreshLayout;
    public String hospitalLogo;
    public TabType currentTab = TabType.OUTPATIENT;
    public InitSet initSet = null;
    public final String demoEptPath;
    public final String demoMp4Path;
    public final String basePath;
    public final String docSaveDir;
    public final String recordDir;
    public final String tempDir;
    public final String demoDir;
    public final String docTempShareDir;
    public final String adDirPath;
    public final ExecutorService executor;
    public final File clipFormDir;
    public final File audioDir;
    public final File tempDir2;
    public final String dateLabel;
    public final String audioDirPath;
    public String pendingTitle;
    public boolean pendingSave;
    public boolean pendingReload;
    public final PrefChangedReceiver backListener;
    public final SearchTextWatcher eventCallback;

    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }

    /**
     * The intent must carry a LoginUser under "user", otherwise this throws; later steps read the
     * static loginUser directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.getInstance().log(1, "MainActivity onCreate start");

        configStore = new FormFragment();

        // The builder and dialog are static, so each onCreate replaces the ones shared across
        // instances.
        alertBuilder = new androidx.appcompat.app.b_2.a_2(this);
        alertBuilder.d("확인", new AlertOkListener());
        alertBuilder.e();
        alertBuilder.b();
        dialog = alertBuilder.a();

        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

        // 필수 뷰가 하나라도 없으면 해당 ID 이름으로 예외 발생
        ActivityMainBinding viewBinding = null;
        // id keeps the last ID looked up, so the exception below can name the first required view
        // that was not found.
        int id;
        // Breaking out of this block skips building the binding and leaves viewBinding null, which
        // is what triggers the exception.
        missingId:
        {
            id = R.id.bottom_tab_layout;
            TabLayout bottomTabLayout = (TabLayout) b0.b_2.J(rootView, id);
            if (bottomTabLayout == null) {
                break missingId;
            }
            id = R.id.bottom_view_pager;
            NonSwipeViewPager bottomViewPager = (NonSwipeViewPager) b0.b_2.J(rootView, id);
            if (bottomViewPager == null) {
                break missingId;
            }
            id = R.id.button_bottom;
            Button buttonBottom = (Button) b0.b_2.J(rootView, id);
            if (buttonBottom == null) {
                break missingId;
            }
            id = R.id.chkSaveDate;
            CheckBox chkSaveDate = (CheckBox) b0.b_2.J(rootView, id);
            if (chkSaveDate == null) {
                break missingId;
            }
            id = R.id.edit_text_search;
            EditText editTextSearch = (EditText) b0.b_2.J(rootView, id);
            if (editTextSearch == null) {
                break missingId;
            }
            id = R.id.header_layout;
            // header_layout, linear_bottom_left, linear_bottom_right and txtAs are not passed to
            // the binding, but they must still exist; txtAs is later fetched with findViewById on
            // that basis.
            if ((LinearLayout) b0.b_2.J(rootView, id) == null) {
                break missingId;
            }
            id = R.id.linear_bottom_left;
            if ((LinearLayout) b0.b_2.J(rootView, id) == null) {
                break missingId;
            }
            id = R.id.linear_bottom_right;
            if ((LinearLayout) b0.b_2.J(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pickSaveDate;
            Button pickSaveDate = (Button) b0.b_2.J(rootView, id);
            if (pickSaveDate == null) {
                break missingId;
            }
            id = R.id.pickSaveDate2;
            Button pickSaveDate2 = (Button) b0.b_2.J(rootView, id);
            if (pickSaveDate2 == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) b0.b_2.J(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.recycler_view_bl;
            RecyclerView recyclerViewBl = (RecyclerView) b0.b_2.J(rootView, id);
            if (recyclerViewBl == null) {
                break missingId;
            }
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) b0.b_2.J(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.tab_layout;
            TabLayout tabLayout = (TabLayout) b0.b_2.J(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.txtAs;
            if ((TextView) b0.b_2.J(rootView, id) == null) {
                break missingId;
            }
            id = R.id.txt_user;
            TextView txtUser = (TextView) b0.b_2.J(rootView, id);
            if (txtUser == null) {
                break missingId;
            }
            id = R.id.view_pager;
            NonSwipeViewPager viewPager = (NonSwipeViewPager) b0.b_2.J(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            viewBinding = new ActivityMainBinding(constraintLayout, bottomTabLayout, bottomViewPager, buttonBottom,
                    chkSaveDate, editTextSearch, pickSaveDate, pickSaveDate2, progressBar, recyclerViewBl,
                    swipeRefresh, tabLayout, txtUser, viewPager);
        }
        if (viewBinding == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        binding = viewBinding;

        // The content view is set only after every required view has been found.
        setContentView(constraintLayout);

        appHelper = new FileSyncController(this);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, o());
        f1.b_2 viewPager = binding.viewPager;

        viewPager.setAdapter(sectionsPagerAdapter);
        // Up to seven pages on each side are kept alive, so the tab handlers below can still find
        // the TempSaveFragment for a tab among the attached fragments.
        viewPager.setOffscreenPageLimit(7);

        TabLayout tabs = binding.tabLayout;
        tabs.setupWithViewPager(viewPager);

        FragmentManager fragPagerManager = o();
        TabPagerAdapter adapter2 = new TabPagerAdapter(this, fragPagerManager);
        f1.b_2 viewPager2 = binding.bottomViewPager;
        viewPager2.setAdapter(adapter2);
        viewPager2.setOffscreenPageLimit(2);
        TabLayout tabLayout2 = binding.bottomTabLayout;
        tabLayout2.setupWithViewPager(viewPager2);

        setTempShareEnabled(false);

        // 공유 플래그 파일이 있으면 관리자용 디자인 json 사용
        boolean bTempShare = getShareFlagFile().exists();

        // The flag file picks the style JSON: setUiStyle2.json when it exists, setUiStyle.json
        // otherwise.
        String jsonName = bTempShare ? "setUiStyle2.json" : "setUiStyle.json";

        eFormToolkit = new EFormToolkit(this);

        configurator = new EFormConfigurator(eFormToolkit, this, jsonName);

        reportHelper = new FormController(this);

        // 서명패드 중복 호출 방지
        eFormToolkit.setMilisecondToPreventDuplicateCalls(2000L);

        docCode = "-1";

        Window window = getWindow();
        window.getDecorView();
        (Build.VERSION.SDK_INT >= 30 ? new j0_2(window) : new i0_2(window)).Y();
        window.setStatusBarColor(getColor(R.color.main_bg));

        if (getIntent() != null) {
            loginUser = (LoginUser) getIntent().getSerializableExtra("user");
            AppLogger.getInstance().log(1, "MainActivity intent user loaded: null=" + (loginUser == null));
            if (loginUser == null) {
                throw new IllegalStateException("Login user extra is missing.");
            }

            // MainApplication.deviceId is moved into the user's hos_logo and then cleared, so it
            // is used once; a recreated activity reads an empty string.
            loginUser.sethos_logo(MainApplication.deviceId);
            MainApplication.deviceId = "";

            AppLogger.getInstance().log(1, "MainActivity user prepared: id=" + loginUser.getIdnumber()
                    + ", cst=" + loginUser.getcst() + ", ip=" + getIntent().getStringExtra("ip"));
            hospitalLogo = loginUser.gethos_logo();
            // Hospital, five spaces, name, four spaces, then department code, e.g. "H     N    D".
            // A null name or department code becomes an empty string.
            String txtUser = loginUser.gethospital() + "     " + (loginUser.getName() == null ? "" :
                    loginUser.getName()) + "    " + (loginUser.getDeptcode() == null ? "" :
                    loginUser.getDeptcode());
            binding.txtUser.setText(txtUser);

            binding.txtUser.setOnClickListener(new ActionClickListener(this, 0));

            // The same "ip" extra sets the shared Retrofit service and is stored on the user.
            apiService = RetrofitService.create(getIntent().getStringExtra("ip"));
            loginUser.setIp(getIntent().getStringExtra("ip"));

            TextView txtAs = findViewById(R.id.txtAs);
            txtAs.setOnClickListener(new TitleClickListener());
        }

        RecyclerView recyclerView = binding.recyclerViewBl;
        binding.recyclerViewBl.setLayoutManager(new LinearLayoutManager(1));
        listAdapter = new CategoryAdapter();
        recyclerView.setAdapter(listAdapter);
        ProgressBar progressBar = binding.progressBar;
        refreshLayout = binding.swipeRefresh;
        // The pull distance is given in pixels.
        refreshLayout.setDistanceToTriggerSync(135);
        refreshLayout.setOnRefreshListener(new RefreshHolder(this));
        binding.editTextSearch.addTextChangedListener(eventCallback);
        tabs.a(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {
                TabType tabType = TabType.fromPosition(tab.d);
                MainActivity.this.currentTab = tabType;
            }

            @Override
            public void b() {
            }

            @Override
            public void c(TabLayout.g_2 tab) {
                TabType tabType = TabType.fromPosition(tab.d);
                MainActivity.this.currentTab = tabType;
                if (MainActivity.this.currentTab == TabType.TEMP_SAVE) {
                    // 임시저장 탭 선택 시 펼쳐진 항목 초기화
                    MainActivity.this.resetTempTab();
                    TempSaveFragment targetFragment = null;
                    List fragments = MainActivity.this.o().H();

                    Iterator iterator;
                    // The loop update resets targetFragment to null after each pass that does not
                    // break, so after the loop it holds a fragment only when a TempSaveFragment
                    // with the current tab's sectionNumber was found; otherwise it is null and the
                    // instanceof check below skips it.
                    for (iterator = fragments.iterator(); iterator.hasNext(); targetFragment = null) {
                        Fragment f = (Fragment) iterator.next();
                        if (f instanceof TempSaveFragment) {
                            targetFragment = (TempSaveFragment) f;
                            if (targetFragment.sectionNumber == MainActivity.this.currentTab.getPosition()) {
                                break;
                            }
                        }
                    }

                    if (targetFragment instanceof TempSaveFragment) {
                        targetFragment.adapter.expandedPosition = null;
                    }

                } else if (MainActivity.this.currentTab == TabType.RECORD) {

                    // 데모 계정이면 해당 탭의 목록을 다시 불러옴
                    File targetDemoDir = new File(MainActivity.this.demoDir);

                    // The record tab list is reloaded only for the "demo" account, and only when
                    // the demo folder exists.
                    if (!MainActivity.this.loginUser.getIdnumber().equals("demo") || !targetDemoDir.exists()) {
                        return;
                    }

                    TempSaveFragment demoTempFragment = null;
                    MainActivity.this.showLoading();
                    Iterator iterator = MainActivity.this.o().H().iterator();

                    while (iterator.hasNext()) {
                        Fragment f = (Fragment) iterator.next();

                        if (f instanceof TempSaveFragment) {
                            TempSaveFragment demoFrag = (TempSaveFragment) f;
                            if (demoFrag.sectionNumber == MainActivity.this.currentTab.getPosition()) {
                                demoTempFragment = demoFrag;
                                break;
                            }
                        }
                    }

                    MainActivity.this.showLoading();
                    // This relies on a TempSaveFragment whose sectionNumber matches the record tab
                    // being among the fragments.
                    demoTempFragment.loadTempFiles();
                    MainActivity.this.hideLoadingOverlay();

                }
            }
        });
        tabLayout2.a(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {
                int pos = tab.d;
                MainActivity.this.getClass();
            }

            @Override
            public void b() {
            }

            @Override
            public void c(TabLayout.g_2 tab) {
            }
        });
        // Paging also updates currentTab, so it matches both tab taps and page changes.
        viewPager.b(new f1.b_2.i_2() {
            @Override
            public void a(int state) {
            }

            @Override
            public void b(int position) {
                MainActivity.this.currentTab = TabType.fromPosition(position);
            }

            @Override
            public void c(float positionOffset, int positionOffsetPixels) {
            }
        });

        viewPager2.b(new f1.b_2.i_2() {
            @Override
            public void a(int state) {
            }

            @Override
            public void b(int position) {
                MainActivity.this.getClass();
            }

            @Override
            public void c(float positionOffset, int positionOffsetPixels) {
            }
        });

        binding.buttonBottom.setOnClickListener(new ActionClickListener(this, 1));

        binding.chkSaveDate.setOnCheckedChangeListener(new ToggleChangeListener(this, 0));

        // 날짜, 시간 버튼을 눌러 저장일시를 다시 지정
        binding.pickSaveDate.setOnClickListener(new ActionClickListener(this, 2));

        binding.pickSaveDate2.setOnClickListener(new ActionClickListener2(0, this));

        if (isSpecialUser()) {
            binding.chkSaveDate.setVisibility(View.VISIBLE);
            // A saved date is restored only when the checkbox was saved as checked and both the
            // date and time texts are non-empty; otherwise the checkbox is cleared and both
            // pickers are hidden.
            if (savedInstanceState != null && savedInstanceState.getBoolean("save_date_checked", false)) {
                String restoredDate = savedInstanceState.getString("save_date_text", null);
                String restoredTime = savedInstanceState.getString("save_time_text", null);

                if ((TextUtils.isEmpty(restoredDate)) || TextUtils.isEmpty((restoredTime))) {
                    binding.chkSaveDate.setChecked(false);
                    binding.pickSaveDate.setVisibility(View.GONE);
                    binding.pickSaveDate2.setVisibility(View.GONE);
                } else {
                    Date now = new Date();

                    binding.chkSaveDate.setChecked(true);
                    binding.pickSaveDate.setVisibility(View.VISIBLE);
                    binding.pickSaveDate2.setVisibility(View.VISIBLE);
                    // The restored texts are normalized against the current time before they are
                    // shown.
                    binding.pickSaveDate.setText(normalizeDate(restoredDate, now));
                    binding.pickSaveDate2.setText(normalizeTime(restoredTime, now));
                }

            } else {
                binding.chkSaveDate.setChecked(false);
                binding.pickSaveDate.setVisibility(View.GONE);
                binding.pickSaveDate2.setVisibility(View.GONE);
            }
        }


        // This changes the default locale for the whole process, so later formatting anywhere in
        // the app follows it.
        Locale.setDefault(Locale.KOREA);

        showLoading();
        try {
            // Files.createDirectory makes one level only and throws if the parent is missing, so
            // the jaitsign root has to be created before the folders under it and the order of
            // these checks matters. Any exception here skips every later step in this try block.
            if (!Files.exists(Paths.get("/storage/emulated/0/jaitsign"))) {
                Files.createDirectory(Paths.get("/storage/emulated/0/jaitsign"));
            }
            if (!Files.exists(Paths.get(docSaveDir))) {
                Files.createDirectory(Paths.get(docSaveDir));
            }
            if (!Files.exists(Paths.get(docTempShareDir))) {
                Files.createDirectory(Paths.get(docTempShareDir));
            }
            if (!Files.exists(Paths.get(demoDir))) {
                Files.createDirectory(Paths.get(demoDir));
            }
            if (!Files.exists(Paths.get(recordDir))) {
                Files.createDirectory(Paths.get(recordDir));
            }
            if (!Files.exists(Paths.get(dateLabel))) {
                Files.createDirectory(Paths.get(dateLabel));
            }
            if (!Files.exists(Paths.get(audioDirPath))) {
                Files.createDirectory(Paths.get(audioDirPath));
            }
            if (!Files.exists(Paths.get(tempDir))) {
                Files.createDirectory(Paths.get(tempDir));
            }
            // The mp4 and ept folders mirror dateLabel with "jaitsign/img" swapped out, e.g.
            // ".../jaitsign/img/x" becomes ".../jaitsign/mp4/x". If dateLabel does not contain
            // "jaitsign/img", replace returns it unchanged and the existence check finds the
            // folder already there.
            String mp4Dir = dateLabel.replace("jaitsign/img", "jaitsign/mp4");
            if (!Files.exists(Paths.get(mp4Dir))) {
                Files.createDirectory(Paths.get(mp4Dir));
            }
            String eptDir = dateLabel.replace("jaitsign/img", "jaitsign/ept");
            if (!Files.exists(Paths.get(eptDir))) {
                Files.createDirectory(Paths.get(eptDir));
            }
            String configDir = "/storage/emulated/0/jaitsign/config/";
            if (!Files.exists(Paths.get(configDir))) {
                Files.createDirectory(Paths.get(configDir));
            }

            // 임시저장 문서는 최대 100개까지 유지
            AppUtils.deleteOldFiles(this, new File(tempDir), 100);
            // 임시공유 파일은 60일이 지나면 삭제
            AppUtils.deleteExpiredFiles(this, new File(docTempShareDir), "", 60);

            // 데모 폴더 비우기
            String folderPath = demoDir;
            // File.delete does not remove a folder that still has contents, so only files and
            // empty subfolders are cleared here.
            if (Files.exists(Paths.get(folderPath))) {
                File demoFolder = new File(folderPath);
                File[] files = demoFolder.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }

            // 파일명 앞 19자리 일시 기준으로 7일이 지난 문서 삭제
            File tempSaveDir = new File(docSaveDir);

            ShareFileFilter filter = new ShareFileFilter();
            File[] files = tempSaveDir.listFiles(filter);
            if (files != null && files.length != 0) {
                String dateTime;
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // The first 19 characters of the name are read as the save date and time. A
                    // name shorter than 19 characters throws and ends the try block, so
                    // ShareFileFilter decides which names reach this point.
                    dateTime = fileName.substring(0, 19);

                    if (AppUtils.isOlderThanDays(7, dateTime)) {
                        files[i].delete();
                    }
                }
            }

            String SavePath = adDirPath;
            // The ad assets are copied only when adimg.gif is missing, so existing files are not
            // copied again on each start.
            File adFile = new File(adDirPath + File.separator + "adimg.gif");
            if (!adFile.exists()) {
                AppUtils.copyAssets(this, "adimg", SavePath);
            }

        } catch (Exception exception) {
            AppLogger.getInstance().error("onCreate() 폴더 초기화 오류", exception);
            AppUtils.showAlert(this, "오류발생", "파일초기화에 실패했습니다.");

        }
        // This runs outside the try block, so an exception while copying or parsing demo assets is
        // not caught here.
        if (MainActivity.loginUser.getIdnumber().equals("demo")) {

            String[] assetFileList = AppUtils.copyAssets(this, "demoept", demoEptPath);

            AppUtils.copyAssets(this, "demomp4", demoMp4Path);

            // 데모 계정용 초기 설정 데이터 구성
            DemoData demoinitData = new DemoData("initJson");

            ArrayList<CodeName> bottomList = new ArrayList<>();
            ArrayList<CodeName> deptCodes = new ArrayList<>();
            ArrayList<CodeName> wardCodes = new ArrayList<>();

            // Pass 0 reads "bottomlist", pass 1 reads "deptcode" and pass 2 reads "wardcode".
            // Every item must be a map with non-null "code" and "name".
            for (int i = 0; i < 3; i++) {
                for (Object item : demoinitData.getList(i == 0 ? "bottomlist" : (i == 1 ? "deptcode" : "wardcode"))) {
                    CodeName codeName = new CodeName();
                    Map<String, Object> itemMap = (Map<String, Object>) item;
                    codeName.setCode(itemMap.get("code").toString());
                    codeName.setName(itemMap.get("name").toString());
                    codeName.setFavorite(false);

                    if (i == 0) {
                        bottomList.add(codeName);
                    } else if (i == 1) {
                        deptCodes.add(codeName);
                    } else if (i == 2) {
                        wardCodes.add(codeName);
                    }
                }
            }

            // 목록에 없는 데모 서식 파일은 하단 목록에 추가
            for (String assetFileName : assetFileList) {
                // Asset names are compared without their extension, e.g. "x.ept" is matched as
                // "x". Every asset name must contain ".ep", or indexOf returns -1 and substring
                // throws. A name already in bottomlist is not added twice.
                boolean exists = bottomList.stream().map(CodeName::getName)
                        .filter(assetFileName.substring(0, assetFileName.indexOf(".ep"))::equals)
                        .findFirst()
                        .isPresent();
                if (!exists) {
                    String epName = assetFileName.substring(0, assetFileName.indexOf(".ep"));
                    bottomList.add(new CodeName("", epName));
                }
            }

            // 데모 서식의 코드는 목록 순번으로 지정
            DemoDocParentItemId demoDocParentItemId = new DemoDocParentItemId();

            // Each form's code becomes its position in bottomList, e.g. the third entry gets "2".
            // The code is set before SetParentItemId is called. This runs before the categories
            // are appended, so those keep their fixed codes.
            for (CodeName code : bottomList) {
                code.setCode(String.valueOf(bottomList.indexOf(code)));
                demoDocParentItemId.SetParentItemId(code);
                code.setItemType("form");
            }

            CodeName item_100 = new CodeName();
            item_100.setCode("100");
            item_100.setName("원무과");
            item_100.setItemType("category");

            CodeName item_200 = new CodeName();
            item_200.setCode("200");
            item_200.setName("정형외과");
            item_200.setItemType("category");

            CodeName item_300 = new CodeName();
            item_300.setCode("300");
            item_300.setName("재활의학과");
            item_300.setItemType("category");

            CodeName item_400 = new CodeName();
            item_400.setCode("400");
            item_400.setName("산부인과");
            item_400.setItemType("category");

            CodeName item_500 = new CodeName();
            item_500.setCode("500");
            item_500.setName("기타");
            item_500.setItemType("category");

            CodeName item_901 = new CodeName();
            item_901.setCode("901");
            item_901.setName("병동");
            item_901.setItemType("category");

            CodeName item_902 = new CodeName();
            item_902.setCode("902");
            item_902.setName("분만실");
            item_902.setItemType("category");

            CodeName item_903 = new CodeName();
            item_903.setCode("903");
            item_903.setName("소아과");
            item_903.setItemType("category");

            CodeName item_904 = new CodeName();
            item_904.setCode("904");
            item_904.setName("신생아실");
            item_904.setItemType("category");

            CodeName item_905 = new CodeName();
            item_905.setCode("905");
            item_905.setName("외래");
            item_905.setItemType("category");

            CodeName item_906 = new CodeName();
            item_906.setCode("906");
            item_906.setName("산부-원무과");
            item_906.setItemType("category");

            // Categories are appended after the forms are numbered, so their codes 100 to 906 are
            // not overwritten. Form codes stay clear of them only while there are fewer than 100
            // forms.
            bottomList.add(item_100);
            bottomList.add(item_200);
            bottomList.add(item_300);
            bottomList.add(item_400);
            bottomList.add(item_500);
            bottomList.add(item_901);
            bottomList.add(item_902);
            bottomList.add(item_903);
            bottomList.add(item_904);
            bottomList.add(item_905);
            bottomList.add(item_906);

            initSet = new InitSet();
            initSet.setBottomlist(bottomList);

            initSet.setDeptcode(deptCodes);
            initSet.setWardcode(wardCodes);
            initSet.setDrcode(null);
            initSet.setMiddlelist_o(new Middlelist_o(demoinitData.getVisible("middlelist_o")));
            initSet.setMiddlelist_i(new Middlelist_i(demoinitData.getVisible("middlelist_i")));
            initSet.setMiddlelist_e(new Middlelist_e(demoinitData.getVisible("middlelist_e")));
            initSet.setMiddlelist_t(new Middlelist_t(demoinitData.getVisible("middlelist_t")));
            initSet.setMiddlelist_s(new Middlelist_s(demoinitData.getVisible("middlelist_s")));

            // 데모용 서명 정보
            ArrayList<CodeName> initDataSign = new ArrayList<>();
            initDataSign.add(new CodeName("HOS_ADMIN_1", "admin"));
            initDataSign.add(new CodeName("hos_sign_1",
                    "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
            initDataSign.add(new CodeName("hos_sign_2",
                    "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
            initDataSign.add(new CodeName("hos_sign_login",
                    "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
            initDataSign.add(new CodeName("hos_txt_1", ""));
            initSet.setinitdata(initDataSign);
        }

        AppLogger.getInstance().info("fetchInitSettings() called...");
        // initSet is only built in the demo branch, so other accounts pass null here.
        fetchInitSettings2(initSet, 0);

        // The bottom button height is capped at 170 pixels.
        binding.buttonBottom.setMaxHeight(170);

        // 특정 계정만 탭명을 -로 교체
        allowedCstList.add("cst33");
        if (allowedCstList.contains(loginUser.getcst())) {
            tabs.h(0).b("-");
            tabs.h(1).b("-");
            tabs.h(2).b("-");
        }
        if (loginUser.gethospital().contains("새빛의료")) {
            tabs.h(0);
            tabs.h(1).b("-");
            tabs.h(2).b("-");
        }

        tabs.h(6);

        tabs.k();

        // Leftover jpg files in clipFormDir and mp4 files in audioDir are removed at each start.
        AppUtils.deleteMatchingFiles(this, clipFormDir, "jpg");
        AppUtils.deleteMatchingFiles(this, audioDir, "mp4");

        cleanupOldFiles();

        // 서명 이미지와 녹음 파일은 30일 보관
        AppUtils.deleteExpiredFiles(this, new File(dateLabel), "jpg", 30);
        AppUtils.deleteExpiredFiles(this, new File(audioDirPath), "mp4", 30);
        AppUtils.deleteOldFiles(this, new File(recordDir), 20000);

        // The receiver listens for the PREF_DATA_CHANGED action from the time the activity is
        // created.
        IntentFilter filter = new IntentFilter("com.example.jaitsign.PREF_DATA_CHANGED");
        registerReceiver(this.backListener, filter);

        // 특정 병원은 탭 글자색을 따로 지정
        if (loginUser.gethospital().contains("누리온")) {
            tabs.a(new TabLayout.d_2() {
                @Override
                public void a(TabLayout.g_2 tab) {

                }

                @Override
                public void b() {

                }

                @Override
                public void c(TabLayout.g_2 tab) {
                    binding.tabLayout.p(
                            getColor(R.color.dark_gray),
                            getColor((R.color.hotpink)));
                }
            });
            tabs.h(1).a();
            tabs.h(0).a();
            tabLayout2.a(new TabLayout.d_2() {
                @Override
                public void a(TabLayout.g_2 tab) {

                }

                @Override
                public void b() {

                }

                @Override
                public void c(TabLayout.g_2 tab) {
                    binding.bottomTabLayout.p(
                            getColor(R.color.dark_gray),
                            getColor((R.color.hotpink)));
                }
            });

            tabLayout2.h(1).a();
            tabLayout2.h(0).a();

        }
    }


}
