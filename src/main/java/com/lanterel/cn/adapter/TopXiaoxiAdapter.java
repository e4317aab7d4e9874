/*
 * Feeds an ExpandableListView from two parallel lists: group titles and, for each title, its lines
 * of text. Group and child rows both come from getTextView, which inflates item_xiaoxi once per
 * new view and afterwards only sets its text. Positions serve as ids.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanterel.cn.R;

import java.util.List;

/**
 * 公告列表：组显示标题，子项显示内容
 */
public class TopXiaoxiAdapter extends BaseExpandableListAdapter {

	private List<String> group;
	/**
	 * child.get(i) holds the lines under group(i), so child needs at least as many entries as
	 * group, or getChildrenCount throws.
	 */
	private List<List<String>> child;
	private LayoutInflater inflater;

	public TopXiaoxiAdapter(List<String> group, List<List<String>> child, Context context) {
		this.group = group;
		this.child = child;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, for example the first child of each group is 0;
		// hasStableIds returning false tells the list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getTextView(group.get(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getTextView(child.get(groupPosition).get(childPosition), convertView, parent);
	}

	/**
	 * item_xiaoxi's root must itself be a TextView, since the view is cast directly. Group and
	 * child views are interchangeable, so a recycled view of either kind is reused.
	 */
	private View getTextView(String text, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// view, which the list does itself.
			convertView = inflater.inflate(R.layout.item_xiaoxi, parent, false);
		}
		((TextView) convertView).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets clicks on content lines reach child click listeners.
		return true;
	}
}
