/*
 * Lets the user pick an area level by level and hands the choice to PersonalDetailsActivity.
 * onCreate subscribes to the shared Constant change notifier and requests the top-level list with
 * parent id "0". Each "property_refresh_arealist" event replaces the adapter's rows with the newly
 * loaded list and raises index. Row taps read index to decide whether to load the children of the
 * tapped area or to finish, while stringBuffer collects the tapped names.
 */
package zj.alading.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.view.ioc.AbIocView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zj.alading.R;
import zj.alading.adapter.AreaListAdapter;
import zj.alading.api.http.AlaWhisperProperty;
import zj.alading.api.http.impl.MyImpl;
import zj.alading.api.http.model.AreaListModel;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;

public class ChangeAreaActivity extends BaseActivity implements PropertyChangeListener {

    @AbIocView(id = R.id.father_list)
    ListView father_list;

    private AreaListAdapter areaListAdapter;
    /**
     * Counts list loads plus one: it is 2 once the first list has arrived, and 3 after the
     * children of a first pick have arrived.
     */
    private int index = 1;
    private int father = -1;
    /**
     * Collects each tapped name followed by a space, so picking "A" then "B" yields "A B ", which
     * is sent as areaName.
     */
    StringBuffer stringBuffer = new StringBuffer();


    private void initActionBar() {

        getAbTitleBar().setTitleText("地区选择");
        getAbTitleBar().setLogo(R.drawable.button_selector_finish);
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request below so the load event is received; it is removed again
        // in onDestroy.
        Constant.getInstance().addPropertyChangeListener(this);
        setAbContentView(R.layout.activity_chang_area);
        initActionBar();

        MyImpl.getAreaInformation(ChangeAreaActivity.this, "0");
        fillView();
    }

    private void fillView() {
        areaListAdapter = new AreaListAdapter(ChangeAreaActivity.this);
        father_list.setAdapter(areaListAdapter);
        father_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An index of 2 means the top-level list is showing.
                if (index == 2) {
                    stringBuffer.append(areaListAdapter._areafathers.get(position).getName() + " ");
                    father = areaListAdapter._areafathers.get(position).getAreaId();
                    // For these three ids the pick ends at the first level, and no children are
                    // loaded.
                    if (father == 710000 || father == 810000 || father == 820000) {
                        Intent intent = new Intent(ChangeAreaActivity.this, PersonalDetailsActivity.class);
                        intent.putExtra("areaID", String.valueOf(father));
                        intent.putExtra("areaName", stringBuffer.toString());
                        startActivity(intent);
                        finish();
                    } else {
                        // The children arrive through propertyChange, which raises index to 3.
                        MyImpl.getAreaInformation(ChangeAreaActivity.this, String.valueOf(father));
                    }
                } else if (index == 3) {
                    stringBuffer.append(areaListAdapter._areafathers.get(position).getName() + " ");
                    father = areaListAdapter._areafathers.get(position).getAreaId();
                    Intent intent = new Intent(ChangeAreaActivity.this, PersonalDetailsActivity.class);
                    intent.putExtra("areaID", String.valueOf(father));
                    intent.putExtra("areaName", stringBuffer.toString());
                    startActivity(intent);
                    finish();
                } else if (index == 4) {
                    stringBuffer.append(areaListAdapter._areafathers.get(position).getName() + " ");
                    father = areaListAdapter._areafathers.get(position).getAreaId();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.getInstance().removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Read for every event, but used only when the property name matches.
        AreaListModel listModels = AlaWhisperProperty.getInstance().getAreaListModel();
        if (evt.getPropertyName().equals("property_refresh_arealist")) {
            areaListAdapter._areafathers.clear();
            areaListAdapter._areafathers.addAll(listModels.getData());
            areaListAdapter.notifyDataSetChanged();
            // Each completed load moves the tap handler on to the next level.
            index++;
        }
    }
}
