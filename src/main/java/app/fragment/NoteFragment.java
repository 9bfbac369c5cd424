/*
 * Shows the to-do list. initView looks up the views, then initData loads matters from
 * DaoHolder.dao into a shared LinkedList and binds it to a vertical RecyclerView through
 * DetailPageAdapter. When the list is empty on load, or when the page becomes visible with no
 * rows, a placeholder matter is stored and the list is reread. Event-bus subscribers open an edit
 * dialog for a tapped item and reload the whole list on an update event. onCreate attaches a
 * global layout listener to the activity's content view, and onDetach removes it.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appui.AppLogger;
import appui.AppUtils;
import appui.ViewHolder;

import app.countdown.adapter.DetailPageAdapter;
import callback.LayoutCallback;
import db.DaoHolder;
import decoration.MatterItemDecoration;
import matter.ui.MatterDelegate;
import app.dialog.EditDialog;

import com.dream.era.countdown.event.ItemClickMatterEvent;
import com.dream.era.countdown.event.UpdateMatterEvent;
import com.dream.era.countdown.model.MatterInfo;
import com.dream.era.countdown.ui.view.ClearEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rilizhushou.ril.R;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import privacy.WidgetDao;

import loader.LoaderListener;

public class NoteFragment extends BaseFragment {
    /**
     * Maps view type 10 to MatterDelegate; it is static, so every instance shares it and passes it
     * to the adapter built in initData.
     */
    public static final HashMap viewTypes = new HashMap<>();
    public RecyclerView matterList;
    public DetailPageAdapter adapter;
    /**
     * Backing list for the adapter; it is cleared and refilled in place, so the adapter keeps the
     * same reference and only needs a notify.
     */
    public final LinkedList matters = new LinkedList<>();
    public FloatingActionButton addButton;
    public RelativeLayout editLayout;
    public RelativeLayout containerLayout;
    public TextView okButton;
    public TextView cancelButton;
    // The content view's layout listener added in onCreate, removed in onDetach.
    public LayoutCallback layoutCallback;

    static {
        viewTypes.put(10, new MatterDelegate());
    }

    public NoteFragment() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final void initData() {
        AppLogger.log("NoteFragment", "initData() called");
        // Cleared first so that a repeated initData does not append a second copy of every row.
        matters.clear();
        //读取待办列表数据
        matters.addAll(DaoHolder.dao.toCells());
        // An empty store gets one placeholder matter, then the list is reread so the row shown is
        // the one the store now holds.
        if(matters == null || matters.size() <= 0) {
            DaoHolder.dao.addMatter(new MatterInfo(false, "点击输入待办事项"));
            matters.clear();
            //读取待办列表数据
            matters.addAll(DaoHolder.dao.toCells());
        }
        // initView must have run before this, because matterList and the buttons are looked up
        // there.
        matterList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new DetailPageAdapter(activity, viewTypes, matters);
        matterList.setAdapter(adapter);
        matterList.addItemDecoration(new MatterItemDecoration());

        // Two listener classes are reused, and the mode number given to each one selects its
        // action: 0 and 1 for the two buttons, 0 and 1 again for the container and the add button.
        okButton.setOnClickListener(new HomeClickListener(this, 0));
        cancelButton.setOnClickListener(new HomeClickListener(this, 1));
        containerLayout.setOnClickListener(new NoteClickListener(this, 0));
        addButton.setOnClickListener(new NoteClickListener(this, 1));
    }

    @Override
    public final void initView() {
        //悬浮按钮
        addButton = (FloatingActionButton) rootView.findViewById(R.id.floating);
        //待办列表
        matterList = (RecyclerView) rootView.findViewById(R.id.rl_matter);
        //编辑待办内容
        editLayout = (RelativeLayout) rootView.findViewById(R.id.rl_edit_matter);
        ClearEditText titleEdit = (ClearEditText) rootView.findViewById(R.id.et_title);
        //确认按钮、取消按钮
        okButton = (TextView) rootView.findViewById(R.id.tv_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_no);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_container);

        // The edit panel starts hidden, and hideEditLayout closes it again when the page becomes
        // invisible or pauses.
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onInVisible() {
        super.onInVisible();
        hideEditLayout();
    }

    @Override
    public final void onPause() {
        super.onPause();
        hideEditLayout();
    }

    /**
     * The null check covers calls made before initView has assigned editLayout.
     */
    public final void hideEditLayout() {
        if (editLayout != null) {
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLogger.log("NoteFragment", "onResume() called;");
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        AppLogger.log("NoteFragment", "onVisible() called 可见了");

        // Same placeholder rule as initData; the adapter is notified only if initData has already
        // built it.
        if(matters == null || matters.size() <= 0) {
            DaoHolder.dao.addMatter(new MatterInfo(false, "点击输入待办事项"));
            matters.clear();
            //读取待办列表数据
            matters.addAll(DaoHolder.dao.toCells());
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 30dp converted to pixels; it is stored with a LoaderListener in ViewHolder's class-level
        // fields before the holder is built.
        int offset = (int) AppUtils.dp2px(activity, 30.0F);
        LoaderListener listener = new LoaderListener(10, this);
        ViewHolder.offset = offset;
        ViewHolder.listener = listener;
        //监听内容布局变化
        ViewHolder holder = new ViewHolder();
        // First child of the activity's content FrameLayout, so activity must be set and its
        // content view in place when onCreate runs.
        View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        holder.contentView = contentView;
        // A failure while adding the listener or reading the layout params is printed and ignored,
        // which can leave layoutCallback null or holder.layoutParams unset.
        try {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutCallback = new LayoutCallback(4, holder));
            holder.layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The activity's content view outlives this page, so the page's listener leaves it.
        if (layoutCallback != null) {
            ((ViewHolder) layoutCallback.target).contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutCallback);
        }
    }

    @Subscribe
    public void onItemClickMatterEvent(ItemClickMatterEvent event) {
        // Events that carry no matter data are ignored.
        if(event == null || event.mMatterData == null) {
            return;
        }
        AppLogger.log("NoteFragment", "onItemClickMatterEvent() called");
        // The dialog opens with the tapped matter's content; WidgetDao receives this fragment, the
        // event and mode 28.
        new EditDialog(activity, event.mMatterData.matterInfo.getContent(), new WidgetDao(this, event, 28)).show();
    }

    @Subscribe
    public void onUpdateMatterEvent(UpdateMatterEvent event) {
        // The reload only happens once initData has built the adapter; events that arrive earlier
        // are dropped, and initData reads the store again anyway.
        if(adapter != null) {
            AppLogger.log("NoteFragment", "onUpdateMatterEvent() called 更新");
            matters.clear();
            //读取待办列表数据
            matters.addAll(DaoHolder.dao.toCells());
            adapter.notifyDataSetChanged();
        }
    }
}
