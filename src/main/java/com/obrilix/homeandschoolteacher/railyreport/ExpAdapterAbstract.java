/*
 * Base adapter for a two-level expandable list. Groups come from listParent, and each group's
 * children are looked up in listChild with the group object as key. Counts, items and group rows
 * are served here; subclasses supply only getChildView. A group row shows the group's name and an
 * arrow that is hidden when the group has no children and otherwise switches icon with the
 * expanded state.
 */
package com.obrilix.homeandschoolteacher.railyreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ExpAdapterAbstract<T> extends BaseExpandableListAdapter {
    protected List<? extends ExpGroupI> listParent = null;
    /**
     * Keys are matched with equals and hashCode. ExpGroup overrides neither, so an ExpGroup key
     * must be the same instance that sits in listParent.
     */
    protected Map<ExpGroupI, List<T>> listChild = null;

    protected LayoutInflater inflater;

    public ExpAdapterAbstract(List<? extends ExpGroupI> listParent, Map<ExpGroupI, List<T>> listChild, Context context) {
        this.listParent = listParent;
        this.listChild = listChild;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return listParent.size();
    }

    public void setListParent(List<? extends ExpGroupI> listParent) {
        // A null argument becomes an empty list, so getGroupCount then returns 0.
        this.listParent = listParent == null ? new ArrayList<>() : listParent;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return listChild.get(listParent.get(groupPosition)) == null ? 0 : listChild.get(listParent.get(groupPosition)).size();
    }

    @Override
    public ExpGroupI getGroup(int groupPosition) {
        return listParent.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        // The group must have a map entry and childPosition must be below its size;
        // getChildrenCount reports 0 for groups without an entry, so the list asks them for no
        // child.
        return listChild.get(listParent.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpGroupI item = getGroup(groupPosition);
        ParentHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_item_txl_parent, null);
            // The holder tags itself on the new view, so a recycled convertView gives back its
            // holder through getTag.
            holder = new ParentHolder(convertView);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }
        holder.groupName.setText(item.getGroupName());
        int childSize = listChild.get(item) == null ? 0 : listChild.get(item).size();
        if (childSize == 0) {
            // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned between
            // rows with and without children.
            holder.arrowIv.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowIv.setVisibility(View.VISIBLE);
            if (isExpanded) {
                holder.arrowIv.setImageResource(R.mipmap.icon_expand);
            } else {
                holder.arrowIv.setImageResource(R.mipmap.icon_hint);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    class ParentHolder {
        TextView groupName;
        ImageView arrowIv;

        public ParentHolder(View convertView) {
            groupName = (TextView) convertView.findViewById(R.id.itp_name);
            arrowIv = (ImageView) convertView.findViewById(R.id.itp_hint);
            convertView.setTag(this);
        }
    }
}
