/*
 * Screen for adding or editing one autoset, a named group of form codes. It copies the forms from
 * a list in ConcurrentCache under data_key and pre-checks the forms of the autoset being edited.
 * On save it rewrites the whole autoset string held by PrefsFileStore. Each entry is stored as
 * "name,code,…" and ends with ",-". The cache entry is dropped when the screen finishes.
 */
package com.example.jaitsign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;
import java.util.List;

import app.list.CodeSelectAdapter;
import base.ActivityHolder;
import filesync.ConcurrentCache;
import filesync.PrefsFileStore;

// 오토셋 추가/편집 화면: 이름을 정하고 서식을 체크해 "이름,코드1,코드2,-" 형태로 저장
public class AutoSetActivity extends ActivityHolder {
    public String type;
    public String dataKey;
    public CodeName selcode;
    public EditText nameEdit;
    public CodeSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autoset);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Any value other than "edit", including the "plus" default, is treated as an add.
        if (type == null) type = "plus";
        dataKey = intent.getStringExtra("data_key");
        selcode = (CodeName) intent.getSerializableExtra("selcode");
        // 호출한 화면은 항상 결과 Intent의 "type"을 읽는다 (뒤로가기 포함)
        setResult(RESULT_OK, new Intent().putExtra("type", type));

        List<CodeName> forms = null;
        if (dataKey != null) {
            // The unchecked cast relies on the caller having stored a List<CodeName> under this
            // key.
            forms = (List<CodeName>) ConcurrentCache.instance.entries.get(dataKey);
        }
        adapter = new CodeSelectAdapter(type);
        // 서식만 복사해서 쓴다 (체크 표시가 메인화면 목록에 남지 않도록)
        if (forms != null) {
            for (CodeName cu : forms) {
                // Category rows are not forms and are left out of the list.
                if ("category".equals(cu.getItemType())) continue;
                CodeName tmp_cu = new CodeName(cu.getCode(), cu.getName());
                tmp_cu.setItemType(cu.getItemType());
                tmp_cu.setFavorite(false);
                adapter.unusedItems.add(tmp_cu);
            }
        }

        nameEdit = findViewById(R.id.editAutosetName);
        if (type.equals("edit") && selcode != null) {
            setTitle("오토셋 편집");
            nameEdit.setText(selcode.getName());
            // 저장된 오토셋에서 이름이 같은 항목의 서식을 체크
            for (String entry : PrefsFileStore.getAutosets().split(",-")) {
                // Example: "A,F1,F2,-B,F3,-" splits on ",-" into "A,F1,F2" and "B,F3". split drops
                // the trailing empty piece, and parts for "A" are A, F1, F2.
                String[] parts = entry.split(",");
                if (parts.length == 0 || !parts[0].equals(selcode.getName())) continue;
                for (int i = 1; i < parts.length; i++) {
                    for (CodeName tmp_cu : adapter.unusedItems) {
                        // Each stored code checks the first still-unchecked form with that code. A
                        // code listed twice then marks a second copy rather than the same item
                        // twice.
                        if (tmp_cu.getCode().equals(parts[i]) && !tmp_cu.isFavorite()) {
                            tmp_cu.setFavorite(true);
                            adapter.favorites.add(tmp_cu);
                            break;
                        }
                    }
                }
                // Only the first autoset with the matching name is loaded.
                break;
            }
        } else {
            setTitle("오토셋 추가");
        }
        // 체크된 서식이 위로
        adapter.items.addAll(adapter.favorites);
        // The favorites list holds the same objects as unusedItems, so skipping favorites here
        // keeps each form in items exactly once.
        for (CodeName tmp_cu : adapter.unusedItems) {
            if (!tmp_cu.isFavorite()) adapter.items.add(tmp_cu);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerAutoset);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnAutosetSave).setOnClickListener(v -> save());
        findViewById(R.id.btnAutosetCancel).setOnClickListener(v -> finish());
    }

    /**
     * 추가: 끝에 붙임, 편집: 같은 이름의 항목 자리에 바꿔 넣음
     */
    public void save() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "오토셋 이름을 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (adapter.favorites.isEmpty()) {
            Toast.makeText(this, "서식을 하나 이상 선택하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: name "Morning" with checked F1 and F2 gives "Morning,F1,F2". The codes follow
        // the order of the favorites list.
        StringBuilder entry = new StringBuilder(name);
        for (CodeName cu : adapter.favorites) {
            entry.append(",").append(cu.getCode());
        }

        StringBuilder autosets = new StringBuilder();
        boolean replaced = false;
        for (String old : PrefsFileStore.getAutosets().split(",-")) {
            // An empty store splits into one empty string, which is skipped here.
            if (old.isEmpty()) continue;
            // Edit replaces only the first entry whose name matches the original name, keeping its
            // position even when the name has changed. Later entries with the same name are kept
            // unchanged.
            if (!replaced && type.equals("edit") && selcode != null && old.split(",")[0].equals(selcode.getName())) {
                autosets.append(entry).append(",-");
                replaced = true;
            } else {
                autosets.append(old).append(",-");
            }
        }
        // Add mode lands here, and so does an edit whose original entry no longer exists. Either
        // way the new entry is appended at the end.
        if (!replaced) {
            autosets.append(entry).append(",-");
        }
        PrefsFileStore.saveAutosets(autosets.toString());
        finish();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the screen is recreated for a configuration change. The cached
        // list is then kept so the new instance can read it again.
        if (isFinishing() && dataKey != null) {
            ConcurrentCache.instance.entries.remove(dataKey);
        }
        super.onDestroy();
    }
}
