/*
 * Retrofit callback for a record-list request that passes the result to
 * TempSaveFragment.showRecords.
 */
package app.tempsave;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ListResponseCallback implements Callback<List<Object>> {

	public final TempSaveFragment fragment;

	public ListResponseCallback(TempSaveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(Call<List<Object>> call, Throwable th) {
		TempSaveFragment fragment = this.fragment;
		fragment.showRecords((List<Object>) null);
	}

	@Override
	public final void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
		// A network failure, a non-200 code and a null body all reach showRecords as null, so that
		// method must handle null.
		List<Object> records = (response.code() == 200 && response.body() != null) ? response.body() : null;
		TempSaveFragment fragment = this.fragment;
		fragment.showRecords(records);
	}
}
