/*
 * Shows the school leave and repair entries in a grid padded to nine cells, and opens the matching
 * activity when an entry is tapped. initData builds the adapter over the shared projects list and
 * fills it in one of two ways: directly when CloudConst.showAllMenu is set, or from a
 * SlidePresenter callback that delivers the user's function nodes. In that filtered mode
 * setSlidePresenter must be called before initData. loadMenu rebuilds projects, and while the
 * fragment is not added it only caches the nodes so that onResume can replay them. On tap, the
 * entry's child nodes are turned into a two-flag permission list sent as the "power" extra, while
 * initGridViewInfo separately sizes grid cells from screen metrics and stores them in RuntimeData.
 */
package com.obrilix.homeandschoolteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.cloud.common.util.DensityUtil;
import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.OASchoolLeaveActivity;
import com.obrilix.homeandschoolteacher.activity.OASchoolRepairActivity;
import com.obrilix.homeandschoolteacher.adapter.GridviewSchoolOAAdapter;
import com.obrilix.homeandschoolteacher.bean.OAProject;
import com.obrilix.homeandschoolteacher.util.NetDataParam;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.FunctionNode;
import com.obrilix.homeandschoolteacher.bean.GridViewInfo;
import com.obrilix.teapar.fragment.SlidePresenter;
import com.obrilix.homeandschoolteacher.common.RuntimeData;
import com.lidroid.xutils.util.LogUtils;
import com.ixlalin.batter.base.BatterFragment;
import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SchoolOAManagerFragment extends BatterFragment{

    private GridviewSchoolOAAdapter mGridviewSchoolOAAdapter = null;

    @ViewInject(R.id.gvview_schooloa)
    private GridView gvview_schooloa;

    @ViewInject(R.id.text1)
    private TextView emptyView;

    /**
     * Backing list for the grid: real entries first, then blank padding items. Item clicks index
     * straight into it by position, so it must stay in step with what the adapter shows.
     */
    List<OAProject> projects = new ArrayList<>();
    private String retry;
    /**
     * Passed to every retried request as well, so each failure re-arms the tap-to-retry prompt.
     */
    Runnable errorAction;
    /**
     * Holds nodes that arrived while the fragment was not added; onResume replays them only while
     * projects is still empty.
     */
    private List<FunctionNode> nodes;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schooloa_manager;
    }
    
    @Override
    public void initData() {
        LogUtils.i("initData................");
        retry = getString(R.string.load_fail_click_retry);
        mGridviewSchoolOAAdapter = new GridviewSchoolOAAdapter(getActivity());
        mGridviewSchoolOAAdapter.setList(projects, true);
        // A transparent selector removes the pressed highlight on grid cells.
        gvview_schooloa.setSelector(new ColorDrawable(0));
        // The empty view doubles as the area for the retry and loading messages while no entries
        // exist.
        gvview_schooloa.setEmptyView(emptyView);
        gvview_schooloa.setAdapter(mGridviewSchoolOAAdapter);

        // With showAllMenu both entries are built without any node request or permission data.
        if (CloudConst.showAllMenu)
            loadMenu(null);
        else {
            errorAction = new Runnable() {
                @Override
                public void run() {

                    if (!isAdded())
                        LogUtils.i("isAdded false");

                    // On failure the empty view shows the retry text and becomes a button that
                    // re-issues the same node request.
                    emptyView.setText(retry);
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emptyView.setText(getString(R.string.loading));

                            slidePresenter.getSlideFunctionNode(HTA.getNI(),
                                    NetDataParam.getSchoolId(),
                                    NetDataParam.getUserId(), errorAction);
                        }
                    });
                }
            };
            slidePresenter.getSlideFunctionNode(HTA.getNI(),
                    NetDataParam.getSchoolId(),
                    NetDataParam.getUserId(), errorAction);
            // Successful node results arrive through this callback and rebuild the menu via
            // loadMenu.
            slidePresenter.setOnGetNode(new ICallBack<List<FunctionNode>>() {
                @Override
                public void callBack(List<FunctionNode> functionNodes) {
                    SchoolOAManagerFragment.this.loadMenu(functionNodes);
                }
            });
        }
        // Runs in both menu modes and publishes the computed grid geometry through RuntimeData.
        initGridViewInfo();

        gvview_schooloa.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gvview_schooloa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OAProject project = projects.get(position);

                // In filtered mode an entry opens only if its top node has at least one child;
                // padding cells carry no node, so tapping them does nothing there.
                if (CloudConst.showAllMenu ||
                        (project.getFunctionNode() != null
                                && project.getFunctionNode() .getChildrenList() != null
                                        && project.getFunctionNode().getChildrenList().size() != 0)) {

                    // systemid 1 is leave and 2 is repair, matching the values loadMenu assigns.
                    if (project.getSystemid() == 1) {
                        Intent intent = new Intent(getActivity(), OASchoolLeaveActivity.class);

                        // The permission list is only attached in filtered mode; with showAllMenu
                        // the activity receives no "power" extra.
                        if (!CloudConst.showAllMenu)
                            intent.putIntegerArrayListExtra("power"
                                    , getPowerByNodeId( project.getFunctionNode(), project.getSystemid()));
                        getActivity().startActivity(intent);
                    } else if (project.getSystemid() == 2) {
                        Intent intent = new Intent(getActivity(), OASchoolRepairActivity.class);
                        if (!CloudConst.showAllMenu)
                            intent.putIntegerArrayListExtra("power"
                                    , getPowerByNodeId( project.getFunctionNode(), project.getSystemid()));
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 根据请假、报修的顶层返回的功能节点返回其二级的权限列表
     * @param functionNode 请假、报修的顶层节点
     * @param nodeType  请假1、报修2
     */
    private ArrayList<Integer> getPowerByNodeId(FunctionNode functionNode
            , Integer nodeType) {
        // Builds [apply, approve] flags as 1 or 0 from the named child keys; for example, a leave
        // node whose children hold only the apply key gives [1, 0]. Any nodeType other than 1 or 2
        // yields an empty list.
        ArrayList<Integer> powerL = new ArrayList<>();
        if (nodeType == 1) {
            // xiaowu-qingjiashenqing -----------校务 请假申请
            // xiaowu-qingjiashenpi-----------校务 请假审批
            boolean contains = slidePresenter.containsFunctionNode(
                    functionNode.getChildrenList(),"xiaowu-qingjiashenqing");
            // The apply flag is always added before the approve flag, so receivers can read the
            // flags by index.
            powerL.add(contains?1:0);

            contains = slidePresenter.containsFunctionNode(
                    functionNode.getChildrenList(),"xiaowu-qingjiashenpi");
            powerL.add(contains?1:0);
        } else if (nodeType == 2) {
            // xiaowu-baoxiushenqing-----------校务 报修申请
            // xiaowu-baoxiushenpi   -----------校务 报修审批
            boolean contains = slidePresenter.containsFunctionNode(
                    functionNode.getChildrenList(),"xiaowu-baoxiushenqing");
            powerL.add(contains?1:0);

            contains = slidePresenter.containsFunctionNode(
                    functionNode.getChildrenList(),"xiaowu-baoxiushenpi");
            powerL.add(contains?1:0);
        }

        return powerL;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays nodes cached by loadMenu while detached; the empty check keeps an already built
        // menu from being rebuilt.
        if(nodes!=null&&projects.size()== 0){
            loadMenu(nodes);
        }
    }

    public void loadMenu(List<FunctionNode> nodes) {
        // Checked first because getString below needs an attached fragment; the nodes are parked
        // in the field for onResume instead.
        if (!isAdded()) {
            this.nodes = nodes;
            LogUtils.i("nodes:"+ nodes.size());
            return;
        }
        // In filtered mode a null or empty node list returns early and leaves the current projects
        // untouched.
        if (!CloudConst.showAllMenu && (nodes == null || nodes.size() == 0))
            return;

        // Clearing first makes each load replace the grid contents instead of appending to them.
        projects.clear();
        FunctionNode functionNode = null;
        // The lookup inside the condition runs only in filtered mode; with showAllMenu the entry
        // keeps a null node.
        if (CloudConst.showAllMenu ||
                (functionNode = slidePresenter.getFunctionNodeByKey(nodes, "xiaowu-qingjiaguanli")) != null) {
            OAProject appro = new OAProject();
            appro.setSystemid(1);
            appro.setDrawable(R.mipmap.assessment_report);
            appro.setProjectName(getString(R.string.school_leave_oa));
            appro.setFunctionNode(functionNode);
            projects.add(appro);
        }
        // functionNode is reassigned here, so the repair entry gets the repair node, and in
        // filtered mode no repair entry is added when that key is absent.
        if (CloudConst.showAllMenu ||
                (functionNode = slidePresenter.getFunctionNodeByKey(nodes, "xiaowu-baoxiuguanli")) != null) {
            OAProject appro = new OAProject();
            appro.setSystemid(2);
            appro.setDrawable(R.mipmap.repair);
            // The repair label comes from the node name in filtered mode, while the leave label
            // always comes from the string resource.
            appro.setProjectName(CloudConst.showAllMenu ?
                    getString(R.string.school_repair_oa) : functionNode.getNodeName());
            appro.setFunctionNode(functionNode);
            projects.add(appro);
        }

        // Pads the grid to nine cells: 2 entries + 7 blanks with showAllMenu. In filtered mode the
        // blanks are 9 minus the entries added (1 entry gives 8 blanks), whatever the node
        // count.
        addSpaceItem(CloudConst.showAllMenu? 7
                : (9 - projects.size()));
        mGridviewSchoolOAAdapter.notifyDataSetChanged();
    }
    /**
     * Appends blank cells with drawable 0 and no name or node; a count of zero or less adds
     * nothing.
     */
    private void addSpaceItem(int count) {

        for (int i = 0; i < count; i++) {
            OAProject appro = new OAProject();
            appro.setDrawable(0);
            projects.add(appro);
        }
    }

    /**
     * Works out the space left for the grid and runs each axis through
     * calculateColumnWidthAndCountInRow to get the column and row counts.
     */
    public  void initGridViewInfo() {
        Activity act = getActivity();
        float statusBarHeight = DensityUtil.getStatusBarheight(act);

        float padding = getResources().getDimension(R.dimen.course_manager_gridview_padding);
        DisplayMetrics dm = DensityUtil.getScreenSize(getActivity());
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;

        float gridview_item_width = getResources()
                .getDimension(R.dimen.course_manager_gridview_item_width);
        float gridview_item_height = getResources()
                .getDimension(R.dimen.course_manager_gridview_item_height);

        float btn_height = getResources().getDimension(R.dimen.course_manager_activity_bottom_height);
        float toolbarHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);


        float spacing = getResources().getDimension(R.dimen.course_manager_gridview_spacing);
        float indicatorHeight = getResources().getDimension(R.dimen.course_manager_gridview_indicator_height);
        // Height removes the status bar, toolbar, a single padding, the bottom button and the
        // indicator, while width removes padding on both sides.
        int resultHeight = (int) (screen_height - statusBarHeight - toolbarHeight - padding - btn_height - indicatorHeight);
        int resultWidth = (int) (screen_width - padding*2);

        ColumnInfo colInfoWidth = calculateColumnWidthAndCountInRow(resultWidth,
                (int) gridview_item_width, (int) spacing);

        ColumnInfo colInfoHeight = calculateColumnWidthAndCountInRow(resultHeight,
                (int) gridview_item_height, (int) spacing);

        LogUtils.i("width/height" + resultWidth +":"+ resultHeight);
        LogUtils.i("itemWidth:"+colInfoWidth.width+"itemHeight:"+colInfoHeight.width);

        GridViewInfo gridViewInfo = new GridViewInfo();
        gridViewInfo.setGridViewHeight(resultHeight);
        gridViewInfo.setGridViewWidth(resultWidth);

        // Row height is recomputed from the row count by spreading the height minus (rows-1)
        // spacings evenly; for example, 900 px with 3 rows and 20 px spacing gives (900-40)/3 =
        // 286.
        int item_height = (int) ((resultHeight - (colInfoHeight.count -1)*spacing) /colInfoHeight.count);

        gridViewInfo.setItem_height(item_height);
        gridViewInfo.setItem_width(colInfoWidth.width);

        gridViewInfo.setMaxColumns(colInfoWidth.count);
        gridViewInfo.setMaxRows(colInfoHeight.count);

        // Published to the RuntimeData singleton; nothing here applies these values to this
        // fragment's own GridView.
        RuntimeData.getInstance().setGridViewInfo(gridViewInfo);
    }


    public void setSlidePresenter(SlidePresenter slidePresenter) {
        this.slidePresenter = slidePresenter;
        LogUtils.i("setSlidePresenter----------------");
    }

    /**
     * Set from outside through setSlidePresenter and used for node requests and lookups;
     * showAllMenu mode never touches it.
     */
    private SlidePresenter slidePresenter;

    /**
     * Result of the sizing helper: the number of items along one axis and each item's size along
     * it. The helper does not set height.
     */
    private class ColumnInfo {
        private int count;
        private int width;
        private float height;
    }

    /**
     * Fits items of nominal size width into containerWidth and returns the count and adjusted size
     * with spacing removed. It expects width > 0 and containerWidth >= width, so that count is at
     * least 1.
     */
    private ColumnInfo calculateColumnWidthAndCountInRow(int containerWidth, int width, int padding) {

        ColumnInfo colInfo = new ColumnInfo();

        // The remainder decides the branch: items grow when it is at least half an item, otherwise
        // they shrink.
        int space = containerWidth%width;
        int count = 1;
        if (space == 0) {
            // 整除
            count = containerWidth / width;
        } else {
            //余数
            if (space >= width / 2) {
                //当余数大于宽度的一半时,尽量扩大每个宽度，从而使最后一个和前面的间隔变小
                count = containerWidth / width;
                // For example, (1000, 400, 20) gives space 200 >= 200, count 2, grow (400-200)/2 =
                // 100, so width becomes 500.
                int grow = (width - space) / (count);
                width = width + grow;
            } else {
                //当余数小于宽度的一半时,尽量缩小每个宽度
                count = containerWidth / width;
                // For example, (1000, 300, 20) gives space 100 < 150, count 3, shrink 100/3 = 33,
                // so width becomes 267.
                int shrink = space / (count);
                width = width - shrink;

            }
        }

        colInfo.count = count;
        // Integer arithmetic multiplies before dividing, so 267 with 3 items and 20 spacing
        // becomes 267 - 40/3 = 254, and 500 with 2 items becomes 490.
        colInfo.width = width - (count-1)*padding/count;
        return colInfo;
    }



}
