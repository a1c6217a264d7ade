/*
 * Abstract base fragment that gives each subclass its own Gson instance, and its onCreate only
 * defers to Fragment.
 */
package zj.alading.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;

public abstract class BaseFragment extends Fragment {
	protected Gson baseGson = new Gson();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
