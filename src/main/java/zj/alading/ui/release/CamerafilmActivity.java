/*
 * Lets the user pick up to five images in a multi-image picker fragment and hands the chosen paths
 * to EditDetailsActivity. onCreate builds the title bar and then reads the "editflag" extra.
 * Depending on it, the screen either starts from the incoming "editList" paths and lets the picker
 * fill only the remaining slots, or starts empty with all five slots. The picker's callbacks add
 * and remove paths in resultList and refresh the save counter. Tapping save or taking a camera
 * shot sends resultList as "mapList" to EditDetailsActivity and closes this screen.
 */
package zj.alading.ui.release;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ab.util.AbViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

import zj.alading.R;
import zj.alading.global.BaseActivity;

public class CamerafilmActivity extends BaseActivity implements MultiImageSelectorFragment.Callback {
	private TextView tv_save;
	/**
	 * Chosen paths in selection order; the save label shows its size out of 5, and it is what gets
	 * passed on as "mapList".
	 */
	private List<String> resultList = new ArrayList<>();

	private void initActionBar() {
		getAbTitleBar().setTitleText("相机胶卷");
		getAbTitleBar().setLogo(R.drawable.button_selector_back);
		getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getAbTitleBar().clearRightView();
		// The right-hand title view comes from a shared layout, and its tv_save text view becomes
		// the save button that also shows the counter.
		View setViewApp = mInflater.inflate(R.layout.common_title_text, null);
		getAbTitleBar().addRightView(setViewApp);
		tv_save = (TextView) setViewApp.findViewById(R.id.tv_save);
		AbViewUtil.setTextSize(tv_save, 35);
		tv_save.setPadding(0, 0, 10, 0);
		tv_save.setText("保存(0/5)");
		tv_save.setTextColor(getResources().getColor(R.color.text_color));
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(mContext, EditDetailsActivity.class);
                // The cast holds because resultList is created as an ArrayList, and in edit mode
                // it is replaced by the ArrayList from getStringArrayListExtra.
                ArrayList<String> imageUrls = (ArrayList<String>) resultList;
                intent.putStringArrayListExtra("mapList", imageUrls);
                startActivity(intent);
                // Finishing here keeps back navigation from the editor from returning to this
                // picker.
                CamerafilmActivity.this.finish();
			}
		});
		getAbTitleBar().setTitleBarGravity(Gravity.CENTER,
				Gravity.CENTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_camera_film);
		initActionBar();
        // An "editflag" of 1 means the caller already holds images in "editList"; any other value,
        // including the -1 default for a missing extra, starts an empty selection.
        if(getIntent().getIntExtra("editflag",-1) ==1)
        {
            resultList.clear();
            resultList = getIntent().getStringArrayListExtra("editList");
            tv_save.setText("保存" + "(" + resultList.size() + "/" + 5 + ")");
            Bundle bundle = new Bundle();
            // The picker may only take the free slots, for example 3 incoming paths leave 5-3 = 2
            // more.
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_COUNT,5-resultList.size());
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
            bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_CAMERA, true);
            if (savedInstanceState == null) // a re-created screen already has its restored picker
                getSupportFragmentManager().beginTransaction().add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle)).commit();
        }else
        {
            Bundle bundle = new Bundle();
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_COUNT,5);
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
            bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_CAMERA, true);
            if (savedInstanceState == null)
                getSupportFragmentManager().beginTransaction().add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle)).commit();
        }
	}



    /**
     * Only MODE_MULTI is requested, so single-selection callbacks carry nothing to handle.
     */
    @Override
    public void onSingleImageSelected(String path) {

    }

    @Override
    public void onImageSelected(String path) {
        resultList.add(path);
        tv_save.setText("保存" + "(" + resultList.size() + "/" + 5 + ")");
        AbViewUtil.setTextSize(tv_save, 35);
        tv_save.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onImageUnselected(String path) {
        // Both branches write the same counter text; a path not in the list only refreshes the
        // label.
        if (resultList.contains(path)) {
            resultList.remove(path);
            tv_save.setText("保存" + "(" +resultList.size() +"/"+5+")");
        } else {
            tv_save.setText("保存" + "(" +resultList.size() +"/"+5+")");
        }
        // With nothing selected the label drops the count and shows just the save word.
        if (resultList.size() == 0) {
            tv_save.setText("保存");
        }
        AbViewUtil.setTextSize(tv_save, 35);
        tv_save.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onCameraShot(File imageFile) {
        // A camera shot ends selection at once: the new file is appended after whatever was
        // already picked, and everything goes to the editor.
        if(imageFile != null) {
            resultList.add(imageFile.getAbsolutePath());
        }

        Intent intent = new Intent(mContext,EditDetailsActivity.class);
        ArrayList<String> imageUrls = (ArrayList<String>) resultList;
        intent.putStringArrayListExtra("mapList",imageUrls);
        startActivity(intent);
        finish();
    }
}
