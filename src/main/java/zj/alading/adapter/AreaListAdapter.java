/*
 * Adapts a list of area entries to rows of common_area_list, showing each entry's name in one text
 * view. Callers fill the public _areafathers list directly, and a null list counts as empty.
 */
package zj.alading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zj.alading.R;
import zj.alading.api.http.model.AreaListModel;

/**
 * 显示板块信息
 * 
 */
public class AreaListAdapter extends BaseAdapter {
	public ArrayList<AreaListModel.ObjectData> _areafathers;
	private LayoutInflater inflater;

	public AreaListAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		_areafathers = new ArrayList<AreaListModel.ObjectData>();
	}

	@Override
	public int getCount() {
		return _areafathers == null ? 0 : _areafathers.size();
	}

	@Override
	public Object getItem(int position) {
		return _areafathers == null ? 0 : _areafathers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return _areafathers == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and tags a new row only when no recycled view is given; a recycled row already
		// carries its ViewHolder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_area_list, null);
			holder = new ViewHolder();
			holder.tv_loaction_father = (TextView) convertView.findViewById(R.id.tv_loaction_father);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AreaListModel.ObjectData listModel = _areafathers.get(position);
		holder.tv_loaction_father.setText(listModel.getName());
		return convertView;
	}

	/**
	 * Caches the row's text view so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView tv_loaction_father;
	}
}
