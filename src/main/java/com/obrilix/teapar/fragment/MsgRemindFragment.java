/*
 * Shows a checklist of message types: one row per entry of the msg_remind_types array, with the
 * matching name from msg_remind_type_names. Each toggle rewrites the stored off-list at once and
 * then tells the host, and other code can read the same list through getNoRemindTypes. The host
 * supplies the row icons; without a host, each icon stays as the layout sets it.
 */
package com.obrilix.teapar.fragment;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;
import com.ixlalin.batter.view.CommonAdapter;
import com.ixlalin.batter.view.ViewHolder;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Message reminder settings: one row per message type, checked when its notices are reminded.
 * The types switched off are stored as the preference NO_REMIND_TYPES ("6,8,1003").
 */
public class MsgRemindFragment extends BatterFragment {
    /** Preference key of the comma-separated message types that are not reminded. */
    public static final String NO_REMIND_TYPES = "NO_REMIND_TYPES";

    /** The host's part: told when the setting changed, and gives each type's icon. */
    public interface OnMsgRemindI {
        void onChange();

        int getBitmapResId(int type);
    }

    @ViewInject(R.id.msg_remind_list)
    private ListView listView;

    private OnMsgRemindI onMsgRemindI;

    public void setOnMsgRemindI(OnMsgRemindI onMsgRemindI) {
        this.onMsgRemindI = onMsgRemindI;
    }

    /**
     * The types stored as not reminded.
     */
    public static List<String> getNoRemindTypes() {
        // An empty or missing value gives an empty list; otherwise the text is split on commas, so
        // "6,8" gives ["6", "8"]. The returned list is new and can be changed.
        String saved = PreferenceUtil.getString(NO_REMIND_TYPES, "");
        List<String> types = new ArrayList<String>();
        if (!TextUtils.isEmpty(saved)) {
            types.addAll(Arrays.asList(saved.split(",")));
        }
        return types;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_remind;
    }

    @Override
    protected void initData() {
        super.initData();
        // The preferences are set up before any row reads them.
        PreferenceUtil.init(getActivity());
        int[] types = getResources().getIntArray(R.array.msg_remind_types);
        // Names are matched to types by position, so the names array needs an entry for every
        // type, in the same order.
        final String[] names = getResources().getStringArray(R.array.msg_remind_type_names);
        List<Integer> rows = new ArrayList<Integer>();
        for (int type : types) {
            rows.add(type);
        }
        listView.setAdapter(new CommonAdapter<Integer>(getActivity(), rows, R.layout.item_msg_remind, true) {
            @Override
            public void convert(ViewHolder cvh, final Integer type, int position) {
                ImageView icon = cvh.getView(R.id.msg_remind_icon);
                TextView name = cvh.getView(R.id.msg_remind_name);
                CheckBox check = cvh.getView(R.id.msg_remind_check);
                if (onMsgRemindI != null) {
                    icon.setImageResource(onMsgRemindI.getBitmapResId(type));
                }
                name.setText(names[position]);
                // The old listener is removed before setChecked. Otherwise a reused row would
                // write the previous row's type when its checked state is restored.
                check.setOnCheckedChangeListener(null);
                check.setChecked(!getNoRemindTypes().contains(String.valueOf(type)));
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setRemind(type, isChecked);
                    }
                });
            }
        });
    }

    private void setRemind(int type, boolean remind) {
        List<String> off = getNoRemindTypes();
        // Removing first, then adding only when the type is switched off, keeps a type from being
        // stored twice. With "6,8" saved, switching 8 on saves "6", and switching 1003 off then
        // saves "6,1003".
        off.remove(String.valueOf(type));
        if (!remind) {
            off.add(String.valueOf(type));
        }
        PreferenceUtil.commitString(NO_REMIND_TYPES, TextUtils.join(",", off));
        if (onMsgRemindI != null) {
            // The host hears of the change only after the new list has been saved.
            onMsgRemindI.onChange();
        }
    }
}
