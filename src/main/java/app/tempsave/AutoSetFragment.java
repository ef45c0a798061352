/*
 * Hosts a list screen whose content depends on the section argument: section 0 shows the favorites
 * list, and any other section shows the AutoSet code list with add, remove and edit buttons.
 * onCreateView builds the binding, then onViewCreated wires adapters into the hosting
 * MainActivity's listAdapter and sets up the buttons, and handleAction runs the chosen button's
 * work. Removal edits the comma-encoded AutoSet string in PrefsFileStore directly, while add and
 * edit open AutoSetActivity and pass the main code list through ConcurrentCache under a random
 * key. A successful return from that activity reloads the AutoSet adapter.
 */
package app.tempsave;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.CodeListAdapter;
import app.list.FavoriteListAdapter;
import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.ui.activity.AutoSetActivity;
import databinding.AutoSetBinding;
import filesync.ConcurrentCache;
import filesync.ItemClearCallback;
import filesync.PrefsFileStore;
import app.eform.ActionClickListener2;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 하단 액션 버튼 바 Fragment.
 * autoset +/-, 편집 버튼 3개를 제공하며
 * 해당 버튼 클릭 시 AutoSetActivity를 띄워 코드목록 변경 시 후속 로직 처리
 */
public class AutoSetFragment extends Fragment {

	/**
	 * Action code that AutoSetButtonListener maps to "plus".
	 */
	public static final int NONE = 0;
	/**
	 * Section index from the "section_number" argument; 0 selects the favorites layout.
	 */
	public int sectionNumber;
	public RetrofitService retrofitService;
	public AutoSetBinding binding;
	/**
	 * Set only for non-zero sections; stays null in the favorites layout.
	 */
	public CodeListAdapter autoSetAdapter;
	/**
	 * Registered in the constructor because result launchers must be registered before the
	 * fragment is created.
	 */
	public final ActivityResultLauncher<Intent> activityLauncher;

	public AutoSetFragment() {
		ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

		ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
			@Override
			public final void onActivityResult(ActivityResult result) {
				String type = result.getData().getExtras().get("type").toString();
				if (result.getResultCode() == Activity.RESULT_OK) {
					if (type.equals("edit")) {
						// 편집화면에서 돌아왔을 때
					} else if (type.equals("plus")) {
						// 추가화면에서 돌아왔을 때
					}
					// Edit, plus and any other returned type all end with the same reload of the
					// AutoSet items.
					AutoSetFragment.this.autoSetAdapter.reloadItems();
				}
			}
		};

