/*
 * Runs the same five-image picker as CamerafilmActivity, but EditDetailsActivity starts it for a
 * result with its current paths in "editList". resultList starts as that list and grows or shrinks
 * through the picker callbacks. resultList2 keeps a separate copy of the incoming paths. The back
 * logo returns the copy with result code 1, while save or a camera shot returns the edited list
 * with result code 2. Each of these exits puts the list under "mapList" and finishes, so the
 * caller can rebuild from it.
 */
package zj.alading.ui.release;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

import zj.alading.R;
import zj.alading.global.BaseActivity;

public class CamerafilmtwoActivity extends BaseActivity implements MultiImageSelectorFragment.Callback {
	private TextView tv_save;
	/**
	 * Working selection: the incoming paths followed by those picked here.
	 */
	private List<String> resultList = new ArrayList<>();
	/**
	 * Snapshot of the incoming paths, so leaving by the back logo can return the selection as it
	 * was on entry.
	 */
	private List<String> resultList2 = new ArrayList<>();

	private void initActionBar() {
		getAbTitleBar().setTitleText("相机胶卷");
		getAbTitleBar().setLogo(R.drawable.button_selector_back);
		getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The target class in this intent does not route anything; setResult only hands
                // its extras back to the activity that started this one.
                Intent i = new Intent(mContext, EditDetailsActivity.class);
                ArrayList<String> imageUrls = (ArrayList<String>) resultList2;
                i.putStringArrayListExtra("mapList", imageUrls);
                // Result code 1 marks the unchanged list, though EditDetailsActivity only checks
                // the request code and rebuilds from "mapList" either way.
                setResult(1, i);
                finish();

			}
		});
		getAbTitleBar().clearRightView();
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
                Intent i = new Intent(mContext, EditDetailsActivity.class);
                ArrayList<String> imageUrls = (ArrayList<String>) resultList;
                i.putStringArrayListExtra("mapList", imageUrls);
                // Result code 2 carries the edited selection back to the caller.
                setResult(2,i);
                finish();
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
        resultList.clear();
        // Unlike CamerafilmActivity there is no "editflag" check: the incoming list is always
        // used, and its size is read on the following lines.
        resultList = getIntent().getStringArrayListExtra("editList");
        // addAll copies the elements, so later picks that change resultList leave resultList2 at
        // the incoming paths.
        resultList2.addAll(resultList);
        tv_save.setText("保存" + "(" + resultList.size() + "/" + 5 + ")");
        Bundle bundle = new Bundle();
        // The picker gets only the free slots, for example 4 incoming paths allow 5-4 = 1 more.
        bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_COUNT,5-resultList.size());
        bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
        bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_CAMERA, true);
        if (savedInstanceState == null) // a re-created screen already has its restored picker
            getSupportFragmentManager().beginTransaction().add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle)).commit();
	}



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
		// Both branches write the same counter; a path not in the list only refreshes the label,
		// and an empty list shows just the save word.
		if (resultList.contains(path)) {
			resultList.remove(path);
			tv_save.setText("保存" + "(" +resultList.size() +"/"+5+")");
		} else {
			tv_save.setText("保存" + "(" +resultList.size() +"/"+5+")");
		}
		if (resultList.size() == 0) {
			tv_save.setText("保存");
		}
		AbViewUtil.setTextSize(tv_save, 35);
		tv_save.setTextColor(getResources().getColor(R.color.text_color));
	}

	@Override
	public void onCameraShot(File imageFile) {
        // The shot is added only while fewer than five paths are held; at five, a toast says at
        // most five images may be chosen and the list goes back without it.
        if(resultList.size()<5) {
            resultList.add(imageFile.getAbsolutePath());
        }else
        {
            AbToastUtil.showToast(mContext, "最多只能选取5张图片");
        }
        // In both cases the screen returns immediately with result code 2.
        Intent intent = new Intent(mContext,EditDetailsActivity.class);
        ArrayList<String> imageUrls = (ArrayList<String>) resultList;
        intent.putStringArrayListExtra("mapList",imageUrls);
        setResult(2,intent);
        finish();
	}
}