		activityLauncher = this.registerForActivityResult(contract, callback);
	}


	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Without arguments, sectionNumber keeps its default of 0 and the favorites branch below is
		// taken.
		if (getArguments() != null) {
			sectionNumber = getArguments().getInt("section_number");
		}
		if (getActivity() instanceof MainActivity) {
			retrofitService = MainActivity.apiService;
		}

		((MainActivity) getActivity()).listAdapter.settings = this;

		if (sectionNumber == 0) {
			binding.recyclerViewBr.setLayoutManager(new LinearLayoutManager(requireContext()));
			FavoriteListAdapter favoriteListAdapter = new FavoriteListAdapter((MainActivity) getActivity());
			binding.recyclerViewBr.setAdapter(favoriteListAdapter);
			ItemClearCallback swipeHelperCallback = new ItemClearCallback(favoriteListAdapter);
			new ItemTouchHelper(swipeHelperCallback).attachToRecyclerView(binding.recyclerViewBr);
			((MainActivity) getActivity()).listAdapter.parentAdapter = favoriteListAdapter;
			binding.layoutTopmenu.setVisibility(View.GONE);
		} else {
			binding.recyclerViewBr.setLayoutManager(new LinearLayoutManager(requireContext()));
			autoSetAdapter = new CodeListAdapter(((MainActivity) getActivity()));
			binding.recyclerViewBr.setAdapter(autoSetAdapter);

			ItemClearCallback swipeHelperCallback = new ItemClearCallback(autoSetAdapter);
			new ItemTouchHelper(swipeHelperCallback)
					.attachToRecyclerView(binding.recyclerViewBr);
			((MainActivity) getActivity()).listAdapter.favoriteListener = autoSetAdapter;
			((MainActivity) getActivity()).dbHelper = autoSetAdapter;
		}

		// Plus and edit go through AutoSetButtonListener (0 is plus, 1 is edit); minus uses
		// ActionClickListener2 with code 5.
		binding.autosetPlus.setOnClickListener(new AutoSetButtonListener(this, AutoSetFragment.NONE));
		binding.autosetMinus.setOnClickListener(new ActionClickListener2(5, this));
		binding.autosetEdit.setOnClickListener(new AutoSetButtonListener(this, 1));

		if (((MainActivity) getActivity()).loginUser.getIdnumber().equals("demo")) {

		}
	}

	/**
	 * Handles "minus" in place; "edit" and "plus" open AutoSetActivity. Minus and edit need a
	 * selected item in the AutoSet adapter and show a toast otherwise.
	 */
	public final void handleAction(String type) {
		if (type.equals("minus")) {
			// AutoSet 목록에서 항목 삭제
			CodeListAdapter adapter = autoSetAdapter;
			CodeName item = adapter.selectedItem;
			if (item != null) {
				adapter.selectedItem = null;
				adapter.allItems.remove(item);
				adapter.visibleItems.remove(item);
				// The stored string is a run of entries, each ending in ",-", with comma-separated
				// fields and the AutoSet name first. For example, "A,x,y,-B,z,-" splits into
				// "A,x,y" and "B,z"; removing A strips "A,x,y,-" and leaves "B,z,-".
				String autosettmp, autosets = PrefsFileStore.getAutosets();
				String[] splitArr = PrefsFileStore.getAutosets().split(",-");
				int length = splitArr.length;
				int i = 0;
				while (i < length) {
					autosettmp = splitArr[i];
					String[] splitArr2 = autosettmp.split(",");
					int length2 = splitArr2.length;
					int i2 = 0;
					while (true) {
						if (i2 >= length2) {
							break;
						}
						String t = splitArr2[i2];
						// Only the first field is compared, so a name that appears in a later
						// field of another entry does not match.
						if (i2 == 0 && t.equals(item.getName())) {
							// replace strips every occurrence of the whole entry text plus its
							// terminator from the working copy.
							autosets = autosets.replace(autosettmp + ",-", "");
							break;
						}
						i2++;
					}
					i++;
				}
				StringBuilder autosetsBuilder = new StringBuilder();
				adapter.buffer = autosetsBuilder;
				autosetsBuilder.append(autosets);
				PrefsFileStore.saveAutosets(adapter.buffer.toString());
				adapter.notifyDataSetChanged();
				return;
			}
			Toast.makeText(getActivity(), "AutoSet 중 하나를 선택해야합니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent i = new Intent(getActivity(), AutoSetActivity.class);
		if (type.equals("edit")) {
			CodeListAdapter adapter = autoSetAdapter;
			CodeName item = adapter.selectedItem;
			if (item == null) {
				Toast.makeText(getActivity(), "AutoSet 중 하나를 선택해야합니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			i.putExtra("type", "edit");
		} else if (type.equals("plus")) {
			i.putExtra("type", "plus");
		}

		// selcode is null for a plus launch when nothing is selected.
		CodeName selcode = autoSetAdapter.selectedItem;
		String data_key = UUID.randomUUID().toString();
		ConcurrentCache cache = ConcurrentCache.instance;
		ArrayList<CodeName> codeNames = ((MainActivity) getActivity()).listAdapter.allItems;
		// Only the list is guarded here and the key is sent either way, so when the main list is
		// null AutoSetActivity finds no cache entry under that key.
		if (data_key != null && codeNames != null) {
			cache.entries.put(data_key, codeNames);
		}
		i.putExtra("data_key", data_key);
		i.putExtra("selcode", selcode);
		activityLauncher.launch(i);
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates fragment_bottom and checks each required child view in turn; i always holds the
		// id currently being looked up, so the exception names the first missing view.
		View inflate = inflater.inflate(R.layout.fragment_bottom, container, false);
		int i = R.id.autoset_edit;
		ImageButton autoset_edit = (ImageButton) inflate.findViewById(R.id.autoset_edit);
		if (autoset_edit != null) {
			i = R.id.autoset_minus;
			ImageButton autoset_minus = (ImageButton) inflate.findViewById(R.id.autoset_minus);
			if (autoset_minus != null) {
				i = R.id.autoset_plus;
				ImageButton autoset_plus = (ImageButton) inflate.findViewById(R.id.autoset_plus);
				if (autoset_plus != null) {
					i = R.id.layout_topmenu;
					LinearLayout linearLayoutMenu = (LinearLayout) inflate.findViewById(R.id.layout_topmenu);
					if (linearLayoutMenu != null) {
						LinearLayout layout_bottom = (LinearLayout) inflate;
						i = R.id.progress_bar;
						ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
						if (progressBar != null) {
							i = R.id.recycler_view_br;
							RecyclerView recyclerView_br = (RecyclerView) inflate.findViewById(R.id.recycler_view_br);
							if (recyclerView_br != null) {
								i = R.id.txt_autoset;
								TextView txt_autoset = (TextView) inflate.findViewById(R.id.txt_autoset);
								if (txt_autoset != null) {
									// The progress bar and txt_autoset must exist but are not kept
									// in the binding.
									binding = new AutoSetBinding(layout_bottom, autoset_edit, autoset_minus, autoset_plus, linearLayoutMenu, recyclerView_br);
									return layout_bottom;
								}
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
	}


	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}
}
